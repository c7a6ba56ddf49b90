package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.scheduler.WorkerSpec;

/**
 * {@link WorkerSpec} for the {@link DatabasesWorker} class.
 */
public final class DatabasesTask extends WorkerSpec {

    /**
     * Names DatabasesWorker as the worker the scheduler runs.
     */
    public DatabasesTask() {
        super(DatabasesWorker.class);
    }

}
