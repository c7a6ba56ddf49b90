/*
 * Callbacks that receive the File behind a click or a long click; BrowserBarSelectListener calls
 * onFileClick.
 */
package eu.lorvebex.sdm.ui;

import java.io.File;

public interface FileActionListener {
    void onFileClick(File f);

    boolean onFileLongClick(File f);
}
