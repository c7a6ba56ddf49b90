package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

/**
 * Close button of the size dialog; the dialog dismisses itself.
 */
final class SizeDialogClickListener implements DialogInterface.OnClickListener {
    final SizeTask task;

    SizeDialogClickListener(SizeTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
