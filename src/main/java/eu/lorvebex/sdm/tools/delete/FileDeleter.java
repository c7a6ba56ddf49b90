/*
 * Contract shared by DocumentFileDeleter and MediaStoreFileDeleter: deleteFiles returns the bytes
 * freed in a ByteCounter, and cancel or abort stops a batch in progress.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.Cancelable;

import java.io.IOException;
import java.util.List;

public interface FileDeleter extends Cancelable {
    public boolean isRunning();
    public void abort();
    public ByteCounter deleteFiles(List<FileEntry> fileList,
                           boolean recursive) throws IOException, InterruptedException;

    public void setForceDelete(boolean shouldBeCancelled);
    public void setUseMediaStore(boolean useMediaStore);
    public boolean isForceDelete();
    public boolean isUseMediaStore();
}
