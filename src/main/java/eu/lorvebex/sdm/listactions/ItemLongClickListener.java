/*
 * Opens the full screen for a one-click line on long press, returning openFullUI's result as
 * whether the press was consumed.
 */
package eu.lorvebex.sdm.listactions;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final OneClickFragment fragment;
    final OneClickLine item;

    ItemLongClickListener(OneClickFragment fragment, OneClickLine item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        return this.fragment.openFullUI(this.item);
    }
}
