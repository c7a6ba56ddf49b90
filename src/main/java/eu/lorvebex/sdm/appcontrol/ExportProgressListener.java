/*
 * Forwards each export message to the AppControlWorker, advancing its progress by one step and
 * showing the text.
 */
package eu.lorvebex.sdm.appcontrol;

final class ExportProgressListener implements WorkerCallback {
    final AppControlWorker worker;

    ExportProgressListener(AppControlWorker appcontrolworker) {
        worker = appcontrolworker;
    }

    @Override
    public final void onMessage(String s) {
        worker.incrementProgress();
        worker.setMessage(s);
    }
}
