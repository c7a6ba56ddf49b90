/*
 * Base for the location inspectors: supports and findRoot decide whether a path belongs to an
 * inspector's location type and where that location's root lies, then resolveOwners fills an
 * OwnerResult using package data from the shared OwnerForensics scanner.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Collection;

public abstract class OwnerInspector {

    /**
     * Shared engine that gives subclasses the package map, the app context and the owner cache.
     */
    final OwnerForensics scanner;

    public OwnerInspector(OwnerForensics ownerForensicsEngine) {
        scanner = ownerForensicsEngine;
    }

    /**
     * A view of the scanner's package map values, not a separate list.
     */
    final Collection<PackageInfo> getPackages() {
        return scanner.packages.values();
    }

    /**
     * Asks the scanner whether the package is installed, rather than looking it up in the package
     * map.
     */
    final boolean hasPackage(String pkg) {
        return scanner.isPackageInstalled(pkg);
    }

    abstract boolean supports(LocationType type);

    /**
     * Returns the root of this location type that contains the target, or null when the target is
     * not inside one.
     */
    abstract Location findRoot(File target);

    abstract void resolveOwners(OwnerResult result);
}
