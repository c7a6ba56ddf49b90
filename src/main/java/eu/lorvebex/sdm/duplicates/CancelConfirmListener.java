/*
 * Dialog cancel handler for the deletion confirmation; its click does nothing, so nothing is
 * deleted.
 */
package eu.lorvebex.sdm.duplicates;

import eu.lorvebex.sdm.dialogs.DialogListener;

final class CancelConfirmListener implements DialogListener {
    final DuplicatesFragment fragment;

    CancelConfirmListener(DuplicatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
    }
}
