package eu.lorvebex.sdm.appcleaner;

import eu.lorvebex.sdm.dialogs.CheckboxCallback;

/**
 * Cancel in the clean confirmation: nothing is cleaned. Setting it gives the dialog its Cancel
 * button.
 */
final class CleanCancelListener implements CheckboxCallback {
    final AppCleanerFragment fragment;

    CleanCancelListener(AppCleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
    }
}
