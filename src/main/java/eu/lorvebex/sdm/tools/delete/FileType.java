/*
 * Entry kinds that parseEntry maps from the listing's type text.
 */
package eu.lorvebex.sdm.tools.delete;

public enum FileType {
    EMPTY_FILE,
    FILE,
    DIRECTORY,
    SYMBOLIC_LINK
}
