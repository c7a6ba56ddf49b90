/*
 * Click handler for a row's kill action. On click it forwards the captured entry to the adapter's
 * killAction, which must already be assigned.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class KillClickListener implements View.OnClickListener {
    final AppControlAdapter adapter;
    final AppEntry app;

    KillClickListener(AppControlAdapter adapter, AppEntry app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        adapter.killAction.onAction(app);
    }
}
