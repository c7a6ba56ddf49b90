/*
 * Positive button of the uninstall prompt. It wraps the app in a one-item list and starts an
 * UninstallTask with keep set to false through the dialog's fragment.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

import java.util.ArrayList;

final class UninstallConfirmListener implements DialogInterface.OnClickListener {
    final UninstallDialog dialog;
    final AppEntry app;

    UninstallConfirmListener(UninstallDialog dialog, AppEntry app) {
        this.dialog = dialog;
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList items = new ArrayList();
        items.add(app);
        dialog.fragment.startTask(new UninstallTask(dialog.fragment, items, false));
    }
}
