package eu.lorvebex.sdm.overview;

import android.view.View;

import eu.lorvebex.sdm.dialogs.TextListDialogFragment;

/**
 * Opens a text list dialog with the item's details, read when the click happens.
 */
final class ActionClickListener implements View.OnClickListener {
    final ActionLinkItem item;
    final android.support.v7.a.f context;

    ActionClickListener(ActionLinkItem item, android.support.v7.a.f context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        TextListDialogFragment.createInstance(item.details).showDialog(context);
    }
}
