/*
 * Keeps the query field's drawables in step with its text after each edit.
 */
package eu.lorvebex.sdm.searcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.sdshendu.qinglsaiogi.R;

final class SearchTextWatcher implements TextWatcher {
    final SearcherFragment owner;

    SearchTextWatcher(SearcherFragment caller) {
        this.owner = caller;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        this.owner.D.d();
        // Non-empty text adds the cancel icon on the right, the side ClearTextTouchListener
        // watches; empty text leaves only the search icon, so there is nothing to tap.
        if (s.length() > 0) {
            owner.searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, R.drawable.ic_action_cancel, 0);
        } else {
            owner.searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, 0, 0);
        }
    }
}
