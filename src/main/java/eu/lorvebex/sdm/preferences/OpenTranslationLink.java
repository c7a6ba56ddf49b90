/*
 * Preference click handler that opens the translation page through the Tracker's openUrl, using
 * settings.D for both the Tracker lookup and the launch, and returns true to consume the click.
 */
package eu.lorvebex.sdm.preferences;

import android.preference.Preference;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class OpenTranslationLink implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesFragment settings;

    OpenTranslationLink(GlobalPreferencesFragment settings) {
        super();
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Tracker.getInstance(this.settings.D).openUrl(this.settings.D, "http://docs.example/translation");
        return true;
    }
}
