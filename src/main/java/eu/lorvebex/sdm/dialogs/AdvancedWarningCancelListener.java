/*
 * Negative-button handler for AdvancedWarningDialogFragment; it only reads the fragment's callback
 * into a local, so pressing cancel invokes no callback method.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class AdvancedWarningCancelListener implements DialogInterface.OnClickListener {

	final AdvancedWarningDialogFragment fragment;

	AdvancedWarningCancelListener(final AdvancedWarningDialogFragment advancedwarningdialogfragment) {
		this.fragment = advancedwarningdialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		final AdvancedWarningCallback callback = this.fragment.callback;
	}
}
