/*
 * On click, calls dismiss on the fragment's f and then forwards the stored path to onOpen on its
 * s, which must implement ItemActionCallback or the cast throws.
 */
package eu.lorvebex.sdm.explorer;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
    final ItemActionsDialogFragment dialog;
    final String path;
    final String extension;

    OpenClickListener(ItemActionsDialogFragment fragment, String path, String extension) {
        this.dialog = fragment;
        this.path = path;
        this.extension = extension;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.f.dismiss();
        ((ItemActionCallback) this.dialog.s).onOpen(this.path);
    }
}
