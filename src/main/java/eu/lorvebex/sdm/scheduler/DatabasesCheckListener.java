/*
 * Saves the databases toggle under "scheduler.databases" right away and enables the matching
 * scan-only box only while the toggle is checked; fragment.prefs must already exist.
 */
package eu.lorvebex.sdm.scheduler;

import android.widget.CompoundButton;

final class DatabasesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SchedulerFragment fragment;

    DatabasesCheckListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("scheduler.databases", isChecked).apply();
        fragment.databasesScanOnlyCheck.setEnabled(isChecked);
        fragment.D.d();
    }
}
