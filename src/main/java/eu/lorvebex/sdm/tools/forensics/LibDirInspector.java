/*
 * Works out the owners of files under the app-lib folder. The top-level folder name is read as a
 * package name plus a single-digit suffix, and if that package is in the package map it is the
 * owner. Otherwise every package whose nativeLibraryDir is the file or contains it becomes a
 * match. The time taken is logged in milliseconds.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LibDirInspector extends OwnerInspector {

    /**
     * "com.foo-1" gives "com.foo"; a two-digit suffix such as "com.foo-12" does not match.
     */
    private final Pattern libPattern = Pattern.compile("^([\\w.\\-]+)(?:\\-[0-9])$");

    public LibDirInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIAppLib", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.APP_LIB);
    }

    @Override
    Location findRoot(File target) {
        File appLib = new File(SDMContext.getDataDirectory(), "app-lib");
        if (target.getAbsolutePath().startsWith(appLib.getAbsolutePath() + "/")) {
            if (!target.getAbsolutePath().equals(appLib.getAbsolutePath())) {
                return new Location(LocationType.APP_LIB, appLib.getAbsolutePath() + "/", true);
            }
        }
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {
        boolean owned = false;
        long start = System.nanoTime();

        // The path relative to the root; its first segment is the per-app folder, e.g.
        // "com.foo-1/libx.so" gives "com.foo-1".
        String subPath = result.file.getAbsolutePath().replace(result.location.path, "");
        String[] subPathSegments = subPath.split("/");

        if (subPathSegments.length > 0) {
            Matcher libMatcher = libPattern.matcher(subPathSegments[0]);
            if (libMatcher.matches()) {
                if (scanner.packages.containsKey(libMatcher.group(1))) {
                    PackageInfo info = scanner.packages.get(libMatcher.group(1));
                    result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                    owned = true;
                }
            }
        }

        if (!owned) {
            // Packages without applicationInfo are skipped, and this route can add several
            // matches.
            for (PackageInfo info : getPackages()) {
                if (info.applicationInfo == null) {
                    continue;
                }
                // The trailing "/" keeps a sibling folder that only shares the prefix from
                // matching.
                if (result.file.getAbsolutePath().equals(info.applicationInfo.nativeLibraryDir)
                        || result.file.getAbsolutePath().startsWith(info.applicationInfo.nativeLibraryDir + "/")) {
                    result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                }
            }
        }

        long duration = System.nanoTime() - start;
        // Integer division truncates, e.g. 2,700,000 ns is logged as 2 ms.
        Logger.verbose("TIMETIME", "time:" + duration / 1000 / 1000 + "ms");
    }

}
