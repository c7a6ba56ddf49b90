/*
 * The three CPU families CpuInfo.getArch maps the device's primary ABI onto.
 */
package eu.lorvebex.sdm.tools.cpu;

public enum CpuArch {
    ARM,
    X86,
    MIPS
}
