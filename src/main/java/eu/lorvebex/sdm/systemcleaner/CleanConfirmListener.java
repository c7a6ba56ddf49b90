/*
 * Checkbox-dialog callback that starts a CleanTask on the SystemCleanerFragment with the list it
 * was given.
 */
package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.dialogs.CheckboxCallback;

import java.util.List;

/**
 * OK in the clean confirmation: cleans the confirmed filters.
 */
final class CleanConfirmListener implements CheckboxCallback {
    final SystemCleanerFragment fragment;
    /**
     * Raw List handed on to CleanTask as received, without copying.
     */
    final List files;

    CleanConfirmListener(SystemCleanerFragment fragment, List files) {
        this.fragment = fragment;
        this.files = files;
    }

    @Override
    public final void onAction() {
        fragment.startTask(new CleanTask(fragment, files));
    }
}
