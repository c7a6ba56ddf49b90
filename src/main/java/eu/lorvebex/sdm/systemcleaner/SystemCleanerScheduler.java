/*
 * Describes SystemCleanerWorker to the WorkerSpec base by passing only its class.
 */
package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.scheduler.WorkerSpec;

public final class SystemCleanerScheduler extends WorkerSpec {
    public SystemCleanerScheduler() {
        super(SystemCleanerWorker.class);
    }
}
