/*
 * A long press adds a browser entry to the owner's selection. Without multiChoice the selection is
 * emptied first, so only the new entry remains. With it, entries that overlap the new one are
 * dropped before it is appended, and then the selection list and its label are refreshed.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;
import android.widget.AdapterView;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.util.Iterator;

final class BrowserItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HybridBrowserDialog owner;

    BrowserItemLongClickListener(HybridBrowserDialog hybridBrowserDialog) {
        this.owner = hybridBrowserDialog;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // An unreadable entry can be selected only when root is allowed. Otherwise the press is
        // still consumed but nothing changes.
        final boolean hasRedability = this.owner.browserAdapter.getEntry(position).isReadable().booleanValue() || this.owner.allowRoot;
        if (hasRedability) {
            if (!this.owner.multiChoice) {
                this.owner.selectionAdapter.setItems(null);
            }

            final SelectionAdapter selectionAdapter = this.owner.selectionAdapter;
            
            final FileEntry entry = this.owner.browserAdapter.getEntry(position);
            
            // Drop selected entries that equal, contain the path of, or are the parent of the new one
            final Iterator iterator = selectionAdapter.items.iterator();
            while(iterator.hasNext())
            {
                final FileEntry tempEntry = (FileEntry) iterator.next();

                // Entries with the same hashCode count as the same entry, so selecting an entry
                // twice leaves one copy.
                if (tempEntry.hashCode() == entry.hashCode()) {
                    iterator.remove();
                }
                else if (tempEntry.file.getAbsolutePath().startsWith(entry.file.getAbsolutePath() + "/")) {
                    iterator.remove();
                }
                else if (tempEntry.file.getAbsolutePath().equals(entry.file.getParent())) {
                    iterator.remove();
                }
            }
            selectionAdapter.items.add(entry);
            selectionAdapter.notifyDataSetChanged();

            this.owner.selectionAdapter.notifyDataSetChanged();
            this.owner.updateSelectionLabel();
        }
        // Returning true consumes the long press.
        return true;
    }
}
