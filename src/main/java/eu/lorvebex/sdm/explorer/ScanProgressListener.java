/*
 * Counts scan callbacks for an ExplorerWorker: every output advances the worker's progress once,
 * and only outputs of type 0 also add one to counter.startValue.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

import java.util.List;

final class ScanProgressListener implements ExplorerWorkerCallback {
    final ExplorerWorker worker;
    final OperationResult counter;

    ScanProgressListener(ExplorerWorker worker, OperationResult counter) {
        this.worker = worker;
        this.counter = counter;
    }

    @Override
    public final void onOutput(int type, List files, List dirs) {
        worker.incrementProgress();
        // Example: outputs of types 0, 1 and 0 give three progress steps and add 2.
        if (type == 0) {
            counter.startValue += 1L;
        }
    }
}
