/*
 * Records the tapped row of the single-choice dialog in IntegerListPreference.selectedIndex;
 * onDialogClosed reads it later, and nothing is stored here.
 */
package eu.lorvebex.sdm.ui;

import android.content.DialogInterface;

final class IntegerListDialogListener implements DialogInterface.OnClickListener {
    final IntegerListPreference preference;

    IntegerListDialogListener(IntegerListPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.preference.selectedIndex = which;
    }
}
