/*
 * Disables the send button each time the report dialog is shown, so nothing can be sent until
 * CommentWatcher or SuspectSelectedListener enables it.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener {

    final ReportDialog fragment;
    final AlertDialog dialog;

    DialogShowListener(ReportDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public final void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

}
