/*
 * Handles the rename dialog's OK button: it passes the field's current text and the original path
 * to the RenameCallback the dialog refers to, then dismisses the dialog. An empty or unchanged
 * name is passed on as typed.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final RenameDialog dialog;
    final String dir;

    RenameConfirmListener(RenameDialog dialog, String dir) {
        this.dialog = dialog;
        this.dir = dir;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((RenameCallback) this.dialog.s).onRename(this.dialog.inputField.getText().toString(), this.dir);
        dialog.dismiss();
    }
}
