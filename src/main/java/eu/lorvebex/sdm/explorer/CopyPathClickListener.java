/*
 * On click, calls dismiss on the fragment's f and then passes the stored path to onCopyPath on its
 * s, which must implement ItemActionCallback.
 */
package eu.lorvebex.sdm.explorer;

import android.view.View;

final class CopyPathClickListener implements View.OnClickListener {
    final ItemActionsDialogFragment dialog;
    final String path;

    CopyPathClickListener(ItemActionsDialogFragment fragment, String path) {
        this.dialog = fragment;
        this.path = path;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.f.dismiss();
        ((ItemActionCallback) this.dialog.s).onCopyPath(this.path);
    }
}
