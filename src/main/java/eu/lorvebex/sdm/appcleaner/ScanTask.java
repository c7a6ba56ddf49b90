package eu.lorvebex.sdm.appcleaner;

import eu.lorvebex.sdm.tools.BaseTask;

/**
 * Rebuilds the app list by calling buildData on the fragment's worker.
 */
final class ScanTask extends BaseTask {
    final AppCleanerFragment fragment;

    ScanTask(AppCleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        ((AppCleanerWorker) fragment.controller).buildData();
    }
}
