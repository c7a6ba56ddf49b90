/*
 * Context-menu action that opens the explorer at the folder containing the chosen list line, then
 * calls a() on the hosting share-list fragment.
 */
package eu.lorvebex.sdm.dialogs;

import android.os.Bundle;
import android.view.MenuItem;

import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.explorer.ExplorerFragment;

import java.io.File;

final class OpenInExplorerMenuListener implements MenuItem.OnMenuItemClickListener {

    final ListContextMenuListener owner;
    final int                     position;

    OpenInExplorerMenuListener(final ListContextMenuListener contextmenulistener, final int position) {
        this.owner = contextmenulistener;
        this.position = position;
    }

    @Override public final boolean onMenuItemClick(final MenuItem item) {
        // The cast requires the fragment's D to be an SDMMainActivity, otherwise a
        // ClassCastException is thrown.
        SDMMainActivity main = (SDMMainActivity) this.owner.owner.D;
        Bundle arguments = new Bundle();
        // For the line /sdcard/a/b.txt this yields /sdcard/a; a line without a separator gives
        // null.
        String parent = new File(this.owner.adapter.getLine(this.position)).getParent();
        arguments.putString("path", parent);
        main.showFragment(ExplorerFragment.class, arguments);
        this.owner.owner.a();
        return false;
    }
}
