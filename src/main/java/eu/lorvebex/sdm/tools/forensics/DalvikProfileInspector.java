/*
 * On Lollipop and newer, claims files under data/dalvik-cache/profiles and gives each to the
 * installed package whose name equals the file name exactly.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;
import android.os.Environment;

import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;

public final class DalvikProfileInspector extends OwnerInspector {

    public DalvikProfileInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIDalvikProfile", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.DALVIK_PROFILE);
    }

    @Override
    Location findRoot(File target) {
        // Before Lollipop no root is ever returned, so profiles go unclaimed.
        if (AndroidVersion.isLollipopOrNewer()) {
            File profiles = new File(Environment.getDataDirectory(), "dalvik-cache/profiles");
            if (target.getAbsolutePath().startsWith(profiles.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(profiles.getAbsolutePath())) {
                    return new Location(LocationType.DALVIK_PROFILE, profiles.getAbsolutePath() + "/", true);
                }
            }
        }
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {
        // The whole name must equal the package name: "com.foo" matches, "com.foo.prof" does not;
        // the first hit ends the search.
        for (PackageInfo info : getPackages()) {
            if (info.packageName.equals(result.file.getName())) {
                Match m = new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName));
                result.matches.add(m);
                break;
            }
        }
    }

}
