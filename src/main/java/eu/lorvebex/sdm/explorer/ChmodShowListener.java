/*
 * When the chmod dialog is shown, enables its neutral, recursive-apply button only if the
 * fragment's applicable flag is true.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ChmodShowListener implements DialogInterface.OnShowListener {
    final ChmodDialogFragment dialog;
    final AlertDialog alertDialog;

    ChmodShowListener(ChmodDialogFragment fragment, AlertDialog alertDialog) {
        this.dialog = fragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (this.dialog.applicable) {
            // -3 is DialogInterface.BUTTON_NEUTRAL.
            this.alertDialog.getButton(-3).setEnabled(true);
        } else {
            this.alertDialog.getButton(-3).setEnabled(false);
        }
    }
}
