package eu.lorvebex.sdm.tools.sqlite;

/**
 * INTERNAL is a copy in the app's files dir, SYSTEM the device's own binary, the INJECTED ones a copy placed into
 * the rootfs or /system.
 */
public enum BinaryLocation {
    INTERNAL,
    SYSTEM,
    INJECTED_ROOTFS,
    INJECTED_SYSTEM
}
