/*
 * Click listener bound to one AppEntry. It forwards each click to the adapter's frosterAction
 * callback with that entry.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class FrostClickListener implements View.OnClickListener {

	final AppControlAdapter adapter;
    final AppEntry app;

    FrostClickListener(AppControlAdapter adapter, AppEntry app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View view) {
		adapter.frosterAction.onAction(app);
	}
}
