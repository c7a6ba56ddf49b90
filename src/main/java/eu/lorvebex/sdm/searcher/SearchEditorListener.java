/*
 * Starts a search through trySearch when the main query field's keyboard sends the search action;
 * other actions return false so default handling still applies.
 */
package eu.lorvebex.sdm.searcher;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearcherFragment owner;

    SearchEditorListener(SearcherFragment caller) {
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
