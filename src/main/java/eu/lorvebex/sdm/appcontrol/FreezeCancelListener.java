/*
 * Negative button of the reboot prompt that FreezeTask shows; clicking it does nothing beyond the
 * dialog closing.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

final class FreezeCancelListener implements DialogInterface.OnClickListener {
    final FreezeTask freezeTask;

    FreezeCancelListener(FreezeTask freezeTask) {
        this.freezeTask = freezeTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // nop
    }
}
