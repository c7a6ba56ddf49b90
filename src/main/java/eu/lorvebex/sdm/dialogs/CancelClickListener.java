/*
 * Dialog button handler that ignores its arguments and calls a() on the SupportDialogFragment it
 * was built with.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final SupportDialogFragment fragment;

	CancelClickListener(final SupportDialogFragment dialogfragment) {
		this.fragment = dialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.a();
	}
}
