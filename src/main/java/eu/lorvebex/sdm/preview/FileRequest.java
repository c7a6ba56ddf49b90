package eu.lorvebex.sdm.preview;

import java.io.File;

/**
 * Preview of a file (image or APK). Its previews are decoded from the file, so they are worth a
 * disk cache entry.
 */
public final class FileRequest extends PreviewRequest {
    public final File file;

    public FileRequest(File file, String key) {
        super(key);
        this.file = file;
        this.diskCache = true;
    }
}
