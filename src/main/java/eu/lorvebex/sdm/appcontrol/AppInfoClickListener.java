/*
 * Click handler for a row's icon. On click it passes the captured entry's package name and the
 * captured row view's Context to AppTools.openAppSettings; the clicked view is not used.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;

import eu.lorvebex.sdm.tools.AppTools;

final class AppInfoClickListener implements View.OnClickListener {
    final AppControlAdapter adapter;
    final View view;
    final AppEntry app;

    AppInfoClickListener(AppControlAdapter controladapter, View view, AppEntry app) {
        this.adapter = controladapter;
        this.view = view;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        AppTools.openAppSettings(view.getContext(), app.packageName);
    }
}
