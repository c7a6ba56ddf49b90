/*
 * Posted to the UI thread by ReportAvailabilityCheck once the service is available; it calls the
 * fragment's a with the activity's b_3 and ReportDialog's simple class name.
 */
package eu.lorvebex.sdm.tools.clutter;

final class ShowDialogRunnable implements Runnable {

    final ReportAvailabilityCheck parent;

    ShowDialogRunnable(ReportAvailabilityCheck parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.fragment.a(parent.activity.b_3, ReportDialog.class.getSimpleName());
    }
}
