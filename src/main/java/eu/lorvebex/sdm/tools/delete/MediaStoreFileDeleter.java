/*
 * Deletes each entry by removing its MediaStore row through the ContentResolver, then checking on
 * disk whether the file is gone. A directory is handled by deleting each file FileTraverser
 * returns and then the directory itself. Each entry's total is built in a temporary ByteCounter
 * and added to the batch result only if something was deleted. The cancelled flag, set by cancel()
 * or abort(), is read between entries and between children; none of the methods are synchronized.
 */
package eu.lorvebex.sdm.tools.delete;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Comparators;
import eu.lorvebex.sdm.tools.FileTraverser;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes files by removing their MediaStore entries, inserting an entry first if the file wasn't indexed.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("InlinedApi")
public final class MediaStoreFileDeleter implements FileDeleter {

    private final ContentResolver resolver;

    /**
     * The external volume's files table; each delete matches its _data column against the file's
     * absolute path.
     */
    private final Uri filesUri;

    /**
     * Used only to insert a row for a file the first delete missed; the retry delete still goes
     * through filesUri.
     */
    private final Uri imagesUri;

    private boolean cancelled = false;

    private boolean running;

    private boolean useMediaStore = true;

    private boolean forceDelete;

    public MediaStoreFileDeleter(SDMContext context) {
        this.resolver = context.context.getContentResolver();
        this.filesUri = MediaStore.Files.getContentUri("external");
        this.imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public final ByteCounter deleteFiles(List<FileEntry> fileList, boolean recursive) {
        running = true;
        this.cancelled = false;
        ByteCounter result = new ByteCounter();

        for (FileEntry entry : fileList) {
            File file = entry.getFile();
            ByteCounter fileBytes = new ByteCounter();
            // Reset once per run; abort() stops the child loop of the entry in progress and
            // skips all later entries.
            if (this.cancelled) break;
            Logger.debug("SDM:KitKatHackyFileDeleter", "Processing " + file.getAbsolutePath());
            if (!file.exists()) {
                fileBytes.bytes = -1l; // No file to delete
            } else {
                if (file.isDirectory()) {
                    Logger.verbose("SDM:KitKatHackyFileDeleter", "It's a directory, traversing...");
                    FileTraverser traverser = new FileTraverser();
                    List<File> children = traverser.traverse(file);
                    // A directory with children is skipped when recursive is false, while an empty
                    // directory falls through and is deleted like a file.
                    if (!children.isEmpty() && !recursive) {
                        fileBytes.bytes = -1l; // Recursive not allowed
                        continue;
                    }
                    // Children are deleted in the order set by Comparators.thirdComparator.
                    Collections.sort(children, Comparators.thirdComparator);
                    Iterator<File> iterator = children.iterator();

                    // Cancellation stops this loop, but deletion of the directory itself below is
                    // still attempted.
                    while (iterator.hasNext() && !this.cancelled) {
                        File child = iterator.next();
                        long childBytes = this.deleteFile(child);
                        // A -1 means the child was missing or still exists, so it is not counted
                        // and stays in the list. For example, children of 100 and 50 bytes that
                        // both go give 150.
                        if (childBytes != -1l) {
                            fileBytes.add(childBytes);
                            iterator.remove();
                        }

                    }


                }
                // Attempted even if some children remain; deleteFile returns -1 when the directory
                // still exists afterwards.
                long fileSize = this.deleteFile(file);
                if (fileSize != -1) {
                    fileBytes.add(fileSize);
                }
            }

            // If only the 100- and 50-byte children went and the directory stayed, the result
            // still gains 150.
            if (fileBytes.bytes != -1) { // Only add bytes we were able to delete
                result.add(fileBytes.bytes);
            }
        }
        running = false;
        return result;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void abort() {
        this.cancelled = true;
    }

    /**
     * Returns the file's length measured before deletion when the file is gone afterwards, and -1
     * when it was missing or still exists.
     */
    private long deleteFile(File file) {
        long result = -1l;

        Logger.verbose("SDM:KitKatHackyFileDeleter", "Deleting " + file.getAbsolutePath());

        if (file.exists()) {
            // Measured before deletion because File.length() returns 0 for a file that no longer
            // exists.
            long targetSize = file.length();

            if (!useMediaStore) {
                result = targetSize;
            } else { // UseMediaStore enabled
                String[] queryArgs = {file.getAbsolutePath()};
                resolver.delete(filesUri, "_data=?", queryArgs);
                if (file.exists()) {
                    Logger.verbose("SDM:KitKatHackyFileDeleter",
                            "File still exists, maybe wasn't part of MediaStore? Adding and retrying...");
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    // The inserted row carries the same _data path, so the repeated delete on
                    // filesUri can match it.
                    resolver.insert(imagesUri, values);
                    resolver.delete(filesUri, "_data=?", queryArgs);
                }
                if (!file.exists()) Logger.verbose("SDM:KitKatHackyFileDeleter",
                        "Sucess, deleted:" + file.getAbsolutePath());
                if (!file.exists()) result = targetSize; // Only count as deleted when the file is gone
            }

        }

        return result;
    }

    @Override
    public boolean isForceDelete() {
        return forceDelete;
    }

    @Override
    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    @Override
    public void setUseMediaStore(boolean useMediaStore) {
        this.useMediaStore = useMediaStore;
    }

    @Override
    public boolean isUseMediaStore() {
        return useMediaStore;
    }

    @Override
    public void cancel() {
        // Sets the same flag as abort(), so the two have the same effect.
        this.cancelled = true;
    }
}
