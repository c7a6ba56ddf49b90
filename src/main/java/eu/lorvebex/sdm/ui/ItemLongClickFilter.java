/*
 * Long-click listener for a SupportListView. The list first tries maybeStartActionMode for the
 * position, and only if that returns false is the optional delegate asked. With no delegate, the
 * click still counts as consumed.
 */
package eu.lorvebex.sdm.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickFilter implements AdapterView.OnItemLongClickListener {
    AdapterView.OnItemLongClickListener delegate;
    final SupportListView listView;

    ItemLongClickFilter(SupportListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return !this.listView.maybeStartActionMode(position) && this.delegate != null?this.delegate.onItemLongClick(parent, view, position, id):true;
    }
}
