/*
 * Positive-button handler for ShareListDialogFragment that passes the dialog title and the list of
 * lines captured when the dialog was built to ShareHelper.shareText, using the fragment's D.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

import eu.lorvebex.sdm.tools.ShareHelper;

import java.util.ArrayList;

final class ShareClickListener implements DialogInterface.OnClickListener {

	final ShareListDialogFragment owner;
	final String                  title;
	final ArrayList               items;

	ShareClickListener(final ShareListDialogFragment dialogfragment, final String title, final ArrayList arraylist) {
		this.owner = dialogfragment;
		this.title = title;
		this.items = arraylist;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		new ShareHelper(this.owner.D).shareText(this.title, this.items);
	}
}
