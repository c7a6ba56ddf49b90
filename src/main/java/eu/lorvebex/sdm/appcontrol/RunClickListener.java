/*
 * Click handler for a row's run action. It forwards the captured entry to the adapter's runAction,
 * which is read on each click and must be set.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class RunClickListener implements View.OnClickListener {
    final AppControlAdapter adapter;
    final AppEntry app;

    RunClickListener(AppControlAdapter adapter, AppEntry app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        adapter.runAction.onAction(app);
    }
}
