/*
 * Background task that passes its own copy of the confirmed AppJunk list to the fragment's worker
 * for deletion when executed.
 */
package eu.lorvebex.sdm.appcleaner;

import eu.lorvebex.sdm.tools.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the cache files of a fixed set of apps.
 */
final class CleanTask extends BaseTask {
    final AppCleanerFragment fragment;
    private final List<AppJunk> items = new ArrayList<>();

    CleanTask(AppCleanerFragment fragment, List<AppJunk> items) {
        this.fragment = fragment;
        // Copying into a new list means later changes to the caller's list don't alter which apps
        // get deleted.
        this.items.addAll(items);
    }

    @Override
    public final void execute() {
        ((AppCleanerWorker) fragment.controller).deleteSelected(items);
    }
}
