package eu.lorvebex.sdm.explorer;

import java.util.ArrayList;

import eu.lorvebex.sdm.dialogs.ActionCallback;

/**
 * OK of the delete confirmation: deletes the entries that were checked when it was asked.
 */
final class DeleteOkListener implements ActionCallback {
    final ExplorerFragment fragment;
    final ArrayList<ExplorerEntry> items;

    DeleteOkListener(ExplorerFragment fragment, ArrayList<ExplorerEntry> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onAction() {
        this.fragment.startTask(new DeleteTask(this.fragment, this.items));
    }
}
