/*
 * Opens a directory tapped in the browser list. If the entry is a directory and is readable, or
 * root is allowed, a new ListDirectoryTask for it becomes the owner's current task and is started.
 * Taps on files do nothing.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;
import android.widget.AdapterView;

import eu.lorvebex.sdm.tools.delete.FileEntry;

final class BrowserItemClickListener implements AdapterView.OnItemClickListener {
    final HybridBrowserDialog owner;

    BrowserItemClickListener(HybridBrowserDialog hybridBrowserDialog) {
        this.owner = hybridBrowserDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        final FileEntry entry = this.owner.browserAdapter.getEntry(position);
        if (entry.isDirectory() && (entry.isReadable() || this.owner.allowRoot)) {
            this.owner.currentTask = new ListDirectoryTask(this.owner, this.owner.browserAdapter.getEntry(position).getFile(), this.owner.dirsOnly, this.owner.allowRoot);
            this.owner.currentTask.execute(new Void[0]);
        }
    }
}
