/*
 * Preference click handler that opens the help page through the Tracker's openUrl, using
 * settings.D for both the Tracker lookup and the launch, and returns true to consume the click.
 */
package eu.lorvebex.sdm.preferences;

import android.preference.Preference;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class OpenHelpLink implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesFragment settings;

    OpenHelpLink(GlobalPreferencesFragment settings) {
        super();
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Tracker.getInstance(this.settings.D).openUrl(this.settings.D, "http://docs.example/help");
        return true;
    }
}
