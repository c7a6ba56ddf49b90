/*
 * Dialog fragment for picking how often and at what time the scheduler runs. newInstance stores
 * day, hour and minute in a Bundle. c builds an AlertDialog whose 24-hour time picker and day seek
 * bar start from those values. A DaySeekBarListener keeps the label current, and the Set button
 * reports the choice through ConfirmScheduleClickListener.
 */
package eu.lorvebex.sdm.scheduler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.w;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sdshendu.qinglsaiogi.R;

public final class RecurrencePickerDialog extends w {
    TextView dayLabel;
    SeekBar daySeekBar;
    TimePicker timePicker;

    public RecurrencePickerDialog() {
        super();
    }

    /**
     * alarmDay is a count starting at 1; it is stored as given and shifted to the seek bar's
     * zero-based range only in c.
     */
    public static RecurrencePickerDialog newInstance(int alarmDay, int alarmHour, int alarmMinute) {
        Bundle args = new Bundle();
        args.putInt("day", alarmDay);
        args.putInt("hour", alarmHour);
        args.putInt("minute", alarmMinute);
        RecurrencePickerDialog fragment = new RecurrencePickerDialog();
        fragment.f(args);
        return fragment;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(this.D).setPositiveButton(R.string.button_set, new ConfirmScheduleClickListener(this)).setNegativeButton(R.string.button_cancel, new CancelClickListener(this)).create();
        LinearLayout layout = (LinearLayout)this.D.getLayoutInflater().inflate(R.layout.view_recurrencepicker_layout, null);
        this.timePicker = (TimePicker)layout.findViewById(R.id.tp_hourpicker);
        // 24-hour display lets the hour read back from getCurrentHour map directly onto the 0–23
        // value stored under "hour".
        this.timePicker.setIs24HourView(true);
        this.timePicker.setCurrentHour(this.r_2.getInt("hour"));
        this.timePicker.setCurrentMinute(this.r_2.getInt("minute"));
        this.daySeekBar = (SeekBar)layout.findViewById(R.id.sb_daypicker);
        // The day is stored starting at 1, while progress starts at 0; day 3 becomes progress 2,
        // and the label and the Set button add 1 back.
        this.daySeekBar.setProgress(this.r_2.getInt("day") - 1);
        this.dayLabel = (TextView)layout.findViewById(R.id.tv_daypicker);
        this.dayLabel.setText(this.a(R.string.every_x_days, this.daySeekBar.getProgress() + 1));
        // The listener is attached after the initial progress and label are set, so only later
        // changes go through it.
        this.daySeekBar.setOnSeekBarChangeListener(new DaySeekBarListener(this));
        dialog.setView(layout);
        return dialog;
    }
}
