/*
 * Keeps running cleanup totals in the "global_preferences" store. finished adds each run's freed
 * bytes to one counter and increments a run counter, both through the single editor made in the
 * constructor.
 */
package eu.lorvebex.sdm.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import eu.lorvebex.sdm.tools.Logger;

public final class StatisticsTracker {
    private Context context;
    private SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public StatisticsTracker(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    // Adds the freed bytes to the total and counts one more cleaning run.
    public final void finished(long s) {
        // A zero amount changes nothing, so a run that frees no bytes is not counted. For example,
        // totals of 1000 and 3 with s = 500 become 1500 and 4.
        if (s != 0) {
            Logger.debug("SDM:Statistics", "updating stats with s=" + s);
            long amount = (this.prefs.getLong("statistics.total.cleaned", 0)) + s;
            this.editor.putLong("statistics.total.cleaned", amount);
            this.editor.putLong("statistics.total.removed", (this.prefs.getLong("statistics.total.removed", 0)) + 1);

            this.editor.apply();
            return;
        }
        return;
    }
}
