/*
 * Resolves owners for PUBLIC_OBB paths only: findRoot matches a file to one of the app's obb
 * directories, and resolveOwners reads the folder right below that root. If hasPackage accepts the
 * folder, it becomes the single match with its app label; otherwise the owner cache's clutter apps
 * listed for that folder become the matches.
 */
package eu.lorvebex.sdm.tools.forensics;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;

import java.io.File;
import java.util.List;

/**
 * Finds owners for files below the Android/obb folders of the public volumes. The first segment
 * below the root is the package name.
 */
public final class ObbDirInspector extends OwnerInspector {

    public ObbDirInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIPublicObb", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.PUBLIC_OBB);
    }

    @Override
    Location findRoot(File target) {
        for (File obbDir : (List<File>) scanner.app.getObbDirs()) {
            // The added slash keeps a sibling such as ".../obb2/x" from matching root ".../obb",
            // and the root folder itself yields no Location.
            if (target.getAbsolutePath().startsWith(obbDir.getAbsolutePath() + "/")) {
                return new Location(LocationType.PUBLIC_OBB, obbDir.getAbsolutePath() + "/", true);
            }
        }
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {
        // With root "/sdcard/Android/obb/" and file "/sdcard/Android/obb/com.foo/main.obb", the
        // text left after removing the root is "com.foo/main.obb".
        String obbFolder = StorageHelper.firstSegment(result.file.getAbsolutePath().replace(result.location.path, ""));
        if (hasPackage(obbFolder)) {
            result.matches.add(new Match(obbFolder, scanner.app.getContextHelper().getAppLabel(obbFolder)));
            return;
        }
        // A folder with no cache entry gives null here and so adds no matches.
        List<ClutterApp> apps = scanner.ownerCache.getAppsByLocation(LocationType.PUBLIC_OBB).get(obbFolder);
        if (apps != null) {
            for (ClutterApp app : apps) {
                result.matches.add(new Match(app.packageName, app.getDisplayName()));
            }
        }
    }
}
