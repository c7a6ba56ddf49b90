/*
 * Positive button of the reset prompt. It wraps the app in a one-item list and starts a ResetTask
 * on it through the dialog's fragment.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ResetDialog dialog;
    final AppEntry app;

    ResetConfirmListener(ResetDialog dialog, AppEntry app) {
        this.dialog = dialog;
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList items = new ArrayList();
        items.add(app);
        dialog.fragment.startTask(new ResetTask(dialog.fragment, items));
    }
}
