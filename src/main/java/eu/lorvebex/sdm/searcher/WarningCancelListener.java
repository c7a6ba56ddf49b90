package eu.lorvebex.sdm.searcher;

import eu.lorvebex.sdm.dialogs.ActionCallback;

/**
 * Cancel on the search warning: no search starts and the warning stays on.
 */
final class WarningCancelListener implements ActionCallback {
    final SearcherFragment fragment;

    WarningCancelListener(SearcherFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onConfirm() {
    }
}
