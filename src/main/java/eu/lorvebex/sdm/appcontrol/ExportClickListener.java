/*
 * Click handler for a row's export action. It passes the captured entry to the adapter's
 * exportAction, which must be set before any click.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class ExportClickListener implements View.OnClickListener {
    final AppControlAdapter adapter;
    final AppEntry app;

    ExportClickListener(AppControlAdapter adapter, AppEntry app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        adapter.exportAction.onAction(app);
    }
}
