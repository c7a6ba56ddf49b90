/*
 * Handles the rename dialog's cancel button; onClick does nothing, so no rename callback runs.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
    final RenameDialog dialog;

    RenameCancelListener(RenameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
