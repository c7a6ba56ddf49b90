/*
 * Handles the positive button of the reset-statistics dialog by setting the total cleaned and
 * total removed counters to 0 through a new StatisticsTracker's editor, then applying both changes
 * together.
 */
package eu.lorvebex.sdm.preferences;

import android.content.DialogInterface;

import eu.lorvebex.sdm.statistics.StatisticsTracker;

final class ResetStatsConfirmListener implements DialogInterface.OnClickListener {
    final ResetStatsPreferenceClick click;

    ResetStatsConfirmListener(ResetStatsPreferenceClick click) {
        super();
        this.click = click;
    }

    public final void onClick(DialogInterface dialog, int which) {
        StatisticsTracker stats = new StatisticsTracker(this.click.settings.D);
        stats.editor.putLong("statistics.total.cleaned", 0);
        stats.editor.putLong("statistics.total.removed", 0);
        stats.editor.apply();
    }
}
