package eu.lorvebex.sdm.ui.browser;

import java.io.File;

/**
 * Implemented by the target fragment of a SimpleHybridBrowserDialog: receives the saved directory
 * and the request code the dialog was made with.
 */
public interface PreferenceFragmentCallback {
    void savePathPreference(File path, String requestCode);

    default void onPathSelected(File path, String requestCode) {
        savePathPreference(path, requestCode);
    }
}
