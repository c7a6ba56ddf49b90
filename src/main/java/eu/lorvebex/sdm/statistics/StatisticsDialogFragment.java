/*
 * Shows a cancelable alert with the total space freed so far. The total is read as a long from
 * "statistics.total.cleaned" in the "global_preferences" store that StatisticsTracker writes, and
 * formatted by Formatter.formatFileSize. The store is opened in a(Activity), which therefore has
 * to run before the dialog is built in c(Bundle). d(Bundle) reports the screen to Tracker under
 * the name and path below.
 */
package eu.lorvebex.sdm.statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.w;
import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

public class StatisticsDialogFragment extends w implements Page {
    private SharedPreferences prefs;

    public static StatisticsDialogFragment newInstance() {
        StatisticsDialogFragment f = new StatisticsDialogFragment();
        Bundle args = new Bundle();
        f.f(args);
        return f;
    }

    @Override
    public final void a(Activity activity) {
        super.a(activity);
        this.prefs = D.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Tracker.getInstance(D).trackPage(this);
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        // A missing counter reads as 0, so the message shows zero before any cleaning run is
        // recorded.
        return new AlertDialog.Builder(this.D).setTitle(c(R.string.menu_statistics)).setCancelable(true).setMessage(b(R.string.statistics_total_space_freed) + "\n" + Formatter.formatFileSize(this.D, this.prefs.getLong("statistics.total.cleaned", 0))).setPositiveButton(c(R.string.button_ok), new OkClickListener(this)).create();
    }

    @Override
    public final String getName() {
        return "Statistics/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/statistics/";
    }
}
