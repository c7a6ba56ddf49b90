/*
 * Saves the system-cleaner toggle under "scheduler.systemcleaner" right away and enables the
 * matching scan-only box only while the toggle is checked; fragment.prefs must already exist.
 */
package eu.lorvebex.sdm.scheduler;

import android.widget.CompoundButton;

final class SystemcleanerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SchedulerFragment fragment;

    SystemcleanerCheckListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("scheduler.systemcleaner", isChecked).apply();
        fragment.systemcleanerScanOnlyCheck.setEnabled(isChecked);
        fragment.D.d();
    }
}
