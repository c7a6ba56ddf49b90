/*
 * Positive button of FreezeTask's reboot prompt. It runs RebootRunnable on a new thread, so the
 * shell call stays off the UI thread.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

final class RebootConfirmListener implements DialogInterface.OnClickListener {
    final FreezeTask freezeTask;

    RebootConfirmListener(FreezeTask freezeTask) {
        this.freezeTask = freezeTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        new Thread(new RebootRunnable(this)).start();
    }
}
