/*
 * Observer that LLListView registers on its adapter; both a data change and an invalidation make
 * the list rebuild all its rows through refreshViews.
 */
package eu.lorvebex.sdm.ui;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final LLListView list;

    AdapterDataObserver(LLListView list) {
        this.list = list;
    }

    @Override
    public final void onChanged() {
        this.list.refreshViews();
    }

    @Override
    public final void onInvalidated() {
        this.list.refreshViews();
    }
}
