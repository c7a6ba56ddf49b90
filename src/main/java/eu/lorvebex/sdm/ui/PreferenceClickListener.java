/*
 * Receives preference tree clicks forwarded by PreferenceClickProxy.
 */
package eu.lorvebex.sdm.ui;

import android.preference.Preference;
import android.preference.PreferenceScreen;

interface PreferenceClickListener {
    boolean onTreeClick(PreferenceScreen pref1, Preference pref2);
}
