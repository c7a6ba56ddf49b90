/*
 * Click listener that LLListView creates for one row; it holds that row's position and passes it
 * to the list's ItemSelectionListener.
 */
package eu.lorvebex.sdm.ui;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final LLListView list;
    int position;

    public ItemClickListener(final LLListView list, final int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored while the list has no listener or no adapter.
        if (list.onItemClickListener != null && list.adapter != null) {
            list.adapter.getItemId(this.position);
            list.onItemClickListener.onItemSelected(this.position);
        }
    }
}
