/*
 * Saves the app-cleaner scan-only box under "scheduler.appcleaner.scanonly";
 * ScheduleManager.createTaskList adds the clean step only when this value is false.
 */
package eu.lorvebex.sdm.scheduler;

import android.widget.CompoundButton;

final class AppcleanerScanOnlyListener implements CompoundButton.OnCheckedChangeListener {
    final SchedulerFragment fragment;

    AppcleanerScanOnlyListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("scheduler.appcleaner.scanonly", isChecked).apply();
    }
}
