/*
 * Holds cpu0's maximum frequency, the Hardware line text and the ABI list, all filled in by
 * HardwareProbe.loadCpuInfo.
 */
package eu.lorvebex.sdm.overview;

import java.util.ArrayList;
import java.util.List;

public final class CpuInfo {
    final HardwareProbe owner;
    long maxFrequency;
    String hardware;
    final List<String> abis;

    public CpuInfo(HardwareProbe owner) {
        this.owner = owner;
        this.abis = new ArrayList<>();
    }
}
