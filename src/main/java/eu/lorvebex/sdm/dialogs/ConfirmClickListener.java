/*
 * Dialog button handler that ignores which button was pressed and passes the SupportDialogFragment
 * it holds to the static sendSupportMail.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final SupportDialogFragment fragment;

	ConfirmClickListener(final SupportDialogFragment dialogfragment) {
		this.fragment = dialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		SupportDialogFragment.sendSupportMail(this.fragment);
	}
}
