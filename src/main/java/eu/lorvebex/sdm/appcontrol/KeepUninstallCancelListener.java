/*
 * Negative button of the keep-data uninstall prompt; clicking it starts nothing and the app stays
 * installed.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

final class KeepUninstallCancelListener implements DialogInterface.OnClickListener {
    final KeepUninstallDialog dialog;

    KeepUninstallCancelListener(KeepUninstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // nop
    }
}
