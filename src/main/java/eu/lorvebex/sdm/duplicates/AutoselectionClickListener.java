/*
 * Positive-button handler of the autoselection dialog. It turns the checked radio button into a
 * mode from 1 to 5 (newest, oldest, longest path, shortest path, random), puts it under the
 * autoselection key of a new Bundle, saves it as the default if asked, and hands the bundle to
 * DuplicatesFragment.autoSelect.
 */
package eu.lorvebex.sdm.duplicates;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

import com.sdshendu.qinglsaiogi.R;

final class AutoselectionClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final DuplicatesAutoselectionDialog dialog;
    final SharedPreferences prefs;

    AutoselectionClickListener(final DuplicatesAutoselectionDialog duplicatesAutoselectionDialog, final CheckBox checkBox, final SharedPreferences prefs) {
        this.dialog = duplicatesAutoselectionDialog;
        this.checkBox = checkBox;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Mode 2 is the fallback when no listed button matches, for example when nothing is
        // checked and getCheckedRadioButtonId returns -1.
        int n2 = 2;
        final Bundle arguments = new Bundle();
        if (this.dialog.selectionGroup.getCheckedRadioButtonId() == R.id.autoselection_newest) {
            n2 = 1;
        } else if (this.dialog.selectionGroup.getCheckedRadioButtonId() == R.id.autoselection_oldest) {
            n2 = 2;
        } else if (this.dialog.selectionGroup.getCheckedRadioButtonId() == R.id.autoselection_longestpath) {
            n2 = 3;
        } else if (this.dialog.selectionGroup.getCheckedRadioButtonId() == R.id.autoselection_shortestpath) {
            n2 = 4;
        } else if (this.dialog.selectionGroup.getCheckedRadioButtonId() == R.id.autoselection_random) {
            n2 = 5;
        }
        arguments.putInt("autoselection", n2);
        // The mode reaches preferences only when the default checkbox is ticked. The dialog reads
        // that key to preselect a button by position, so these numbers must stay in step with the
        // button order in its layout.
        if (this.checkBox.isChecked()) {
            this.prefs.edit().putInt("duplicates.autoselection.mode", n2).apply();
        }
        ((DuplicatesFragment) this.dialog.s).autoSelect(arguments);
    }
}
