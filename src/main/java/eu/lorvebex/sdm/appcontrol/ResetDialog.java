/*
 * Asks, in a dialog titled with the app's label, whether to reset the app to its installed state.
 * Yes starts a ResetTask through ResetConfirmListener, and no does nothing.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.AlertDialog;

import com.sdshendu.qinglsaiogi.R;

final class ResetDialog implements AppActionListener {
    final AppControlFragment fragment;

    ResetDialog(AppControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction(AppEntry app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
        builder.setTitle(app.label);
        // Not cancelable, so the back key can't dismiss the dialog without a choice.
        builder.setMessage(fragment.getString(R.string.dialog_reset_to_install)).setCancelable(false).setPositiveButton(fragment.getString(R.string.button_yes), new ResetConfirmListener(this, app)).setNegativeButton(fragment.getString(R.string.button_no), new ResetCancelListener(this));
        builder.show();
    }
}
