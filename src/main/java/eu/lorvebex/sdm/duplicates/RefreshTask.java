package eu.lorvebex.sdm.duplicates;

import eu.lorvebex.sdm.tools.BaseTask;

/**
 * execute() starts a rebuild through buildData. The byte argument is ignored.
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
    public final void execute() {
        ((DuplicatesWorker) this.fragment.controller).buildData();
    }
}
