/*
 * Result listener that keeps every entry it is given, with no filtering: for each one it advances
 * the worker's progress, shows the absolute path as the message and appends the entry to the
 * caller's list.
 */
package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.ResultListener;

import java.util.List;

final class DatabasesFileCollector implements ResultListener {
    final List collected;
    final DatabasesWorker worker;

    DatabasesFileCollector(final DatabasesWorker databasesWorker, final List collected) {
        this.worker = databasesWorker;
        this.collected = collected;
    }

    @Override
    public final void onEntry(final FileEntry fileEntry) {
        this.worker.incrementProgress();
        this.worker.setMessage(fileEntry.file.getAbsolutePath());
        this.collected.add(fileEntry);
    }
}
