/*
 * Works out which installed apps own a given file. The constructor snapshots installed packages
 * into a map keyed by package name. It registers eight inspectors in a fixed order, but only if
 * that map is not empty. inspect asks each inspector in turn for the file's root location, then
 * passes an OwnerResult to the first inspector that supports that location type to fill in
 * matches. Finally the result checks each match against the package map. The package map, owner
 * cache and context are shared with the inspectors through this object.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OwnerForensics {
    public final HashMap<String, PackageInfo> packages = new HashMap<>();
    private final List processors = new ArrayList();
    final SDMContext app;
    final ClutterDatabase ownerCache;

    public OwnerForensics(SDMContext context) {
        this.app = context;
        this.ownerCache = ClutterDatabase.getInstance(context);
        // Packages are listed twice with different flags. The second query also includes packages
        // that were uninstalled but kept their data, and any package seen twice is overwritten
        // with its later PackageInfo.
        for (PackageInfo pm : (List<PackageInfo>) context.context.getPackageManager().getInstalledPackages(PackageManager.GET_SHARED_LIBRARY_FILES)) {
            this.packages.put(pm.packageName, pm);
        }

        for (PackageInfo pm : (List<PackageInfo>) context.context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            this.packages.put(pm.packageName, pm);
        }

        // With an empty map no inspectors are registered, so findLocation then returns an UNKNOWN
        // location for every file.
        if (!packages.isEmpty()) {
            // Order matters: findLocation keeps the first non-null findRoot, so SdcardProcessor
            // gets the first chance to claim a path.
            this.processors.add(new SdcardProcessor(this));
            this.processors.add(new DataDirInspector(this));
            this.processors.add(new ObbDirInspector(this));
            this.processors.add(new AppDirInspector(this));
            this.processors.add(new AsecDirInspector(this));
            this.processors.add(new LibDirInspector(this));
            this.processors.add(new DalvikDexInspector(this));
            this.processors.add(new DalvikProfileInspector(this));
        } else {
            Logger.error("SDM:OwnerForensics", "ERROR: Installed app list is empty, will not add any CSI processors");
        }
    }

    public final Location findLocation(File file) {
        Location location = null;
        for (OwnerInspector p : (List<OwnerInspector>) processors) {
            location = p.findRoot(file);
            if (location != null) {
                break;
            }
        }

        // The fallback has an empty path and enabled false. inspect resolves owners for it only if
        // some inspector supports UNKNOWN.
        if (location == null) {
            location = new Location(LocationType.UNKNOWN, "", false);
            Logger.debug("SDM:OwnerForensics", "Unknown location:" + file.getAbsolutePath());
        }

        return location;
    }

    public final OwnerResult inspect(File f) {
        long sparkTime = System.currentTimeMillis();

        Location location = findLocation(f);

        Logger.verbose("STOPWATCH", "time:" + (System.currentTimeMillis() - sparkTime));

        OwnerResult result = new OwnerResult(location, f);
        sparkTime = System.currentTimeMillis();
        // Only the first inspector that supports the type resolves owners; later inspectors for
        // the same type are not asked.
        for (OwnerInspector processor : (List<OwnerInspector>) processors) {
            if (processor.supports(location.type)) {
                processor.resolveOwners(result);
                break;
            }
        }
        final long delay = System.currentTimeMillis() - sparkTime;
        Logger.verbose("STOPWATCH", location.type + ":" + (delay) + ":" + f.getAbsolutePath());

        for (Match match : (List<Match>) result.matches) {
            Logger.verbose("SDM:OwnerForensics", "Matched " + f.getAbsolutePath() + " to " + match.packageName);
        }

        if (result.unknownOwner) {
            Logger.verbose("SDM:OwnerForensics", f.getAbsolutePath() + " has an unknown Owner");
        }

        // Sets the result's owner state; without this call getOwnerState on the returned result
        // would throw.
        result.resolveOwner(this);
        return result;
    }

    protected final boolean isMatchInstalled(Match m) {
        return isPackageInstalled(m.packageName);
    }

    protected final boolean isPackageInstalled(String pkgName) {
        // The package name android counts as installed even when it is absent from the map.
        if (pkgName.equals("android")) {
            return true;
        }
        return packages.containsKey(pkgName);
    }
}
