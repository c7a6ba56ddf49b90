/*
 * Scheduler spec that names DuplicatesWorker as its worker class through WorkerSpec.
 */
package eu.lorvebex.sdm.duplicates;

import eu.lorvebex.sdm.scheduler.WorkerSpec;

public final class DuplicatesScheduler extends WorkerSpec {
    public DuplicatesScheduler() {
        super(DuplicatesWorker.class);
    }
}
