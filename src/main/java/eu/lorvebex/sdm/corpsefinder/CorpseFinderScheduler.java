/*
 * Scheduler entry that binds WorkerSpec to the CorpseFinderWorker class.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.scheduler.WorkerSpec;

public final class CorpseFinderScheduler extends WorkerSpec {
    public CorpseFinderScheduler() {
        super(CorpseFinderWorker.class);
    }
}
