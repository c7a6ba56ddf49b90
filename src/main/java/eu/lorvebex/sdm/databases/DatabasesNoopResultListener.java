/*
 * Explorer worker callback whose onOutput does nothing with its arguments, so any output passed to
 * it is discarded.
 */
package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

import java.util.List;

final class DatabasesNoopResultListener implements ExplorerWorkerCallback {
    final DatabasesWorker worker;

    DatabasesNoopResultListener(final DatabasesWorker databasesWorker) {
        this.worker = databasesWorker;
    }

    @Override
    public final void onOutput(final int n, final List list, final List list2) {
    }
}
