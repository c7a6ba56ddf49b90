/*
 * Clears the fragment's search field when the superclass reports a click on the drawable at the
 * side passed in, and returns true so the event counts as handled.
 */
package eu.lorvebex.sdm.searcher;

import android.widget.TextView;

import eu.lorvebex.sdm.ui.DrawableTouchListener;

final class ClearTextTouchListener extends DrawableTouchListener {
    final SearcherFragment owner;

    ClearTextTouchListener(SearcherFragment caller, TextView view, int drawableSide) {
        super(view, drawableSide);
        this.owner = caller;
    }

    @Override
    public boolean onDrawableClicked() {
        this.owner.searchInput.setText("");
        return true;
    }
}
