/*
 * Which su variant RootChecker recognized from su --version; UNKNOWN when none matched.
 */
package eu.lorvebex.sdm.tools.shell2;

public enum SuBinaryType {
    SUPERSU,
    SUPERUSER,
    KINGUSER,
    UNKNOWN
}
