/*
 * Negative-button listener for the recurrence picker; its click does nothing beyond the
 * AlertDialog's usual dismissal.
 */
package eu.lorvebex.sdm.scheduler;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final RecurrencePickerDialog picker;

    CancelClickListener(RecurrencePickerDialog picker) {
        super();
        this.picker = picker;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
