/*
 * Saves the system-cleaner scan-only box under "scheduler.systemcleaner.scanonly";
 * ScheduleManager.createTaskList adds "systemcleaner.clean" only when this value is false.
 */
package eu.lorvebex.sdm.scheduler;

import android.widget.CompoundButton;

final class SystemcleanerScanOnlyListener implements CompoundButton.OnCheckedChangeListener {
    final SchedulerFragment fragment;

    SystemcleanerScanOnlyListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("scheduler.systemcleaner.scanonly", isChecked).apply();
    }
}
