/*
 * Pairs each tracked app's package name with the short name used in its checksum preference keys.
 */
package eu.lorvebex.sdm.tools.analytics;

enum AppTarget {
    SDMAID("eu.example.sdm", "sdmaid"),
    UNLOCKER("eu.example.sdm.unlocker", "unlocker");

    final String packageName;
    final String shortName;

    AppTarget(String packageName, String shortName) {
        this.packageName = packageName;
        this.shortName = shortName;
    }
}
