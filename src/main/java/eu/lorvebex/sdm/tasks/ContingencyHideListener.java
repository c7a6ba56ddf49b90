/*
 * Handles the dismiss button on the contingency banner by storing the banner's hide key as true in
 * preferences and hiding the banner view at once.
 */
package eu.lorvebex.sdm.tasks;

import android.content.SharedPreferences;
import android.view.View;

final class ContingencyHideListener implements View.OnClickListener {
    private final NavigationFragment fragment;
    private final SharedPreferences preferences;
    private final String hideKey;

    ContingencyHideListener(NavigationFragment fragment, SharedPreferences preferences, String hideKey) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.hideKey = hideKey;
    }

    @Override
    public final void onClick(View v) {
        // The key normally contains checksums of the message and the URL, so only this particular
        // message stays hidden.
        preferences.edit().putBoolean(hideKey, true).apply();
        fragment.contingencyView.setVisibility(View.GONE);
    }
}
