/*
 * Asks for confirmation before statistics are reset. Yes hands control to
 * ResetStatsConfirmListener, which zeroes the counters, and No goes to ResetStatsCancelListener,
 * so nothing changes until Yes is picked. Returning true marks the preference click as handled.
 */
package eu.lorvebex.sdm.preferences;

import android.app.AlertDialog;
import android.preference.Preference;

import com.sdshendu.qinglsaiogi.R;

final class ResetStatsPreferenceClick implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesFragment settings;

    ResetStatsPreferenceClick(GlobalPreferencesFragment settings) {
        this.settings = settings;
    }

    public final boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.settings.D);
        builder.setMessage(this.settings.D.getText(R.string.statistics_reset_stats_confirmation));
        builder.setPositiveButton(this.settings.D.getText(R.string.button_yes), new ResetStatsConfirmListener(this));
        builder.setNegativeButton(this.settings.D.getText(R.string.button_no), new ResetStatsCancelListener(this));
        builder.show();
        return true;
    }
}
