/*
 * Maps files in app data folders to their owning packages. findRoot tries the scanner's public
 * data dirs, then the private data root dirs, then Android/data under two fixed storage paths,
 * then a device-specific /datadata root; the first hit wins and sets the location type.
 * resolveOwners reads the first path segment below the root as a package name, optionally
 * stripping a prefix. If no installed package matches, it takes the owner cache entries for that
 * segment and location type, and records a keeper flag in the result's extras.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Build;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;
import eu.lorvebex.sdm.tools.clutter.ClutterFlag;
import eu.lorvebex.sdm.tools.clutter.FlaggedMarker;

import java.io.File;
import java.util.List;

public final class DataDirInspector extends OwnerInspector {

    private static final File legacyStorage = new File("/storage/emulated/legacy/");
    private static final File emulatedStorage = new File("/mnt/shell/emulated/");

    public DataDirInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIAppData", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.PRIVATE_DATA || type == LocationType.PUBLIC_DATA);
    }

    @Override
    Location findRoot(File target) {
        // Public data directories...
        for (File dataDir : (List<File>) scanner.app.getDataDirs()) {
            if (target.getAbsolutePath().startsWith(dataDir.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(dataDir.getAbsolutePath())) {
                    return new Location(LocationType.PUBLIC_DATA, dataDir.getAbsolutePath() + "/", true);
                }
            }
        }
        // Private data directories...
        for (File dataDir : (List<File>) scanner.app.getDataRootDirs()) {
            if (target.getAbsolutePath().startsWith(dataDir.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(dataDir.getAbsolutePath())) {
                    return new Location(LocationType.PRIVATE_DATA, dataDir.getAbsolutePath() + "/", true);
                }
            }
        }
        // Android/data on the legacy or emulated storage paths
        if (target.getAbsolutePath().contains("/Android/data/")) {
            String root = null;
            if (target.getAbsolutePath().startsWith(legacyStorage.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(legacyStorage.getAbsolutePath())) {
                    root = legacyStorage.getAbsolutePath();
                }
            } else if (target.getAbsolutePath().startsWith(emulatedStorage.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(emulatedStorage.getAbsolutePath())) {
                    // Direct children of the emulated root are skipped, as are paths that contain
                    // both "/asec/" and "/obb/".
                    if (!target.getParent().equals(emulatedStorage.getAbsolutePath())) {
                        if (!(target.getAbsolutePath().contains("/asec/") && target.getAbsolutePath().contains("/obb/"))) {
                            // The root keeps one extra segment below the emulated root, as
                            // returned by StorageHelper.firstSegment, so the location becomes that
                            // segment followed by "/Android/data/".
                            String sSub = target.getAbsolutePath().replace(emulatedStorage.getAbsolutePath() + "/", "");
                            sSub = StorageHelper.firstSegment(sSub);
                            root = emulatedStorage.getAbsolutePath() + "/" + sSub;
                        }
                    }
                }
            }
            if (root != null) {
                // For the legacy path the root is fixed, e.g.
                // "/storage/emulated/legacy/Android/data/".
                return new Location(LocationType.PUBLIC_DATA, root + "/Android/data/", true);
            }
        }
        // some Samsung devices keep private data under /datadata
        if (target.getAbsolutePath().startsWith("/datadata/")) {
            // Claimed only when the brand string contains the checked text and the device string
            // contains one of the three checked numbers; otherwise null is returned.
            if (Build.BRAND.contains("samsung")) {
                if (Build.DEVICE.contains("9001") || Build.DEVICE.contains("9000") || Build.DEVICE.contains("9002")) {
                    return new Location(LocationType.PRIVATE_DATA, "/datadata/", true);
                }
            }
        }
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {
        String appName = null;
        // The path relative to the root, reduced to its first segment, is the candidate package
        // name.
        String dataFolder = result.file.getAbsolutePath().replace(result.location.path, "");
        dataFolder = StorageHelper.firstSegment(dataFolder);
        if (hasPackage(dataFolder)) {
            appName = dataFolder;
            Logger.verbose("SDM:CSIAppData", "matched " + appName + " and " + dataFolder);
        } else if (dataFolder.startsWith(".external.")) {
            String stripped = dataFolder.substring(10);
            if (hasPackage(stripped)) {
                appName = stripped;
                Logger.verbose("SDM:CSIAppData", "matched " + appName + " and " + dataFolder);
            }
        } else if (dataFolder.startsWith("_") || dataFolder.startsWith(".")) {
            String stripped = dataFolder.substring(1);
            if (hasPackage(stripped)) {
                appName = stripped;
                Logger.verbose("SDM:CSIAppData", "matched " + appName + " and " + dataFolder);
            }
        }
        if (appName != null) {
            result.matches.add(new Match(appName, scanner.app.getContextHelper().getAppLabel(appName)));
        } else {
            // Same segment as dataFolder, recomputed for the owner cache lookup.
            String match = StorageHelper.firstSegment(result.file.getAbsolutePath().replace(result.location.path, ""));
            List<ClutterApp> apps = null;
            // Location types other than the two data types leave apps null, so nothing is added.
            if (result.location.type == LocationType.PRIVATE_DATA) {
                apps = scanner.ownerCache.getAppsByLocation(LocationType.PRIVATE_DATA).get(match);
            } else if (result.location.type == LocationType.PUBLIC_DATA) {
                apps = scanner.ownerCache.getAppsByLocation(LocationType.PUBLIC_DATA).get(match);
            }
            if (apps != null) {
                // Every cached app for the segment becomes a match, using the cache's display name
                // rather than a fresh label lookup.
                for (ClutterApp app : apps) {
                    Match m = new Match(app.packageName, app.getDisplayName());
                    result.matches.add(m);
                    // Once any matched app has a KEEPER marker the extra is set to true; this code
                    // never sets it back to false.
                    if (!result.extras.getBoolean("keeper")) {
                        for (FlaggedMarker marker : app.getMarkers()) {
                            if (marker.hasFlag(ClutterFlag.KEEPER)) {
                                result.extras.putBoolean("keeper", true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

}
