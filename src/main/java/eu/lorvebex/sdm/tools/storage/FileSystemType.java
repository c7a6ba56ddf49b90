/*
 * Filesystem kinds a StorageVolume can record and parcel by name; UNKNOWN is its default.
 */
package eu.lorvebex.sdm.tools.storage;

public enum FileSystemType {
    UNKNOWN,
    EXT4,
    TMPFS,
    FUSE,
    EXT3,
    EXT2,
    FAT32,
    FAT16,
    ROOTFS,
    PROC,
    SYSFS,
    CGROUP,
    YAFFS2,
    VFAT,
    HWVEFS,
    RFS,
    DEBUGFS,
    J4FS,
    DEVPTS,
    SDCARDFS
}
