/*
 * Preference click handler that opens a fixed library project page through the Tracker's openUrl,
 * using settings.D for both the Tracker lookup and the launch, and returns true so the click
 * counts as handled.
 */
package eu.lorvebex.sdm.preferences;

import android.preference.Preference;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class OpenLibSuperuserLink implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesFragment settings;

    OpenLibSuperuserLink(GlobalPreferencesFragment settings) {
        super();
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Tracker.getInstance(this.settings.D).openUrl(this.settings.D, "https://github.com/Chainfire/libsuperuser");
        return true;
    }
}
