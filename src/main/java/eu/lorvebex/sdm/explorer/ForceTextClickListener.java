/*
 * On click, calls dismiss on the fragment's f and then passes the stored path to onForceOpenAsText
 * on its s, which must implement ItemActionCallback.
 */
package eu.lorvebex.sdm.explorer;

import android.view.View;

final class ForceTextClickListener implements View.OnClickListener {
    final ItemActionsDialogFragment dialog;
    final String path;

    ForceTextClickListener(ItemActionsDialogFragment fragment, String path) {
        this.dialog = fragment;
        this.path = path;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.f.dismiss();
        ((ItemActionCallback) this.dialog.s).onForceOpenAsText(this.path);
    }
}
