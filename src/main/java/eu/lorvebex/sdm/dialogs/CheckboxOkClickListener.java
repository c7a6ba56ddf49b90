/*
 * Positive-button handler for CheckboxDialogFragment that saves the checkbox to the app
 * preferences when its state changed, then calls the fragment's okListener.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import eu.lorvebex.sdm.SDMContext;

final class CheckboxOkClickListener implements DialogInterface.OnClickListener {

	final CheckboxDialogFragment fragment;
	final String                 checkboxText;
	final String                 checkboxKey;
	final boolean                checkedState;
	final CheckBox               checkBox;
	final SharedPreferences      preferences;

	CheckboxOkClickListener(final CheckboxDialogFragment checkboxdialogfragment, final String text, final String key, final boolean flag, final CheckBox checkbox) {
		this.fragment = checkboxdialogfragment;
		this.checkboxText = text;
		this.checkboxKey = key;
		this.checkedState = flag;
		this.checkBox = checkbox;
		// Preferences are looked up once, when the listener is built inside the fragment's c, not
		// at click time.
		this.preferences = SDMContext.getInstance(this.fragment.D).getPreferences();
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		// Only persist the checkbox when it was shown and its state changed
		if ((this.checkboxText != null) && (this.checkboxKey != null) && (this.checkedState != this.checkBox.isChecked())) {
			// apply updates the in-memory preferences at once, so okListener already sees the new
			// value; e.g. initial false and checked at click stores true under the key.
			this.preferences.edit().putBoolean(this.checkboxKey, this.checkBox.isChecked()).apply();
		}
		this.fragment.okListener.onAction();
	}
}
