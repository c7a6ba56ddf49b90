/*
 * Positive-button handler for AdvancedWarningDialogFragment that forwards the click by calling
 * onAction on the fragment's callback, so that field must be non-null by then.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class AdvancedWarningOkListener implements DialogInterface.OnClickListener {

	final AdvancedWarningDialogFragment fragment;

	AdvancedWarningOkListener(final AdvancedWarningDialogFragment advancedwarningdialogfragment) {
		this.fragment = advancedwarningdialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.callback.onAction();
	}
}
