/*
 * Click handler for a row's remove action. It hands the captured entry to the adapter's
 * removeAction, read at click time, so it must be set.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final AppControlAdapter adapter;
    final AppEntry app;

    RemoveClickListener(AppControlAdapter adapter, AppEntry app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        adapter.removeAction.onAction(app);
    }
}
