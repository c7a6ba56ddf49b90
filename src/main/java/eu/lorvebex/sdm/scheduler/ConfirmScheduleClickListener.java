/*
 * Positive-button listener that passes the chosen day count (seek bar progress plus 1), hour and
 * minute to picker.s, cast to ScheduleCallback.
 */
package eu.lorvebex.sdm.scheduler;

import android.content.DialogInterface;

final class ConfirmScheduleClickListener implements DialogInterface.OnClickListener {
    final RecurrencePickerDialog picker;

    ConfirmScheduleClickListener(RecurrencePickerDialog picker) {
        super();
        this.picker = picker;
    }

    /**
     * The cast throws ClassCastException if picker.s does not implement ScheduleCallback.
     */
    public final void onClick(DialogInterface dialog, int which) {
        ((ScheduleCallback)this.picker.s).onScheduleSet(this.picker.daySeekBar.getProgress() + 1, this.picker.timePicker.getCurrentHour(), this.picker.timePicker.getCurrentMinute());
    }
}
