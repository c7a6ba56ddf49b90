/*
 * Preference click handler that opens a fixed library project page through the Tracker's openUrl,
 * using settings.D for both the Tracker lookup and the launch, and returns true so the click
 * counts as handled.
 */
package eu.lorvebex.sdm.preferences;

import android.preference.Preference;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class OpenDiscreetAppRateLink implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesFragment settings;

    OpenDiscreetAppRateLink(GlobalPreferencesFragment settings) {
        super();
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Tracker.getInstance(this.settings.D).openUrl(this.settings.D, "https://github.com/PomepuyN/discreet-app-rate");
        return true;
    }
}
