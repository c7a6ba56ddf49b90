/*
 * Negative button of the uninstall prompt; clicking it starts nothing and the app stays installed.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

final class UninstallCancelListener implements DialogInterface.OnClickListener {
    final UninstallDialog dialog;

    UninstallCancelListener(UninstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // nop
    }
}
