/*
 * Where a volume is attached; StorageVolume defaults to UNKNOWN and parcels it by name.
 */
package eu.lorvebex.sdm.tools.storage;

public enum VolumeLocation {
    UNKNOWN,
    PRIMARY,
    SECONDARY,
    USB
}
