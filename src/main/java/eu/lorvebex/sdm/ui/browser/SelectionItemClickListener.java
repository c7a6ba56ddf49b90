/*
 * Tapping a selected entry lists it in the browser through a new ListDirectoryTask, which also
 * becomes the owner's current task. Unlike taps in the browser list, there is no directory or
 * readability check.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;
import android.widget.AdapterView;

final class SelectionItemClickListener implements AdapterView.OnItemClickListener {
    final HybridBrowserDialog owner;

    SelectionItemClickListener(HybridBrowserDialog hybridBrowserDialog) {
        this.owner = hybridBrowserDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.owner.currentTask = new ListDirectoryTask(this.owner, this.owner.selectionAdapter.getEntry(position).getFile(), this.owner.dirsOnly, this.owner.allowRoot);
        this.owner.currentTask.execute(new Void[0]);
    }
}
