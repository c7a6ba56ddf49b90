/*
 * Builds the long-press menu for the share-list ListView, adding an open-in-explorer item and an
 * add-exclude item according to two flags. Each item gets a listener holding this object and the
 * pressed row's position, through which it reaches the adapter and the owning fragment.
 */
package eu.lorvebex.sdm.dialogs;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.sdshendu.qinglsaiogi.R;

final class ListContextMenuListener implements View.OnCreateContextMenuListener {

    final boolean allowExcludes;
    final DetailsBoxAdapter adapter;
    final boolean showExplorer;
    final ShareListDialogFragment owner;

    ListContextMenuListener(ShareListDialogFragment dialogFragment, boolean allowExplorer, DetailsBoxAdapter adapter, boolean allowExcludes) {
        super();
        this.owner = dialogFragment;
        this.showExplorer = allowExplorer;
        this.adapter = adapter;
        this.allowExcludes = allowExcludes;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuinfo) {
        // The cast assumes the menu comes from an AdapterView, as the ListView it is set on
        // provides.
        final int position = ((AdapterView.AdapterContextMenuInfo) menuinfo).position;
        int i = 0;
        if (showExplorer) {
            menu.add(0, 0, 0, R.string.open_in_explorer);
            menu.getItem(0).setOnMenuItemClickListener(new OpenInExplorerMenuListener(this, position));
            i++;
        }
        if (allowExcludes) {
            menu.add(0, 1, 1, R.string.excludes_add_exclude);
            menu.getItem(i).setOnMenuItemClickListener(new AddExcludeMenuListener(this, position));
        }
    }
}
