/*
 * Reports the finished selection. It hands the selection adapter's own items list, not a copy,
 * together with the requestCode stored in r_2, to the PathPickerCallback held in s, and then
 * cancels f.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
    final HybridBrowserDialog owner;

    DoneClickListener(HybridBrowserDialog hybridBrowserDialog) {
        this.owner = hybridBrowserDialog;
    }

    @Override
    public final void onClick(View v) {
        ((PathPickerCallback) owner.s).onPathsPicked(owner.selectionAdapter.items, owner.r_2.getString("requestCode"));
        owner.f.cancel();
    }
}
