/*
 * Positive-button handler for RootNotDetectedDialogFragment: it opens a Google search for the word
 * root plus Build.MODEL through Tracker.openUrl, then calls dismiss on the fragment's f.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;
import android.os.Build;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class RootSearchClickListener implements DialogInterface.OnClickListener {

	final RootNotDetectedDialogFragment fragment;

	RootSearchClickListener(final RootNotDetectedDialogFragment rootnotdetecteddialogfragment) {
		this.fragment = rootnotdetecteddialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		Tracker.getInstance(this.fragment.D).openUrl(this.fragment.D, "https://www.google.com/search?q=root+" + Build.MODEL);
		this.fragment.f.dismiss();
	}
}
