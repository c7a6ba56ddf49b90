/*
 * Dialog button handler that ignores the dialog and button arguments and calls a() on the
 * RootNotDetectedDialogFragment given to its constructor.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class RootNotDetectedCloseClickListener implements DialogInterface.OnClickListener {

	final RootNotDetectedDialogFragment fragment;

	RootNotDetectedCloseClickListener(final RootNotDetectedDialogFragment dialogfragment) {
		this.fragment = dialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.a();
	}
}
