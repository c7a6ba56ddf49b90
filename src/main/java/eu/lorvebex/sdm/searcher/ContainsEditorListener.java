/*
 * Starts a search through the fragment's trySearch when the contains field's keyboard sends the
 * search action; any other action returns false and is left to default handling.
 */
package eu.lorvebex.sdm.searcher;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ContainsEditorListener implements TextView.OnEditorActionListener {
    final SearcherFragment owner;

    ContainsEditorListener(SearcherFragment caller) {
        this.owner = caller;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.trySearch();
            handled = true;
        }
        return handled;
    }
}
