/*
 * Listener for the details dialog's close button. A click dismisses the dialog it is attached to,
 * whichever button index is passed.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final AppDetailsDialogFragment fragment;

    DismissClickListener(AppDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
