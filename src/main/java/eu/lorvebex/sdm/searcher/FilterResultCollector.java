/*
 * Collects explorer output: each onOutput call appends its first list to the list passed at
 * construction, so results from repeated calls build up in that one list.
 */
package eu.lorvebex.sdm.searcher;

import java.util.List;

import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

final class FilterResultCollector implements ExplorerWorkerCallback {
    final List results;
    final SearcherWorker worker;

    FilterResultCollector(SearcherWorker searcherWorker, List list) {
        this.worker = searcherWorker;
        this.results = list;
    }

    @Override // eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback
    public final void onOutput(int i, List list, List list2) {
        // The index and the second list are ignored.
        this.results.addAll(list);
    }
}
