package eu.lorvebex.sdm.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to its owner.
 */
final class ItemClickListener2 implements AdapterView.OnItemClickListener {

    /**
     * The owner of this instance.
     */
    final AbstractListFragment owner;

    /**
     * Creates a new {@link ItemClickListener2} instance.
     *
     * @param owner The owner of this instance.
     */
    ItemClickListener2(final AbstractListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int index, final long ID) {
        // The cast assumes this listener is attached only to a SupportListView, as done in
        // AbstractListFragment with its listView.
        this.owner.onItemClick((SupportListView) adapterView, view, index, ID);
    }
}
