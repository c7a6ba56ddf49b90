/*
 * Keeps the picker's day label in step with the seek bar, showing "every X days" with X equal to
 * the progress plus 1. For example, progress 6 reads as 7 days. The start and stop tracking
 * callbacks do nothing.
 */
package eu.lorvebex.sdm.scheduler;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

final class DaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final RecurrencePickerDialog picker;

    DaySeekBarListener(RecurrencePickerDialog picker) {
        super();
        this.picker = picker;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = this.picker.dayLabel;
        RecurrencePickerDialog dialog = this.picker;
        Object[] formatArgs = new Object[1];
        // Reads the bar's progress directly rather than the progress argument; the two hold the
        // same value during this callback.
        formatArgs[0] = Integer.valueOf(this.picker.daySeekBar.getProgress() + 1);
        label.setText(dialog.a(R.string.every_x_days, formatArgs));
    }
}
