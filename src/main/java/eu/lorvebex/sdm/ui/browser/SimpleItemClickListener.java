/*
 * Opens a directory tapped in the simple dialog. If the entry is a directory and is readable, or
 * root is allowed, a new SimpleListDirectoryTask for it becomes the owner's current task and is
 * started. Taps on files are ignored.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;
import android.widget.AdapterView;

import eu.lorvebex.sdm.tools.delete.FileEntry;

final class SimpleItemClickListener implements AdapterView.OnItemClickListener {
    final SimpleHybridBrowserDialog owner;

    SimpleItemClickListener(SimpleHybridBrowserDialog fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        final FileEntry entry = this.owner.browserAdapter.getEntry(position);
        if (entry.isDirectory() && (entry.isReadable() || this.owner.allowRoot)) {
            this.owner.currentTask = new SimpleListDirectoryTask(this.owner, this.owner.browserAdapter.getEntry(position).getFile(), this.owner.dirsOnly, this.owner.allowRoot);
            this.owner.currentTask.execute(new Void[0]);
        }
    }
}
