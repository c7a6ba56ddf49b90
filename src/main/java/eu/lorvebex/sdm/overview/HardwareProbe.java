/*
 * Collects CPU and memory facts by having busybox cat kernel files in a shell from ShellBuilder,
 * with setRoot given SDMContext.isTierTwo(), and then parsing the captured output lines.
 * loadMemInfo turns the MemTotal line into bytes, and loadCpuInfo reads cpu0's maximum frequency,
 * the Hardware line and the platform ABI list. Failures are printed and leave fields at their
 * defaults, so both methods still return an object. The cpuInfo and memInfo fields hold results
 * for callers that load them when null.
 */
package eu.lorvebex.sdm.overview;

import android.annotation.TargetApi;
import android.os.Build;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HardwareProbe {
    private SDMContext context;
    private static final Pattern memTotalPattern = Pattern.compile("^(?i:MemTotal:)\\s+([0-9]*)\\s+(?i:kB)$");
    /**
     * Requires the line to start with "Hardware", allows spaces around the colon, and captures
     * everything after it, so "Hardware\t: abc" gives "abc".
     */
    private static final Pattern hardwarePattern = Pattern.compile("^(?:Hardware\\s*:\\s*)([\\w\\W\\s]+)");

    CpuInfo cpuInfo;
    MemInfo memInfo;

    public HardwareProbe(SDMContext context) {
        this.context = context;
    }

    final MemInfo loadMemInfo() {
        List<String> output = new ArrayList<>();
        ShellBuilder builder = new ShellBuilder();
        builder.setOutputLines(output);
        builder.setRoot(SDMContext.isTierTwo());

        builder.addBinary("BUSYBOX", this.context.getSecondaryPath());
        builder.addCommand("$BUSYBOX cat /proc/meminfo");

        StaticShell executor = builder.build();
        try {
            executor.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        long totalMem = 0;
        // Output is parsed only on exit code 0, and each matching line overwrites the total, so
        // the last MemTotal line wins.
        if (executor.executor.exitCode == 0) {
            for (String line : output) {

                Matcher memTotalMatcher = memTotalPattern.matcher(line);
                if (memTotalMatcher.matches()) {
                    // The value is in KiB: "MemTotal:  3902312 kB" gives 3995967488 bytes.
                    totalMem = Long.valueOf(memTotalMatcher.group(1)) * 1024;
                }
            }
        }
        return new MemInfo(this, totalMem);
    }

    /**
     * The kernel reports the frequency in kHz, and integer division picks the unit. 800000 gives
     * 800, shown as "800Mhz". 1950000 gives 1950, so it is shown as 1950000/1000000f, "1.95Ghz". A
     * zero frequency shows "0Mhz".
     */
    public static String formatFrequency(CpuInfo info) {
        return info.maxFrequency / 1000 < 1000 ? info.maxFrequency / 1000 + "Mhz" : info.maxFrequency / 1000000f + "Ghz";
    }

    @TargetApi(21)
    final CpuInfo loadCpuInfo() {
        CpuInfo info = new CpuInfo(this);

        List<String> output = new ArrayList<>();
        ShellBuilder builder = new ShellBuilder();
        builder.setRoot(SDMContext.isTierTwo());
        builder.setOutputLines(output);

        builder.addBinary("BUSYBOX", this.context.getSecondaryPath());
        builder.addCommand("$BUSYBOX cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

        StaticShell executor = builder.build();
        try {
            executor.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (executor.executor.exitCode == 0) {
            try {
                // Only the first output line is parsed. Empty output or non-numeric text throws,
                // the exception is printed, and maxFrequency stays 0.
                info.maxFrequency = Long.parseLong(output.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The builder is reused: clearing the output and the commands keeps the root setting and
        // the BUSYBOX binding, and stops the frequency line from being scanned as cpuinfo.
        output.clear();
        builder.clearCommands();
        builder.addCommand("$BUSYBOX cat /proc/cpuinfo");

        executor = builder.build();
        try {
            executor.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (executor.executor.exitCode == 0) {
            for (String line : output) {
                Matcher matcher = hardwarePattern.matcher(line);
                if (matcher.matches()) {
                    info.hardware = matcher.group(1);
                    break;
                }
            }
        }

        // SUPPORTED_ABIS exists from API 21, hence the TargetApi annotation; older releases offer
        // only the two legacy fields, and both are added.
        if (AndroidVersion.isLollipopOrNewer()) {
            for (String abi : Build.SUPPORTED_ABIS)
                info.abis.add(abi);
        } else {
            info.abis.add(Build.CPU_ABI);
            info.abis.add(Build.CPU_ABI2);
        }

        return info;
    }

}
