/*
 * Touch handler for the search field's drawable on the given side: a click on it empties the text,
 * which SearchWatcher sees as a deletion and re-filters, and reports the event consumed.
 */
package eu.lorvebex.sdm.duplicates;

import android.widget.TextView;

import eu.lorvebex.sdm.ui.DrawableTouchListener;

final class ClearSearchTouchListener extends DrawableTouchListener {
    final DuplicatesFragment fragment;

    ClearSearchTouchListener(DuplicatesFragment fragment, TextView view, int direction) {
        super(view, direction);
        this.fragment = fragment;
    }

    @Override
    public final boolean onDrawableClicked() {
        fragment.searchField.setText("");
        return true;
    }
}
