/*
 * Click handler for a row's remove-and-keep action. On click it passes the captured entry to the
 * adapter's removeKeepAction, which must be assigned beforehand.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class RemoveKeepClickListener implements View.OnClickListener {
    final AppControlAdapter adapter;
    final AppEntry app;

    RemoveKeepClickListener(AppControlAdapter adapter, AppEntry app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        adapter.removeKeepAction.onAction(app);
    }
}
