package eu.lorvebex.sdm.overview;

import android.view.View;

import eu.lorvebex.sdm.dialogs.TextListDialogFragment;

/**
 * Opens a text list dialog over the owning item's details. The list is read when the click
 * happens, not when the listener is built.
 */
final class OverviewClickListener implements View.OnClickListener {
    final OverviewItem owner;
    final android.support.v7.a.f context;

    OverviewClickListener(OverviewItem owner, android.support.v7.a.f context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        TextListDialogFragment.createInstance(owner.details).showDialog(context);
    }
}
