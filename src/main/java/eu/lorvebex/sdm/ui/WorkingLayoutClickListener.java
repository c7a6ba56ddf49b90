package eu.lorvebex.sdm.ui;

import android.view.View;

/**
 * Set on the busy layout so that taps on it are consumed and never reach the list below.
 */
final class WorkingLayoutClickListener implements View.OnClickListener {
    final AbstractListFragment owner;

    WorkingLayoutClickListener(AbstractListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Consumes the click; nothing is to be done while the worker is busy.
    }
}
