/*
 * Plain data holder for one user report about a clutter path, filled by
 * ClutterReporter.createReport and written field by field into JSON by sendReport.
 */
package eu.lorvebex.sdm.tools.clutter;

import eu.lorvebex.sdm.tools.forensics.LocationType;

public final class ClutterReport {
    int reporterVersion;
    String email;
    String uuid;
    String fingerprint; // Build.FINGERPRINT
    String comment;
    String sdkName; // Build.VERSION.RELEASE
    int sdkCode; // Build.VERSION.SDK_INT
    int sdmCode;
    String clutterPath;
    /**
     * Clutter related information.
     */
    String suspectPkg;
    String suspectName;
    Integer suspectVersionCode;
    boolean isKeeper;
    LocationType markerType;
    boolean isFalsePositive;
}
