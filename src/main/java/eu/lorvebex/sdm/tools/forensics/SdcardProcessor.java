/*
 * Recognises files on shared storage and resolves their owners from the clutter database. findRoot
 * tests the path against each public storage path, then a fixed legacy root, then a fixed emulated
 * root, and skips the Android/obb and Android/data subtrees. resolveOwners strips that root from
 * the file path and walks up the remaining relative path until the owner cache lists apps for it.
 * It adds a match for each listed app and sets the keeper extra if any app has a marker flagged
 * KEEPER.
 */
package eu.lorvebex.sdm.tools.forensics;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;
import eu.lorvebex.sdm.tools.clutter.ClutterFlag;
import eu.lorvebex.sdm.tools.clutter.FlaggedMarker;

import java.io.File;
import java.util.List;

public final class SdcardProcessor extends OwnerInspector {
    private static final File legacyRoot = new File("/storage/emulated/legacy/");
    private static final File emulatedRoot = new File("/mnt/shell/emulated/");

    public SdcardProcessor(OwnerForensics forensics) {
        super(forensics);
        Logger.debug("SDM:CSISdcard", "Loaded");
    }

    @Override
    final boolean supports(LocationType type) {
        return type == LocationType.SDCARD;
    }

    @Override
    final Location findRoot(File path) {
        Location location = null;
        // Try the secondary storage roots
        for (File secondaryStorage : (List<File>) scanner.app.getStorageManager().getSortedPublicPaths()) {
            // The path must lie strictly inside the storage root; the root itself and its
            // Android/obb and Android/data subtrees are rejected. The first qualifying root in
            // getSortedPublicPaths wins.
            if ((path.getAbsolutePath().startsWith(secondaryStorage.getAbsolutePath() + "/"))
                    && !path.getAbsolutePath().equals(secondaryStorage.getAbsolutePath())
                    && !path.getAbsolutePath().startsWith(secondaryStorage.getAbsolutePath() + "/Android/obb/")
                    && !path.getAbsolutePath().startsWith(secondaryStorage.getAbsolutePath() + "/Android/data/")) {
                // The root keeps a trailing slash, so cutting it from the file path in
                // resolveOwners leaves a relative path without a leading slash.
                return new Location(LocationType.SDCARD, secondaryStorage.getAbsolutePath() + "/", false);
            }
        }

        // Try legacy storage
        if ((path.getAbsolutePath().startsWith(legacyRoot.getAbsolutePath() + "/"))
                && !path.getAbsolutePath().equals(legacyRoot.getAbsolutePath())
                && !path.getAbsolutePath().startsWith(legacyRoot + "/Android/obb/")
                && !path.getAbsolutePath().startsWith(legacyRoot + "/Android/data/")) {
            location = new Location(LocationType.SDCARD, legacyRoot.getAbsolutePath() + "/", false);
        }
        // Try emulated storage
        else if ((path.getAbsolutePath().startsWith(emulatedRoot.getAbsolutePath() + "/"))
                && !path.getAbsolutePath().equals(emulatedRoot.getAbsolutePath())
                && !path.getParent().equals(emulatedRoot.getAbsolutePath())
                && !path.getAbsolutePath().contains("/asec/")
                && !path.getAbsolutePath().contains("/obb/")
                && !path.getAbsolutePath().contains("/Android/obb/")
                && !path.getAbsolutePath().contains("/Android/data/")) {
            // The root becomes the emulated root plus the segment StorageHelper.firstSegment takes
            // from the remainder, with no trailing slash.
            final String firstSegment = StorageHelper.firstSegment(path.getAbsolutePath().replace(emulatedRoot.getAbsolutePath() + "/", ""));
            location = new Location(LocationType.SDCARD, emulatedRoot.getAbsolutePath() + "/" + firstSegment, false);
        }

        return location;

    }

    @Override
    final void resolveOwners(OwnerResult result) {
        // For example, root /storage/sdcard1/ and file /storage/sdcard1/Foo/bar.txt give the
        // relative path Foo/bar.txt.
        String appPath = result.file.getAbsolutePath().replace(result.location.path, "");

        // Emulated roots have no trailing slash, so their relative paths still begin with a slash
        // that is trimmed here.
        if (appPath.startsWith("/")) appPath = appPath.substring(1);

        String curPath = appPath;

        // Walk up the relative path until a known clutter location matches
        while (curPath != null) {
            // A hit stops the walk, so the deepest listed ancestor wins. Otherwise parentPath
            // moves one level up, and the loop ends when it yields null. For example, Foo/bar.txt
            // tries Foo/bar.txt, then Foo.
            final List<ClutterApp> clutterApps = (List<ClutterApp>) scanner.ownerCache.getAppsByLocation(LocationType.SDCARD).get(curPath);
            if (clutterApps != null) {
                for (ClutterApp clutterApp : clutterApps) {
                    result.matches.add(new Match(clutterApp.packageName, clutterApp.getDisplayName()));
                    // Once keeper is set by any app, marker scans for the remaining apps are
                    // skipped.
                    if (!result.extras.getBoolean("keeper")) {
                        for (FlaggedMarker fm : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                            if (fm.hasFlag(ClutterFlag.KEEPER)) {
                                result.extras.putBoolean("keeper", true);
                                break;
                            }
                        }
                    }
                }
                break;
            } else curPath = StorageHelper.parentPath(curPath);
        }

    }
}
