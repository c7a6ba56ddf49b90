/*
 * Wraps a ChoiceModeCallback delegate for a SupportListView, forwarding each call while keeping
 * the list's choice state in step. Once the delegate accepts creation, long clicks are switched
 * off; on finish the wrapper clears the list's actionMode, choices and checkedCount, refreshes
 * child views and turns long clicks back on. With no delegate, every method returns false or does
 * nothing.
 */
package eu.lorvebex.sdm.ui;

import android.support.v7.c.a;
import android.view.Menu;
import android.view.MenuItem;

final class ListChoiceModeWrapper implements ChoiceModeCallback {
    ChoiceModeCallback delegate;
    final SupportListView listView;

    ListChoiceModeWrapper(SupportListView listView) {
        this.listView = listView;
    }

    @Override
    public final boolean a(a mode, Menu menu) {
        boolean created = false;
        if (delegate != null && this.delegate.a(mode, menu)) {
            // Long clicks stay off while the mode is active, and a(mode) turns them back on.
            this.listView.setLongClickable(false);
            created = true;
        }
        return created;
    }

    @Override
    public final boolean b(a mode, Menu menu) {
        return this.delegate == null ? false : this.delegate.b(mode, menu);
    }

    @Override
    public final boolean a(a mode, MenuItem item) {
        return this.delegate == null ? false : this.delegate.a(mode, item);
    }

    @Override
    public final void a(a mode) {
        // Cleanup runs only when a delegate is set, so without one the list keeps its state.
        if (this.delegate != null) {
            this.delegate.a(mode);
            this.listView.actionMode = null;
            this.listView.clearChoices();
            // checkedCount is reset by hand next to clearChoices because onItemCheckedStateChanged
            // uses it to decide when to finish.
            this.listView.checkedCount = 0;
            this.listView.updateChildrenChecked();
            this.listView.invalidateViews();
            this.listView.setLongClickable(true);
            this.listView.requestLayout();
            this.listView.invalidate();
        }
    }

    @Override
    public final void onItemCheckedStateChanged(a mode, int position, long id, boolean checked) {
        if (this.delegate != null) {
            this.delegate.onItemCheckedStateChanged(mode, position, id, checked);
            // Finish the action mode once nothing is checked anymore
            if (this.listView.checkedCount == 0) {
                mode.c();
            }
        }
    }
}
