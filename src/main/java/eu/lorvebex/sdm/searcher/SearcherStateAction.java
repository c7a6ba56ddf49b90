/*
 * Task that puts a given search parameter set on the fragment's searcher worker and rebuilds its
 * data. The parameters are assigned first so the rebuild uses them.
 */
package eu.lorvebex.sdm.searcher;

import eu.lorvebex.sdm.tools.BaseTask;

final class SearcherStateAction extends BaseTask {
    private SearchParams state = null;
    final SearcherFragment fragment;

    public SearcherStateAction(SearcherFragment owner, SearchParams state) {
        this.fragment = owner;
        this.state = state;
    }

    @Override // eu.lorvebex.sdm.tools.BaseTask
    public final void execute() {
        ((SearcherWorker)this.fragment.controller).searchParams = this.state;
        ((SearcherWorker)this.fragment.controller).buildData();
    }
}
