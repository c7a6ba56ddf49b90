/*
 * Forwards any click to the activity's exitApp(), whichever view was clicked.
 */
package eu.lorvebex.sdm;

import android.view.View;

final class BusyBoxErrorClickListener implements View.OnClickListener {
    final BusyBoxErrorActivity activity;

    BusyBoxErrorClickListener(BusyBoxErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitApp();
    }
}
