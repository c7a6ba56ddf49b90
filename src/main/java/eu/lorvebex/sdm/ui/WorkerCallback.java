/*
 * Receives the controller from AbstractWorkerFragment.addSyncCallback, at once or after the first
 * sync.
 */
package eu.lorvebex.sdm.ui;

import eu.lorvebex.sdm.AbstractWorker;

public interface WorkerCallback {
    void onControllerAvailable(AbstractWorker controller);
}
