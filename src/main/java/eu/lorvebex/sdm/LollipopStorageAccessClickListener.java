/*
 * Forwards any click to the activity's closeActivity(), whichever view was clicked, so the button
 * just closes that screen.
 */
package eu.lorvebex.sdm;

import android.view.View;

final class LollipopStorageAccessClickListener implements View.OnClickListener {
    final LollipopAskForStorageAccessActivity activity;

    LollipopStorageAccessClickListener(LollipopAskForStorageAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeActivity();
    }
}
