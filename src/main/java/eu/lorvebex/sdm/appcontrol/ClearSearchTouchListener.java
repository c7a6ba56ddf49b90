/*
 * Empties the fragment's search field when the drawable on the given side of the text view is
 * touched, and reports the touch as consumed.
 */
package eu.lorvebex.sdm.appcontrol;

import android.widget.TextView;

import eu.lorvebex.sdm.ui.DrawableTouchListener;

final class ClearSearchTouchListener extends DrawableTouchListener
{
    ClearSearchTouchListener(AppControlFragment fragment, TextView textView, int side)
    {
        super(textView, side);
        this.fragment = fragment;
    }
    final AppControlFragment fragment;
    @Override
    public final boolean onDrawableClicked()
    {
        this.fragment.searchField.setText("");
        return true;
    }
}
