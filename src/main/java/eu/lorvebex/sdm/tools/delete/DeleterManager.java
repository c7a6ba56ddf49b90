package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picks a deleter per batch by the access level of its first file, and falls back to root on
 * rooted devices.
 */
public final class DeleterManager {
    private final ConcurrentHashMap<AccessLevel, FileDeleter> deleters = new ConcurrentHashMap<AccessLevel, FileDeleter>();
    private final SDMContext context;
    private boolean rootMode;
    private HybridReaderStreamer rootDeleter;

    public DeleterManager(SDMContext context) {
        this.context = context;
    }

    /**
     * One cached deleter per access level. A DocumentFileDeleter that fails to construct is not
     * cached, so the next call tries again.
     */
    private synchronized FileDeleter getDeleter(AccessLevel accessLevel) {
        FileDeleter deleter = deleters.get(accessLevel);
        if (deleter == null) {
            if (accessLevel == AccessLevel.ROOT) {
                deleter = new HybridDeleter(context, true);
                ((HybridDeleter) deleter).checkMounts = isRootMode();
            } else if (accessLevel == AccessLevel.NORMAL) {
                deleter = new HybridDeleter(context, false);
            } else if (accessLevel == AccessLevel.PROVIDER) {
                try {
                    deleter = new DocumentFileDeleter(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (deleter != null) {
                deleters.put(accessLevel, deleter);
            }
        }
        if (deleter != null) {
            // The new deleter is already in the map, so its own flags count. Media store is on if
            // any cached deleter uses it; force delete only if all have it.
            deleter.setUseMediaStore(anyUseMediaStore());
            deleter.setForceDelete(allCancelled());
        }
        return deleter;
    }

    public synchronized ByteCounter delete(FileEntry entry, boolean internalRecursion)
            throws IOException, InterruptedException {
        List<FileEntry> entries = new ArrayList<FileEntry>();
        entries.add(entry);
        return deleteFiles(entries, internalRecursion);
    }

    private synchronized ByteCounter deleteFiles(List<FileEntry> fileList, boolean internalRecursion)
            throws IOException, InterruptedException {
        // Policy check if stuff is on a mountpoint
        List<File> mountPoints = context.getStorageManager().storagePaths;
        // One mountpoint anywhere in the batch aborts the whole batch with bytes -1.
        for (FileEntry entry : fileList) {
            if (mountPoints.contains(entry.getFile())) {
                Logger.error("SDM:SmartDeleter", "Illegal delete attempt on mountpoint:" + entry.file.getAbsolutePath());
                return new ByteCounter();
            }
        }

        // The first file decides the access level for the whole list; an empty list throws
        // IndexOutOfBoundsException here.
        AccessLevel accessLevel = FileOpsHelper.getAccessLevel(context, fileList.get(0).getFile());

        if (accessLevel == AccessLevel.NONE) {
            Logger.warn("SDM:SmartDeleter", "determineType(" + fileList.get(0).file.getAbsolutePath() + "):" +
                    accessLevel.name());
        } else {
            Logger.verbose("SDM:SmartDeleter", "determineType(" + fileList.get(0).file.getAbsolutePath() + "):" +
                    accessLevel.name());
        }

        // Without access on KitKat, delete through the MediaStore
        FileDeleter deleter;

        if (accessLevel == AccessLevel.NONE && AndroidVersion.isKitKat()) {
            Logger.verbose("SDM:SmartDeleter", "Let's try the kitkat provider trick");
            // Built fresh for every call and never cached, so cancelAll, cancelAllDeleters and
            // isAnyRunning do not reach it.
            deleter = new MediaStoreFileDeleter(context);
        } else {
            deleter = getDeleter(accessLevel);
        }

        if (deleter == null) {
            Logger.warn("SDM:SmartDeleter", "No suitable deleter available");
            return new ByteCounter();
        } else {

            ByteCounter result = deleter.deleteFiles(fileList, internalRecursion);

            List<FileEntry> rootList = new ArrayList<FileEntry>();
            // Nothing deleted: check which files still exist
            if (result != null && result.bytes == -1) {
                // A -1 result is re-checked: if none of the files still exists, the batch counts
                // as done with 0 bytes.
                boolean success = true;
                if (accessLevel == AccessLevel.ROOT && context.getRootStatus().isRooted()) {
                    if (rootDeleter == null) {
                        rootDeleter = new HybridReaderStreamer(context, true);
                    }
                    List<File> targets = new ArrayList<File>();
                    for (FileEntry target : fileList) {
                        targets.add(target.getFile());
                    }
                    // Only an empty list from readFiles counts as success.
                    rootList.addAll(rootDeleter.readFiles(targets, 0));
                    success = rootList.isEmpty();
                } else {
                    for (FileEntry target : fileList) {
                        if (target.getFile().exists()) {
                            rootList.add(target);
                            if (success) success = false;
                        }
                    }
                }

                if (success) {
                    // If they fail because they don't exist anymore, let's interpret this as success
                    Logger.debug("SDM:SmartDeleter", "Files failed to delete, but actually no longer existed");
                    result.bytes = 0;
                } else {
                    for (FileEntry fe : rootList) {
                        Logger.warn("SDM:SmartDeleter", "Couldn't delete:" + fe.file.getAbsolutePath());
                    }
                }
            }
            // Root retry only when the first attempt used a lower level, the result is still -1
            // after the check above, and the device is rooted. Its result replaces the first.
            if ((result == null || result.bytes == -1) && accessLevel != AccessLevel.ROOT && context.getRootStatus()
                    .isRooted()) {
                deleter = getDeleter(AccessLevel.ROOT);
                result = deleter.deleteFiles(fileList, internalRecursion);
            }
            // Callers never get null; it becomes a fresh counter with bytes -1.
            if (result == null) {
                return new ByteCounter();
            } else {
                return result;
            }
        }
    }

    /**
     * Aborts cached deleters and releases the root reader; cancelAllDeleters uses cancel()
     * instead.
     */
    public void cancelAll() {
        for (FileDeleter deleter : deleters.values()) {
            deleter.abort();
        }
        synchronized (this) {
            if (rootDeleter != null) rootDeleter.release();
        }
    }

    private synchronized boolean allCancelled() {
        for (FileDeleter deleter : deleters.values()) {
            if (!deleter.isForceDelete()) return false;
        }
        return true;
    }

    /**
     * Reaches only cached deleters. Later ones get the flag through allCancelled, which is true
     * only if every cached deleter has it, or the map is empty.
     */
    public synchronized void setForceDelete(boolean objectsShouldBeCancelable) {
        for (FileDeleter deleter : deleters.values()) {
            deleter.setForceDelete(objectsShouldBeCancelable);
        }
    }

    private synchronized boolean anyUseMediaStore() {
        for (FileDeleter deleter : deleters.values()) {
            if (deleter.isUseMediaStore()) return true;
        }
        return false;
    }

    public void cancelAllDeleters() {
        for (FileDeleter deleter : deleters.values()) {
            deleter.cancel();
        }
        if (rootDeleter != null) rootDeleter.cancel();
    }

    /**
     * Affects the cached root deleter now and any created later through getDeleter.
     */
    public synchronized void enableRootMode() {
        rootMode = true;
        HybridDeleter rootDeleter = (HybridDeleter) deleters.get(AccessLevel.ROOT);
        if (rootDeleter != null) {
            rootDeleter.checkMounts = true;
        }
    }

    private synchronized boolean isRootMode() {
        return rootMode;
    }

    public boolean isAnyRunning() {
        for (FileDeleter deleter : deleters.values()) {
            if (deleter.isRunning()) return true;
        }
        return false;
    }
}
