package eu.lorvebex.sdm.appcleaner;

import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.forensics.LocationType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One app's cache: the paths to read (per LocationType), the cache files found there, and the
 * cache size the system reported when there is no root (-1 = none).
 */
public final class AppJunk {
    public final String packageName;
    public String label;
    public final Map rootPaths = new HashMap();
    public final Map publicPaths = new HashMap();
    public final List<FileEntry> rootFiles = new ArrayList<FileEntry>();
    public final List<FileEntry> publicFiles = new ArrayList<FileEntry>();
    public long systemCacheSize = -1;
    /**
     * -1 means getSize has to sum again.
     */
    public long cachedSize = -1;
    public boolean deleteSucceeded = true;

    public AppJunk(String packageName) {
        this.packageName = packageName;
    }

    public final void addRootPath(File file, LocationType type) {
        addPath(rootPaths, file, type);
    }

    public final void addPublicPath(File file, LocationType type) {
        addPath(publicPaths, file, type);
    }

    private static void addPath(Map paths, File file, LocationType type) {
        ArrayList files = (ArrayList) paths.get(type);
        if (files == null) {
            files = new ArrayList();
            paths.put(type, files);
        }
        if (!files.contains(file)) {
            files.add(file);
        }
    }

    public final String getDisplayName() {
        return label == null || label.isEmpty() ? packageName : label;
    }

    /**
     * Root and public file sizes plus the system cache size, when there is one.
     */
    public final long getSize() {
        if (cachedSize == -1) {
            long size = systemCacheSize > 0 ? systemCacheSize : 0;
            for (FileEntry entry : rootFiles) {
                size += entry.size;
            }
            for (FileEntry entry : publicFiles) {
                size += entry.size;
            }
            cachedSize = size;
        }
        return cachedSize;
    }
}
