package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.tools.BaseTask;

/**
 * Started by the Go button and the check menu entry. Its execute calls buildData on the fragment's
 * DatabasesWorker.
 */
final class DatabasesMenuTask extends BaseTask {
    final DatabasesFragment fragment;

    DatabasesMenuTask(DatabasesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        ((DatabasesWorker) this.fragment.controller).buildData();
    }
}
