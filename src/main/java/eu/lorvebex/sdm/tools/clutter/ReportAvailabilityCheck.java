/*
 * Runs on a worker thread started by ReportDialog.checkAvailability and asks ClutterReporter
 * whether the report service is available. It then posts either ShowDialogRunnable or
 * UnavailableToast to the activity's UI thread, so the dialog appears only on success.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.support.v4.a.aa;

import eu.lorvebex.sdm.SDMContext;

final class ReportAvailabilityCheck implements Runnable {

    final ReportDialog fragment;
    final aa activity;

    ReportAvailabilityCheck(ReportDialog fragment, aa activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public final void run() {
        new ClutterReporter(SDMContext.getInstance(activity
                .getApplicationContext()));
        if (ClutterReporter.isServiceAvailable()) {
            activity.runOnUiThread(new ShowDialogRunnable(this));
        } else {
            activity.runOnUiThread(new UnavailableToast(this));
        }
    }
}
