package eu.lorvebex.sdm.explorer;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
    final ItemActionsDialogFragment dialog;
    final String path;
    final String extension;

    OpenClickListener(ItemActionsDialogFragment fragment, String str, String str2) {
        this.dialog = fragment;
        this.path = str;
        this.extension = str2;
    }

    @Override
    public final void onClick(View v) {
        // Dismisses the dialog first, then hands the path to the host's open action.
        this.dialog.f.dismiss();
        ((ItemActionCallback) this.dialog.s).onOpen(this.path);
    }
}
