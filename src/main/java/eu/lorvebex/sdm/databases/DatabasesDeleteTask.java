/*
 * Deletion task for the databases screen. Either constructor copies the given files into a list
 * the task owns, so later changes to the caller's list are not seen, and execute hands that list
 * to vacuum on the fragment's controller.
 */
package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.tools.BaseTask;

import java.util.ArrayList;
import java.util.List;

final class DatabasesDeleteTask extends BaseTask {
    List items;
    final DatabasesFragment holder;

    public DatabasesDeleteTask(final DatabasesFragment databasesFragment, final List appItems) {
        this.items = new ArrayList();
        this.holder = databasesFragment;
        this.items.addAll(appItems);
    }

    public DatabasesDeleteTask(final DatabasesFragment databasesFragment, final DatabaseFile databaseFile) {
        this.items = new ArrayList();
        this.holder = databasesFragment;
        this.items.add(databaseFile);
    }

    /**
     * holder.controller must be a DatabasesWorker, or the cast throws ClassCastException when the
     * task runs.
     */
    @Override
    public final void execute() {
        ((DatabasesWorker) this.holder.controller).vacuum(this.items);
    }
}
