/*
 * Warning dialog whose message is R.string.preferences_advanced_warning, with OK and cancel
 * buttons wired to listener classes that hold this fragment; OK reaches the caller through the
 * public callback field.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.sdshendu.qinglsaiogi.R;

public final class AdvancedWarningDialogFragment extends DismissSafeDialogFragment {
	/**
	 * Must be set before the user presses OK, because AdvancedWarningOkListener calls onAction on
	 * it without a null check.
	 */
	public AdvancedWarningCallback callback;

	public static AdvancedWarningDialogFragment createInstance() {
		AdvancedWarningDialogFragment dialogfragment = new AdvancedWarningDialogFragment();
		android.os.Bundle bundle = new Bundle();
		dialogfragment.f(bundle);
		return dialogfragment;
	}

	@Override public final Dialog c(final Bundle savedInstanceState) {
		return new AlertDialog.Builder(D).setTitle(R.string.title_confirmation).setIcon(R.drawable.ic_warning).setMessage(R.string.preferences_advanced_warning).setPositiveButton(R.string.button_ok, new AdvancedWarningOkListener(this)).setNegativeButton(R.string.button_cancel, new AdvancedWarningCancelListener(this)).create();
	}
}
