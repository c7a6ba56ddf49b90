/*
 * Handles the chmod dialog's negative button with an empty onClick, so the dialog closes and no
 * permission change is applied.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class CancelChmodClickListener implements DialogInterface.OnClickListener {
    final ChmodDialogFragment dialog;

    CancelChmodClickListener(ChmodDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
