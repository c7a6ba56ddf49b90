/*
 * When executed, has the fragment's controller, cast to SystemCleanerWorker, rebuild its results
 * through buildData; no finish handling is added here.
 */
package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.tools.BaseTask;

final class ScanTask extends BaseTask {
    final SystemCleanerFragment fragment;

    ScanTask(SystemCleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        ((SystemCleanerWorker) fragment.controller).buildData();
    }
}
