/*
 * Saves the CorpseFinder toggle under "scheduler.corpsefinder" right away and enables the matching
 * scan-only box only while the toggle is checked; fragment.prefs must be set before any change.
 */
package eu.lorvebex.sdm.scheduler;

import android.widget.CompoundButton;

final class CorpsefinderCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SchedulerFragment fragment;

    CorpsefinderCheckListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("scheduler.corpsefinder", isChecked).apply();
        fragment.corpsefinderScanOnlyCheck.setEnabled(isChecked);
        fragment.D.d();
    }
}
