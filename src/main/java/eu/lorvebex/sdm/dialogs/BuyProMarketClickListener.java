/*
 * Positive-button handler for BuyProDialogFragment; it passes the fragment's D to
 * MarketHelper.openProVersion and does nothing else.
 */
package eu.lorvebex.sdm.dialogs;

import android.content.DialogInterface;

import eu.lorvebex.sdm.tools.MarketHelper;

final class BuyProMarketClickListener implements DialogInterface.OnClickListener {

	final BuyProDialogFragment fragment;

	BuyProMarketClickListener(final BuyProDialogFragment buyprodialogfragment) {
		this.fragment = buyprodialogfragment;
	}

	@Override public final void onClick(final DialogInterface dialog, final int which) {
		MarketHelper.openProVersion(this.fragment.D);
	}
}
