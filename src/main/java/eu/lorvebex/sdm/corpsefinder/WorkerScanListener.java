/*
 * Adapter from the ScanListener interface to a CorpseFinderWorker, so a scanner can report
 * progress counts and status text without knowing the worker.
 */
package eu.lorvebex.sdm.corpsefinder;

/**
 * Shows a scanner's progress and status on the worker.
 */
final class WorkerScanListener implements ScanListener {
    final CorpseFinderWorker worker;

    WorkerScanListener(CorpseFinderWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void onProgress(int done, int all) {
        worker.setProgress(done, all);
    }

    @Override
    public final void onStatus(String status) {
        worker.setMessage(status);
    }
}
