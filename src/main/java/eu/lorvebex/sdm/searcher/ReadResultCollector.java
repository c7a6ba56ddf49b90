/*
 * Collects explorer output: each onOutput call appends its first list to the list given at
 * construction, so output from repeated calls builds up in one list.
 */
package eu.lorvebex.sdm.searcher;

import java.util.List;

import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

final class ReadResultCollector implements ExplorerWorkerCallback {
    final List results;
    final SearcherWorker worker;

    ReadResultCollector(SearcherWorker searcherWorker, List list) {
        this.worker = searcherWorker;
        this.results = list;
    }

    @Override // eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback
    public final void onOutput(int i, List list, List list2) {
        // The index and the second list are ignored.
        this.results.addAll(list);
    }
}
