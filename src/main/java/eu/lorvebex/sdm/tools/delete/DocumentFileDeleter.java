/*
 * Deletes a list of files through DocumentFile objects obtained from the StorageLocator that
 * SDMContext supplies, and sums the sizes of successful deletions in a ByteCounter. An entry is
 * skipped without counting if no URI permission covers its file, if it cannot be resolved to a
 * DocumentFile, or if it is a non-empty directory while internalRecursion is false. Another thread
 * can stop the batch through cancel() or abort(), which set the flag checked after each processed
 * entry.
 */
package eu.lorvebex.sdm.tools.delete;

import android.support.v4.provider.DocumentFile;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.storage.StorageLocator;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class DocumentFileDeleter implements FileDeleter {
    private final SDMContext context;
    private final StorageLocator storageAccess;
    /**
     * Volatile so that a cancel() from another thread is seen by the loop without taking the lock
     * that deleteFiles holds.
     */
    private volatile boolean cancelled;
    private boolean running;
    private boolean useMediaStore = true;
    private boolean forceDelete;

    public DocumentFileDeleter(SDMContext context) throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        this.context = context;
        this.storageAccess = context.getVolumeMapper();
    }

    /**
     * Holds the instance lock for the whole batch, so the flag setters wait until it returns;
     * cancel(), abort() and isRunning() are not synchronized.
     */
    public final synchronized ByteCounter deleteFiles(List<FileEntry> fileList,
                                          boolean internalRecursion) throws FileNotFoundException {
        // Reset at the start of each batch, so a cancel() made before this call has no effect on
        // the new batch.
        this.cancelled = false;
        this.running = true;
        ByteCounter result = new ByteCounter();
        for (FileEntry entry : fileList) {
            if (!storageAccess.hasUriPermission(entry.getFile())) {
                Logger.warn("SDM:DocumentFileDeleter", "UriPermission unavailable for " + entry.file.getAbsolutePath
                        ());
                continue;
            }
            DocumentFile target;
            try {
                target = storageAccess.getDocumentFile(entry.getFile());
            } catch (Exception e) {
                // A resolve failure is logged and the entry is skipped, so one bad path does not
                // end the batch.
                e.printStackTrace();
                continue;
            }

            // Files and empty directories go on to deletion; a directory with children is deleted
            // only when internalRecursion is true.
            if (target == null || (target.isDirectory() && !internalRecursion && target.listFiles().length > 0)) {
                continue;
            }

            boolean success = false;

             // isUseMediaStore is synchronized on this instance, whose lock deleteFiles already
             // holds; Java monitors are reentrant, so this call does not block.
             if (isUseMediaStore()) success = target.delete();
             else success = true;

            if (success) {
                Logger.verbose("SDM:DocumentFileDeleter",
                        "Delection successful: [" + entry.file.getAbsolutePath() + "] AKA [" + target.getUri()
                                .getPath() + "]");
                // Counts the entry's recorded size rather than a size read from the document; the
                // first success replaces ByteCounter's -1.
                result.add(entry.size);
            } else {
                Logger.warn("SDM:DocumentFileDeleter",
                        "Deletion FAILED: [" + entry.file.getAbsolutePath() + "] AKA [" + target.getUri()
                                .getPath() + "]");
            }


            // Checked only after an entry is processed, so the entry in progress always finishes.
            // Entries skipped by continue bypass this check, so a cancel is noticed at the next
            // entry that reaches it.
            if (isCancelled()) {
                break;
            }
        }
        this.running = false;
        // bytes stays -1 when no entry was deleted.
        return result;
    }

    public boolean isRunning() {
        return running;
    }

    public void abort() {
        cancel();
    }

    public synchronized boolean isForceDelete() {
        return forceDelete;
    }

    public synchronized void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    public synchronized void setUseMediaStore(boolean useMediaStore) {
        this.useMediaStore = useMediaStore;
    }

    public synchronized boolean isUseMediaStore() {
        return useMediaStore;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }


}
