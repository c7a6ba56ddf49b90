/*
 * Positive button of the keep-data uninstall prompt. It wraps the app in a one-item list and
 * starts an UninstallTask with keep set to true through the dialog's fragment.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

import java.util.ArrayList;

final class KeepUninstallConfirmListener implements DialogInterface.OnClickListener {
    final KeepUninstallDialog dialog;
    final AppEntry app;

    KeepUninstallConfirmListener(KeepUninstallDialog dialog, AppEntry app) {
        this.dialog = dialog;
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList items = new ArrayList();
        items.add(app);
        dialog.fragment.startTask(new UninstallTask(dialog.fragment, items, true));
    }
}
