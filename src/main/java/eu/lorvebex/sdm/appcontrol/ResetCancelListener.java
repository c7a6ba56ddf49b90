/*
 * Negative button of the reset prompt; clicking it starts nothing, so the app's data stays as it
 * is.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnClickListener {
    final ResetDialog dialog;

    ResetCancelListener(ResetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // nop
    }
}
