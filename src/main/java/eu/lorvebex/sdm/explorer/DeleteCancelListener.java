package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.dialogs.ActionCallback;

/**
 * Cancel of the delete confirmation: nothing is deleted.
 */
final class DeleteCancelListener implements ActionCallback {
    final ExplorerFragment fragment;

    DeleteCancelListener(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
    }
}
