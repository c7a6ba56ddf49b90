/*
 * Negative-button handler for CheckboxDialogFragment; it calls onAction on the fragment's
 * cancelListener, which the fragment only wires up when that listener was non-null.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

final class CheckboxCancelClickListener implements DialogInterface.OnClickListener {

	final CheckboxDialogFragment fragment;

	CheckboxCancelClickListener(final CheckboxDialogFragment checkboxdialogfragment) {
		this.fragment = checkboxdialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.cancelListener.onAction();
	}
}
