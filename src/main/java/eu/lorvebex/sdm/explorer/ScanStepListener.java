/*
 * Counts step callbacks for an ExplorerWorker: every output advances the worker's progress once,
 * and only outputs of stepType 0 also add one to counter.startValue.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

import java.util.List;

final class ScanStepListener implements ExplorerWorkerCallback {
    final ExplorerWorker worker;
    final OperationResult counter;

    ScanStepListener(ExplorerWorker explorerTask, OperationResult counter) {
        this.worker = explorerTask;
        this.counter = counter;
    }

    @Override
    public final void onOutput(int stepType, List subFiles, List subDirs) {
        worker.incrementProgress();
        // Example: outputs of stepType 1, 0 and 0 give three progress steps and add 2.
        if (stepType == 0) {
            counter.startValue += 1L;
        }
    }
}
