/*
 * Dialog button handler for the uninstall-watcher pop-up that only finishes the activity, so no
 * deletion task is ever submitted.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.DialogInterface;

/**
 * Closes the pop-up and deletes nothing.
 */
final class PopUpCancelListener implements DialogInterface.OnClickListener {
    final UninstallWatcherPopUpActivity activity;

    PopUpCancelListener(UninstallWatcherPopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
