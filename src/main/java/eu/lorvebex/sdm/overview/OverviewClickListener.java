package eu.lorvebex.sdm.overview;

import android.view.View;

import eu.lorvebex.sdm.dialogs.TextListDialogFragment;

/**
 * Opens a text list dialog over the owning DeviceItem's items. The list is read when the click
 * happens, not when the listener is built.
 */
final class OverviewClickListener implements View.OnClickListener {
    final DeviceItem owner;
    final android.support.v7.a.f context;

    OverviewClickListener(DeviceItem owner, android.support.v7.a.f context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        TextListDialogFragment.createInstance(owner.items).showDialog(context);
    }
}
