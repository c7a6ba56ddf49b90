/*
 * Go button handler that starts a new OverviewTask through the fragment, the same path as the
 * check menu entry.
 */
package eu.lorvebex.sdm.overview;

import android.view.View;

final class StartCheckClickListener implements View.OnClickListener {
    final OverviewFragment fragment;

    StartCheckClickListener(OverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startTask(new OverviewTask(fragment));
    }
}
