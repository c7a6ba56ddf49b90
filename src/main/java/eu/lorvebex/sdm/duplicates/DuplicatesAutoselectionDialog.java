/*
 * Dialog for choosing the duplicate autoselection mode. c builds an AlertDialog from the
 * radio-group layout and preselects either the button stored in a given bundle or the saved
 * default mode. It wires the buttons to AutoselectionCancelListener and
 * AutoselectionClickListener, and the second one reads selectionGroup when clicked. e stores the
 * checked button id so that c can restore it.
 */
package eu.lorvebex.sdm.duplicates;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.w;
import android.support.v4.a.x;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

public class DuplicatesAutoselectionDialog extends w {
    /**
     * Set by c and read by AutoselectionClickListener and e, so it is null until c has run.
     */
    RadioGroup selectionGroup;

    static DuplicatesAutoselectionDialog newInstance(final DuplicatesFragment duplicatesFragment) {
        final DuplicatesAutoselectionDialog duplicatesAutoselectionDialog = new DuplicatesAutoselectionDialog();
        duplicatesAutoselectionDialog.a((x) duplicatesFragment);
        return duplicatesAutoselectionDialog;
    }

    @Override
    public final Dialog c(final Bundle bundle) {
        final SharedPreferences preferences = SDMContext.getInstance(this.D).getPreferences();
        final View inflate = LayoutInflater.from(this.D).inflate(R.layout.dialog_duplicates_autoselection, null);
        this.selectionGroup = (RadioGroup) inflate.findViewById(R.id.autoselection_group);
        this.selectionGroup.getCheckedRadioButtonId();
        final CheckBox checkbox = (CheckBox) inflate.findViewById(R.id.cb_default);
        // A bundle holds a button id written by e. Without one, the saved mode picks a child by
        // position, mode minus one: a saved 4 checks the fourth button, and the default 2 checks
        // the second.
        if (bundle != null) {
            this.selectionGroup.check(bundle.getInt("selection"));
        } else {
            ((RadioButton) this.selectionGroup.getChildAt(preferences.getInt("duplicates.autoselection.mode", 2) - 1)).setChecked(true);
        }
        return new AlertDialog.Builder(this.D).setTitle(R.string.selection_procedure).setView(inflate).setNegativeButton(this.D.getText(R.string.button_cancel), new AutoselectionCancelListener(this)).setPositiveButton(this.D.getText(R.string.button_set), new AutoselectionClickListener(this, checkbox, preferences)).create();
    }

    @Override
    public final void e(final Bundle bundle) {
        // Written before the superclass call, under the same key that c reads back.
        bundle.putInt("selection", this.selectionGroup.getCheckedRadioButtonId());
        super.e(bundle);
    }
}
