/*
 * On confirm, stores searcher.hidewarning as true in the searcher worker's preferences and then
 * starts the fragment's search.
 */
package eu.lorvebex.sdm.searcher;

import eu.lorvebex.sdm.dialogs.ActionCallback;

final class HideWarningAction implements ActionCallback {
    final SearcherFragment fragment;

    HideWarningAction(SearcherFragment owner) {
        this.fragment = owner;
    }

    @Override // eu.lorvebex.sdm.dialogs.ActionCallback
    public final void onConfirm() {
        ((SearcherWorker)this.fragment.controller).prefs.edit().putBoolean("searcher.hidewarning", true).commit();
        this.fragment.startSearch();
    }
}
