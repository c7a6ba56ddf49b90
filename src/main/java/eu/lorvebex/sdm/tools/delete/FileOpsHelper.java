/*
 * Helper routines for the delete code. They decide how a path can be deleted from the volume that
 * holds it, prune excluded entries and their ancestors from a delete list, and collapse hard links
 * to one entry. findMountPoint feeds getAccessLevel, and HybridDeleter also uses it to find
 * volumes that need a remount.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.storage.FileSystemType;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileOpsHelper {
    /**
     * Checks run in order and the first match wins. A missing volume, a read-only volume without
     * root, or a proc, debugfs, sysfs or devpts volume always gives NONE. A public volume that is
     * not writable prefers PROVIDER on Lollipop or newer when it has a documents provider URI,
     * even on a rooted device, and falls back to ROOT, then NONE. Volumes that are neither
     * private-with-root nor public use ROOT if available, else the file's own canWrite.
     */
    public static AccessLevel getAccessLevel(SDMContext sdmContext, File fileToDelete) {
        AccessLevel result;

        StorageVolume start = findMountPoint(sdmContext, fileToDelete.getAbsolutePath());

        if (start == null) {
            result = AccessLevel.NONE;
        } else if (start.isReadOnly() && !sdmContext.getRootStatus().isRooted()) {
            result = AccessLevel.NONE;
        } else if (start.fileSystemType == FileSystemType.PROC ||
                start.fileSystemType == FileSystemType.DEBUGFS ||
                start.fileSystemType == FileSystemType.SYSFS ||
                start.fileSystemType == FileSystemType.DEVPTS) {
            result = AccessLevel.NONE;
        } else if (start.securityType == StorageSecurity.PRIVATE && sdmContext.getRootStatus().isRooted()) {
            result = AccessLevel.ROOT;
        } else if (start.securityType == StorageSecurity.PUBLIC && start.isWritable()) {
            result = AccessLevel.NORMAL;
        } else if (start.securityType == StorageSecurity.PUBLIC && !start.isWritable()) {
            if (AndroidVersion.isLollipopOrNewer() && start.documentsProviderUri != null) {
                result = AccessLevel.PROVIDER;
            } else if (sdmContext.getRootStatus().isRooted()) {
                result = AccessLevel.ROOT;
            } else {
                result = AccessLevel.NONE;
            }
        } else if (sdmContext.getRootStatus().isRooted()) {
            result = AccessLevel.ROOT;
        } else if (fileToDelete.canWrite()) {
            result = AccessLevel.NORMAL;
        } else {
            result = AccessLevel.NONE;
        }

        return result;
    }

    /**
     * Collects every ancestor path of startnode up to the root, nearest first, without startnode
     * itself.
     */
    private static List getParentPaths(File startnode) {
        List result = new ArrayList();

        File current = startnode.getParentFile();
        while (current != null) {
            result.add(current.getAbsolutePath());
            current = current.getParentFile();
        }
        return result;
    }

    /**
     * Matching is by substring of the absolute path. The ancestors of each removed entry are
     * collected, and a second pass drops any remaining entry that is one of them, so a folder
     * holding an excluded file is not deleted with it. For example, exclude "keep" with /a/b and
     * /a/b/keep.txt in the list removes both.
     */
    public static void removeExcluded(List content, List excludes) {
        Set<String> parent = new HashSet<>();

        for (Exclude exclude : (List<Exclude>) excludes) {
            Iterator it = content.iterator();
            while (it.hasNext()) {
                FileEntry entry = (FileEntry) it.next();
                if (entry.file.getAbsolutePath().contains(exclude.exclude)) {
                    parent.addAll(getParentPaths(entry.getFile()));
                    Logger.verbose("SDM:FileOpsHelper", "Exclude:" + entry.file.getAbsolutePath());
                    it.remove();
                }
            }
        }

        Iterator it = content.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            if (parent.contains(entry.file.getAbsolutePath())) {
                Logger.verbose("SDM:FileOpsHelper", "NestedExcluded:" + entry.file.getAbsolutePath());
                it.remove();
            }
        }
    }

    /**
     * Keys each entry by device:inode; when several entries share a key, the last one seen stays.
     * The list is refilled in HashMap order, so the input order is lost.
     */
    public static void removeDuplicates(List entries) {
        Map hardlinkLookup = new HashMap();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            FileEntry entry = (FileEntry) iterator.next();
            hardlinkLookup.put(entry.getKey(), entry);
            iterator.remove();
        }
        entries.clear();
        entries.addAll(hardlinkLookup.values());
    }

    /**
     * Walks from path up through its parents and returns the first volume whose mount point equals
     * one of them, which is the nearest enclosing mount. Returns null if none matches or the
     * storage lookup throws.
     */
    public static StorageVolume findMountPoint(SDMContext sdmContext, String path) {
        File file = new File(path);
        Logger.verbose("SDM:FileOpsHelper", "Looking up mountpoint for:" + file.getAbsolutePath());
        try {
            List mountPoints = sdmContext.getStorageManager().storages;
            while (file != null) {
                for (StorageVolume vol : (List<StorageVolume>) mountPoints) {
                    if (vol.mountPoint.getAbsolutePath().equals(file.getAbsolutePath())) {
                        Logger.verbose("SDM:FileOpsHelper", "Mount point is:" + vol.mountPoint.getAbsolutePath());
                        return vol;
                    }
                }
                file = file.getParentFile();
            }
        } catch (Exception e) {
            Logger.error("SDM:FileOpsHelper", e.getMessage());
        }
        Logger.warn("SDM:FileOpsHelper", "Couldn't find mountpoint");
        return null;
    }


}
