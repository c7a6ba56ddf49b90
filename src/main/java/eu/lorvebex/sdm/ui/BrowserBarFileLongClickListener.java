/*
 * Long-click listener bound to one File: it copies that file's absolute path to the clipboard
 * through FileIntentHelper and shows the same path in a short toast.
 */
package eu.lorvebex.sdm.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import eu.lorvebex.sdm.tools.FileIntentHelper;

import java.io.File;

final class BrowserBarFileLongClickListener implements View.OnLongClickListener {
    final BrowserBar bar;
    final File file;

    BrowserBarFileLongClickListener(BrowserBar bar, File file) {
        this.bar = bar;
        this.file = file;
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean onLongClick(View view) {

        FileIntentHelper.copyToClipboard(this.bar.getContext(), this.file.getAbsolutePath());
        Toast.makeText(this.bar.getContext(), this.file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
