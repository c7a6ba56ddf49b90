/*
 * Dialog button handler that ignores the dialog and button arguments and calls a() on the
 * ShareListDialogFragment it was constructed with.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class ShareListDoneClickListener implements DialogInterface.OnClickListener {

	final ShareListDialogFragment fragment;

	ShareListDoneClickListener(final ShareListDialogFragment dialogfragment) {
		this.fragment = dialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.a();
	}
}
