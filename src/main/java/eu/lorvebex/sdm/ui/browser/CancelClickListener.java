package eu.lorvebex.sdm.ui.browser;

import android.view.View;

/**
 * Closes the dialog without handing back a selection.
 */
final class CancelClickListener implements View.OnClickListener {
    final HybridBrowserDialog owner;

    CancelClickListener(HybridBrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.f.cancel();
    }
}
