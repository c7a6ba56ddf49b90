/*
 * Opens a NewItemDialogFragment for the owner dialog, whose onNewItem checks the entered name and
 * starts CreateFolderTask. The button carrying this listener is shown only when directory creation
 * is allowed.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;

import eu.lorvebex.sdm.explorer.NewItemDialogFragment;

final class NewFolderClickListener implements View.OnClickListener {
    final HybridBrowserDialog owner;

    NewFolderClickListener(HybridBrowserDialog fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        NewItemDialogFragment dialog = NewItemDialogFragment.newInstance(owner, false);
        dialog.show(this.owner.D);
    }
}
