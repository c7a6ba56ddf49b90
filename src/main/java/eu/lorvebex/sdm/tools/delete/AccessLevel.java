/*
 * How getAccessLevel says a path may be deleted, from root to none.
 */
package eu.lorvebex.sdm.tools.delete;

public enum AccessLevel {
    ROOT,
    NORMAL,
    PROVIDER,
    NONE
}
