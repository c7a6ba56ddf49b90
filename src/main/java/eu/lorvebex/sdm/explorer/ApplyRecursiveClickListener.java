/*
 * Handles the chmod dialog's neutral button by passing the fragment's current permission string to
 * its callback's applyRecursive; ChmodShowListener may disable this button.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class ApplyRecursiveClickListener implements DialogInterface.OnClickListener {
    final ChmodDialogFragment dialog;

    ApplyRecursiveClickListener(ChmodDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.applyRecursive(this.dialog.permissions);
    }
}
