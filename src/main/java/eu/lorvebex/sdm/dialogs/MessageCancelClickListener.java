/*
 * Negative-button handler for MessageDialogFragment that calls onAction on the fragment's
 * cancelListener, which is only wired when that field was non-null.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class MessageCancelClickListener implements DialogInterface.OnClickListener {

	final MessageDialogFragment fragment;

	MessageCancelClickListener(final MessageDialogFragment messagedialogfragment) {
		this.fragment = messagedialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.cancelListener.onAction();
	}
}
