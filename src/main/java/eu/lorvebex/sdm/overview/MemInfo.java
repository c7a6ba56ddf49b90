package eu.lorvebex.sdm.overview;

/**
 * Total RAM from MemTotal, at 1024 bytes per kB; it is 0 when the read failed.
 */
public final class MemInfo {
    final HardwareProbe owner;
    final long totalBytes;

    public MemInfo(HardwareProbe owner, long totalBytes) {
        this.owner = owner;
        this.totalBytes = totalBytes;
    }
}
