/*
 * Click listener bound to one AppEntry. It forwards each click to the adapter's autostartAction
 * callback with that entry.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

final class AutostartClickListener implements View.OnClickListener {

	final AppControlAdapter adapter;
    final AppEntry app;

    AutostartClickListener(AppControlAdapter adapter, AppEntry app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View view) {
		adapter.autostartAction.onAction(app);
	}
}
