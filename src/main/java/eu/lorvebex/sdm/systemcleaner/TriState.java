package eu.lorvebex.sdm.systemcleaner;

/**
 * A filter criterion that must hold (TRUE), must not hold (FALSE) or is not checked (UNDEFINED).
 * Stored in the filter JSON by name.
 */
public enum TriState {
    TRUE, FALSE, UNDEFINED
}
