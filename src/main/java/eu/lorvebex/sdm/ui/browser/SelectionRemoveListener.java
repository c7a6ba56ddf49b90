/*
 * A long press on a selected entry removes it from the selection and refreshes the list and its
 * label.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;
import android.widget.AdapterView;

final class SelectionRemoveListener implements AdapterView.OnItemLongClickListener {
    final HybridBrowserDialog owner;

    SelectionRemoveListener(HybridBrowserDialog hybridBrowserDialog) {
        this.owner = hybridBrowserDialog;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // remove(Object) drops the first element equal to the entry at that position.
        this.owner.selectionAdapter.items.remove(this.owner.selectionAdapter.getEntry(position));
        this.owner.selectionAdapter.notifyDataSetChanged();
        this.owner.updateSelectionLabel();
        // Returning true consumes the press.
        return true;
    }
}
