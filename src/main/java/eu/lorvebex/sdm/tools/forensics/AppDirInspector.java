/*
 * Works out which installed app owns a file in the app install directory. findRoot derives that
 * directory from this app's own APK path: when the APK's parent folder name contains this app's
 * package name, the root is one level higher, otherwise it is the APK's parent. resolveOwners
 * tries its rules in order, and each rule runs only while no owner has been found: APK file name,
 * numbered top-level folder, one fixed file name, odex file name, and finally reading the file as
 * a package archive. Odex files also get alternates for each package in a hard-coded list that is
 * installed.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;
import android.os.Environment;

import eu.lorvebex.sdm.tools.Logger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppDirInspector extends OwnerInspector {

    /**
     * Group 1 takes everything before a dash, one to three digits and the odex suffix, e.g.
     * "com.foo-12.odex" gives "com.foo".
     */
    private static final Pattern odexPattern = Pattern.compile("^([\\w\\W]+)(?:-[0-9]{1,3}.odex)$");

    /**
     * Only a single-digit suffix matches: "com.foo-1.apk" gives "com.foo", but "com.foo-10.apk"
     * does not match.
     */
    private final Pattern apkPattern = Pattern.compile("^([\\w.\\-]+)(?:\\-[0-9].apk)$");
    /**
     * Same single-digit rule for a bare folder name: "com.foo-2" gives "com.foo".
     */
    private final Pattern numberedPattern = Pattern.compile("^([\\w.\\-]+)(?:\\-[0-9])$");

    public AppDirInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIAppApp", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.APP_APP);
    }

    @Override
    Location findRoot(File target) {
        // Targets outside the data directory are never claimed by this inspector.
        if (target.getAbsolutePath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            File apkPath = new File(scanner.app.context.getApplicationInfo().sourceDir);
            // Tells the two install layouts apart: a parent folder whose name carries the package
            // name means each app has its own subfolder, so the shared root is the grandparent.
            if (apkPath.getParent().contains(scanner.app.context.getPackageName())) {
                String secLocation = apkPath.getParentFile().getParent();
                // The trailing "/" keeps a sibling folder that only shares the prefix from
                // counting as inside the root.
                if (target.getAbsolutePath().startsWith(secLocation + "/")) {
                    if (!target.getAbsolutePath().equals(secLocation)) {
                        return new Location(LocationType.APP_APP, secLocation + "/", true);
                    }
                }
            } else {
                String stdLocation = apkPath.getParent();
                if (target.getAbsolutePath().startsWith(stdLocation + "/")) {
                    if (!target.getAbsolutePath().equals(stdLocation)) {
                        return new Location(LocationType.APP_APP, stdLocation + "/", true);
                    }
                }
            }
        }
        // Null tells the caller that the target is not in this location type.
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {
        boolean owned = false;
        boolean odex = false;

        // regular apk files
        Matcher apkM = apkPattern.matcher(result.file.getName());
        if (apkM.matches()) {
            String pkg = apkM.group(1);
            // The package must be a key of the scanner's package map, not just have a well-formed
            // name.
            if (scanner.packages.containsKey(pkg)) {
                PackageInfo info = scanner.packages.get(pkg);
                result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                owned = true;
            }
        }

        // could be a numbered location
        if (!owned) {
            // Takes the top-level entry below the root, e.g. root "/data/app/" and file
            // "/data/app/com.foo-2/base.apk" give "com.foo-2", which numberedPattern reduces to
            // "com.foo".
            String rel = result.file.getAbsolutePath().replace(result.location.path, "");
            String[] sub = rel.split("/");
            if (sub.length > 0) {
                Matcher numberedMatcher = numberedPattern.matcher(sub[0]);
                if (numberedMatcher.matches() && scanner.packages.containsKey(numberedMatcher.group(1))) {
                    PackageInfo info = scanner.packages.get(numberedMatcher.group(1));
                    result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                    owned = true;
                }
            }
        }

        // Well known locations
        if (!owned) {
            String appName = null;
            // One fixed file name maps to one fixed package, which counts only if it is in the
            // package map.
            if (result.file.getName().equals("mcRegistry")) {
                appName = "com.gd.mobicore.pa";
            }
            if (appName != null) {
                PackageInfo info = scanner.packages.get(appName);
                if (info != null) {
                    result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                    owned = true;
                }
            }
        }

        // .odex files belong to .apk files as well
        if (!owned && result.file.getName().endsWith(".odex")) {
            Matcher odexM = odexPattern.matcher(result.file.getName());
            if (odexM.matches()) {
                // The flag is set as soon as the name fits the pattern, so the alternates below
                // are added even when no installed package owns the odex.
                odex = true;
                String odexOwner = odexM.group(1);
                PackageInfo info = scanner.packages.get(odexOwner);
                if (info != null) {
                    result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                    owned = true;
                }
            }
        }

        if (odex) {
            String[] patchToolPkgs = new String[]{
                    "com.forpda.lp",
                    "com.chelpus.lackypatch",
                    "com.dimonvideo.luckypatcher",
                    "com.android.vending.billing.InAppBillingService.LUCK"
            };
            // Each listed package is added as an alternate, not a match, and only if installed.
            for (String inspectedPackageName : patchToolPkgs) {
                if (hasPackage(inspectedPackageName)) {
                    Match m = new Match(inspectedPackageName, scanner.app.getContextHelper().getAppLabel(inspectedPackageName));
                    result.alternates.add(m);
                }
            }
        }

        if (!owned) {
            // Last resort: the file is parsed as a package archive with flags 0, and the result
            // counts only if that package is installed.
            PackageInfo info = scanner.app.getContextHelper().getPackageArchiveInfo(result.file, 0);
            if (info != null && hasPackage(info.packageName)) {
                result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
            }
        }

    }

}
