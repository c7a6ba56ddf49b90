/*
 * Asks, in a dialog titled with the app's label, to confirm deleting the app. Yes starts a full
 * UninstallTask via UninstallConfirmListener, and no does nothing.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.AlertDialog;

import com.sdshendu.qinglsaiogi.R;

final class UninstallDialog implements AppActionListener {
    final AppControlFragment fragment;

    UninstallDialog(AppControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction(AppEntry app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
        builder.setTitle(app.label);
        // Not cancelable, so the user must answer with one of the two buttons.
        builder.setMessage(fragment.getString(R.string.confirmation_delete_item)).setCancelable(false).setPositiveButton(fragment.getString(R.string.button_yes), new UninstallConfirmListener(this, app)).setNegativeButton(fragment.getString(R.string.button_no), new UninstallCancelListener(this));
        builder.show();
    }
}
