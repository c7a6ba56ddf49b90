package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.dialogs.CheckboxCallback;

/**
 * Cancel of the deletion confirmation: nothing is deleted.
 */
final class CancelListener implements CheckboxCallback {
    CancelListener(CorpseFinderFragment fragment) {
    }

    @Override
    public final void onAction() {
    }
}
