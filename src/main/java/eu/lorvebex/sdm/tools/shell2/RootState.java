/*
 * Outcome of the root probe; RootChecker assigns only ROOTED, DENIED or UNAVAILABLE.
 */
package eu.lorvebex.sdm.tools.shell2;

public enum RootState {
    ROOTED,
    DENIED,
    UNAVAILABLE,
    UNKNOWN
}
