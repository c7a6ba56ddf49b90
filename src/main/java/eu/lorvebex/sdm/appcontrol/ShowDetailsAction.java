/*
 * Opens the AppControlDialog for the chosen app, then clears the adapter's selected app and
 * refreshes the list so the selection no longer shows.
 */
package eu.lorvebex.sdm.appcontrol;

final class ShowDetailsAction implements AppActionListener {
    final AppControlFragment fragment;

    ShowDetailsAction(AppControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction(AppEntry app) {
        AppControlDialog.newInstance(app, fragment).show(fragment.mainActivity.getSupportFragmentManager(), AppControlDialog.class.getCanonicalName());
        fragment.appControlAdapter.selectedApp = null;
        fragment.appControlAdapter.notifyDataSetChanged();
    }
}
