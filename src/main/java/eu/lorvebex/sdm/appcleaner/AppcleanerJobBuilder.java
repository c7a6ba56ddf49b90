package eu.lorvebex.sdm.appcleaner;

import eu.lorvebex.sdm.scheduler.WorkerSpec;

/**
 * Scheduler spec bound to the AppCleanerWorker class.
 */
public final class AppcleanerJobBuilder extends WorkerSpec {
    public AppcleanerJobBuilder() {
        super(AppCleanerWorker.class);
    }
}
