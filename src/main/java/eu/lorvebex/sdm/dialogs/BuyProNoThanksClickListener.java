/*
 * Dialog button handler that ignores the dialog and button arguments and calls a() on the
 * BuyProDialogFragment it was constructed with.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class BuyProNoThanksClickListener implements DialogInterface.OnClickListener {

	final BuyProDialogFragment fragment;

	BuyProNoThanksClickListener(final BuyProDialogFragment dialogfragment) {
		this.fragment = dialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.a();
	}
}
