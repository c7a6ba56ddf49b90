/*
 * Matches files under data/app-asec to every package whose name appears anywhere in the file name,
 * and flags the result as having no known owner when the file name occurs in any storage volume's
 * mount point path.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;
import android.os.Environment;

import eu.lorvebex.sdm.tools.IpcFunnel;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.util.List;

public final class AsecDirInspector extends OwnerInspector {

    public AsecDirInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIAppAsec", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.APP_ASEC);
    }

    @Override
    Location findRoot(File target) {
        File appAsec = new File(Environment.getDataDirectory(), "app-asec");
        // The trailing "/" excludes the app-asec folder itself and any sibling that merely starts
        // with the same name.
        if (target.getAbsolutePath().startsWith(appAsec.getAbsolutePath() + "/")) {
            if (!target.getAbsolutePath().equals(appAsec.getAbsolutePath())) {
                return new Location(LocationType.APP_ASEC, appAsec.getAbsolutePath() + "/", true);
            }
        }
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {

        IpcFunnel funnel = scanner.app.getContextHelper();

        // A substring test, so one file can match several packages: "com.foo.bar-1.asec" matches
        // both "com.foo" and "com.foo.bar".
        for (PackageInfo info : getPackages()) {
            if (result.file.getName().contains(info.packageName)) {
                result.matches.add(new Match(info.packageName, funnel.getAppLabel(info.packageName)));
            }
        }

        // unknownOwner is set without touching the matches found above; the first mount point that
        // contains the name ends the loop.
        for (StorageVolume volume : (List<StorageVolume>) scanner.app.getStorageManager().storages) {
            // a name that is part of a storage mount point has no known owner
            if (volume.mountPoint.getAbsolutePath().contains(result.file.getName())) {
                result.unknownOwner = true;
                break;
            }
        }
    }

}
