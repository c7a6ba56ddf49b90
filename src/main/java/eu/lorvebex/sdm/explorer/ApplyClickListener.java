/*
 * Handles the chmod dialog's positive button by passing the fragment's current permission string
 * to its callback's applyNonRecursive.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class ApplyClickListener implements DialogInterface.OnClickListener {
    final ChmodDialogFragment dialog;

    ApplyClickListener(ChmodDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.applyNonRecursive(this.dialog.permissions);
    }
}
