/*
 * Handles the new-item dialog's cancel button with an empty onClick, so the dialog closes without
 * calling NewItemCallback.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final NewItemDialogFragment dialog;

    CancelClickListener(NewItemDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
