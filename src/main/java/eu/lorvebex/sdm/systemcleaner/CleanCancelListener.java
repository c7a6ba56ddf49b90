package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.dialogs.CheckboxCallback;

/**
 * Cancel in the clean confirmation: nothing is cleaned. Setting it gives the dialog its Cancel
 * button.
 */
final class CleanCancelListener implements CheckboxCallback {
    final SystemCleanerFragment fragment;

    CleanCancelListener(SystemCleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
    }
}
