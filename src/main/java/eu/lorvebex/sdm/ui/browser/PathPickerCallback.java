package eu.lorvebex.sdm.ui.browser;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.util.List;

/**
 * Implemented by the target fragment of a HybridBrowserDialog: receives the selected paths and the
 * request code the dialog was made with.
 */
public interface PathPickerCallback {
    void setSearchPathsSummary(List<FileEntry> paths, String requestCode);

    default void onPathsPicked(List<FileEntry> paths, String requestCode) {
        setSearchPathsSummary(paths, requestCode);
    }
}
