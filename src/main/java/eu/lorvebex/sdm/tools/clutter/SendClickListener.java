/*
 * On a send click, builds a ClutterReporter from the app-wide SDMContext and runs
 * SendReportRunnable on a new thread, so the send does not block the UI thread.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.content.DialogInterface;

import eu.lorvebex.sdm.SDMContext;

final class SendClickListener implements DialogInterface.OnClickListener {

    final ReportDialog fragment;

    SendClickListener(ReportDialog fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ClutterReporter reporter = new ClutterReporter(SDMContext.getInstance(fragment.D.getApplicationContext()));
        (new Thread(new SendReportRunnable(this, reporter))).start();
    }
}
