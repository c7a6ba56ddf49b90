/*
 * Preference click handler that opens a fixed analytics-library project page through the Tracker's
 * openUrl, using settings.D for the Tracker lookup and the launch, and returns true to consume the
 * click.
 */
package eu.lorvebex.sdm.preferences;

import android.preference.Preference;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class OpenPiwikLink implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesFragment settings;

    OpenPiwikLink(GlobalPreferencesFragment settings) {
        super();
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Tracker.getInstance(this.settings.D).openUrl(this.settings.D, "https://github.com/piwik/piwik-sdk-android");
        return true;
    }
}
