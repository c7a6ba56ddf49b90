/*
 * Asks, in a dialog titled with the app's label, whether to uninstall the app while keeping its
 * data. Yes starts a keep-data uninstall via KeepUninstallConfirmListener, and no does nothing.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.AlertDialog;

import com.sdshendu.qinglsaiogi.R;

final class KeepUninstallDialog implements AppActionListener {
    final AppControlFragment fragment;

    KeepUninstallDialog(AppControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction(AppEntry app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
        builder.setTitle(app.label);
        // setCancelable(false) stops the back key from dismissing the dialog, so one of the two
        // buttons must be used.
        builder.setMessage(fragment.getString(R.string.delete_app_keep_hint)).setCancelable(false).setPositiveButton(fragment.getString(R.string.button_yes), new KeepUninstallConfirmListener(this, app)).setNegativeButton(fragment.getString(R.string.button_no), new KeepUninstallCancelListener(this));
        builder.show();
    }
}
