/*
 * Icon click handler for a PartitionsLinkItem that builds a PartitionsDialog from the item's
 * partitions at click time and shows it through commitShow.
 */
package eu.lorvebex.sdm.overview;

import android.support.v4.a.af;
import android.view.View;

import eu.lorvebex.sdm.dialogs.DismissSafeDialogFragment;

final class ShowPartitionsClickListener implements View.OnClickListener {
    final PartitionsLinkItem item;
    final android.support.v7.a.f context;

    ShowPartitionsClickListener(PartitionsLinkItem item, android.support.v7.a.f context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DismissSafeDialogFragment mDiaFragment = PartitionsDialog.newInstance(item.partitions);
        af fragmentManager = context.b_3;
        // The canonical class name serves as the dialog's tag, unlike the simple name
        // OpenToolClickListener uses.
        String canonicalName = PartitionsDialog.class.getCanonicalName();
        mDiaFragment.commitShow(fragmentManager.a(), canonicalName, true);
    }
}
