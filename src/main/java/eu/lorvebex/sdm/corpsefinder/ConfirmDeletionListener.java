package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.dialogs.CheckboxCallback;

import java.util.List;

/**
 * OK of the deletion confirmation: deletes the rows the dialog was opened for.
 */
final class ConfirmDeletionListener implements CheckboxCallback {
    final CorpseFinderFragment fragment;
    final List<CorpseItem> items;

    ConfirmDeletionListener(CorpseFinderFragment fragment, List<CorpseItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onAction() {
        fragment.startTask(new CleanTask(fragment, items));
    }
}
