/*
 * Positive-button handler for MessageDialogFragment; it forwards the click to the fragment's
 * okListener, which must still be set at click time.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class MessageOkClickListener implements DialogInterface.OnClickListener {

	final MessageDialogFragment fragment;

	MessageOkClickListener(final MessageDialogFragment messagedialogfragment) {
		this.fragment = messagedialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.okListener.onAction();
	}
}
