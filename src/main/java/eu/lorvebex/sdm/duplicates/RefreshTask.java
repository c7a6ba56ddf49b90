package eu.lorvebex.sdm.duplicates;

import eu.lorvebex.sdm.tools.BaseTask;

/**
 * cancel() starts a rebuild through buildData. The byte argument is ignored.
 */
final class RefreshTask extends BaseTask {
    final DuplicatesFragment fragment;

    private RefreshTask(DuplicatesFragment fragment) {
        this.fragment = fragment;
    }

    RefreshTask(DuplicatesFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void cancel() {
        ((DuplicatesWorker) this.fragment.controller).buildData();
    }
}
