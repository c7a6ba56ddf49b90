package eu.lorvebex.sdm.appcontrol;

import android.view.View;

/**
 * Forwards a click on a row's reset action to the adapter's resetAction, passing the app this
 * listener was built with.
 */
final class ResetClickListener implements View.OnClickListener {

	final AppControlAdapter adapter;
    final AppEntry app;

    ResetClickListener(AppControlAdapter adapter, AppEntry app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View view) {
		adapter.resetAction.onAction(app);
	}
}
