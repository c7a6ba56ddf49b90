package eu.lorvebex.sdm.tools.sqlite;

/**
 * Where a found binary came from; UNAVAILABLE when none works.
 */
public enum BinaryType {
    INTERNAL,
    SYSTEM,
    UNAVAILABLE
}
