/*
 * Dialog OK handler that starts a DeleteTask on the fragment for the item list it was built with,
 * so deletion happens only after confirmation.
 */
package eu.lorvebex.sdm.duplicates;

import java.util.List;

import eu.lorvebex.sdm.dialogs.DialogListener;

final class DeleteConfirmListener implements DialogListener {
    final DuplicatesFragment fragment;
    final List items;

    DeleteConfirmListener(DuplicatesFragment fragment, List checked) {
        this.fragment = fragment;
        this.items = checked;
    }

    @Override
    public final void onClick() {
        fragment.startTask(new DeleteTask(fragment, this.items));
    }
}
