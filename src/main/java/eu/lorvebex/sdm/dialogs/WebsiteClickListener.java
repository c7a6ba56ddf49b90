/*
 * Negative-button handler for FollowDialogFragment that hands a fixed website URL together with
 * the fragment's D to Tracker.openUrl.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

import eu.lorvebex.sdm.tools.analytics.Tracker;

final class WebsiteClickListener implements DialogInterface.OnClickListener {

	final FollowDialogFragment fragment;

	WebsiteClickListener(final FollowDialogFragment followdialogfragment) {
		this.fragment = followdialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		Tracker.getInstance(this.fragment.D).openUrl(this.fragment.D, "http://www.developer.example/");
	}
}
