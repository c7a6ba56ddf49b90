/*
 * Decides whether a file inside a storage location should be left out. A file is excluded when its
 * path relative to the location lies under a folder named like this app's own cache directory,
 * lies under app_webview/Cache, or matches a hidden-cache marker of a package that owns it.
 * isExcluded works from a forensic OwnerResult, while isExcludedPath takes the package, path, base
 * and location type directly. Both strip the base path first and then run the same three tests.
 */
package eu.lorvebex.sdm.tools.filter;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.Match;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;
import eu.lorvebex.sdm.tools.hiddencache.AppEntry;
import eu.lorvebex.sdm.tools.hiddencache.HiddenCacheDatabase;
import eu.lorvebex.sdm.tools.hiddencache.Marker;

import java.util.ArrayList;
import java.util.List;

public final class PathFilter {
    private final SDMContext context;
    private final HiddenCacheDatabase clutterDatabase;
    private final String cacheDirName;
    private final String webViewCacheDir = "app_webview/Cache";

    public PathFilter(SDMContext context) {
        this.context = context;
        clutterDatabase = HiddenCacheDatabase.getInstance(context);
        cacheDirName = this.context.context.getCacheDir().getName();
    }

    public final boolean isExcluded(OwnerResult ownerResult) {
        // String.replace removes every occurrence of the location path, leaving for example
        // "/cache/a.png" for a file in the base's cache folder.
        String relPath = ownerResult.file.getAbsolutePath().replace(ownerResult.location.path, "");

        return isInCacheDir(relPath) || isInWebViewCache(relPath) || isExcludedByClutter(ownerResult);
    }

    public final boolean isExcludedPath(String packageName, String path, String basePath, LocationType type) {
        String relPath = path.replace(basePath, "");
        return isInCacheDir(relPath) || isInWebViewCache(relPath) || matchesMarker(packageName, path, basePath, type);
    }

    private boolean isExcludedByClutter(OwnerResult ownerResult) {
        // The file counts as excluded as soon as any one of its owning packages has a matching
        // marker.
        for (Match match : (List<Match>) ownerResult.matches) {
            boolean matchesMarker = matchesMarker(match.packageName, ownerResult.file.getAbsolutePath(), ownerResult.location.path, ownerResult.location.type);
            if (matchesMarker) return true;
        }
        return false;
    }

    /**
     * Tests the relative path and then each ancestor returned by StorageHelper.parentPath until
     * null or empty, so a pattern that fully matches a directory also excludes every file below
     * it. A location without markers for the package gives an empty list and false.
     */
    private boolean matchesMarker(String packageName, String filePath, String basePath, LocationType locationType) {
        AppEntry e = clutterDatabase.getEntry(packageName);
        if (e != null) {
            List<Marker> markers = (List<Marker>) e.markers.get(locationType);
            if (markers == null) {
                markers = new ArrayList<>();
            }
            if (markers != null) {
                String currentPath;
                for (Marker marker : markers) {
                    currentPath = filePath.replace(basePath, "");
                    while (currentPath != null && !currentPath.isEmpty()) {
                        if (marker.pattern().matcher(currentPath).matches()) {
                            return true;
                        }
                        currentPath = StorageHelper.parentPath(currentPath);
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when something lies below the cache folder: "/cache/a.png" compares "cache"
     * case-insensitively with cacheDirName, while "/cache" has no second slash and returns false.
     */
    private boolean isInCacheDir(String path) {
        // 0 = root, 1 = cacheDir,...
        int indexPos = path.indexOf("/");
        if (indexPos == -1 || indexPos >= path.length()) {
            return false;
        }
        int start = indexPos + 1;
        int end = path.indexOf("/", start);
        if (end == -1 || start > end) return false;
        String pathComp = path.substring(start, end);
        return cacheDirName.equalsIgnoreCase(pathComp);
    }

    /**
     * For example, "/app_webview/Cache/f" has slashes at 0, 12 and 18, so substring(1, 18) is
     * "app_webview/Cache" and the path matches; without a third slash the directory itself does
     * not match.
     */
    private static boolean isInWebViewCache(String path) {
        // Compares the first two path segments against the webview cache dir
        int indexPos = path.indexOf("/");
        if (indexPos == -1 || indexPos >= path.length()) {
            return false;
        }
        int start1 = indexPos + 1;

        indexPos = path.indexOf("/", start1);
        if (indexPos == -1) {
            return false;
        }
        int start2 = indexPos + 1;

        indexPos = path.indexOf("/", start2);
        if (indexPos == -1 || start1 > indexPos) {
            return false;
        }

        String webViewCacheDir_pathComp = path.substring(start1, indexPos);
        return "app_webview/Cache".equals(webViewCacheDir_pathComp);
    }
}
