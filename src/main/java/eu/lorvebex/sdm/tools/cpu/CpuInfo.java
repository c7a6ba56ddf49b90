package eu.lorvebex.sdm.tools.cpu;

import android.os.Build;

public final class CpuInfo {
    /**
     * From the device's primary ABI: "x86"/"x86_64" give X86, "mips"/"mips64" give MIPS, anything else ARM.
     */
    public static CpuArch getArch() {
        String abi = Build.CPU_ABI == null ? "" : Build.CPU_ABI;
        if (abi.startsWith("x86")) {
            return CpuArch.X86;
        } else if (abi.startsWith("mips")) {
            return CpuArch.MIPS;
        }
        return CpuArch.ARM;
    }
}
