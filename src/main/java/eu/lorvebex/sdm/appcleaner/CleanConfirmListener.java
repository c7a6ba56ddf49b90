/*
 * Checkbox-dialog callback for app cleaning: when the dialog fires onAction, the AppJunk list it
 * was built with goes to a new CleanTask started on the fragment.
 */
package eu.lorvebex.sdm.appcleaner;

import eu.lorvebex.sdm.dialogs.CheckboxCallback;

import java.util.List;

/**
 * OK in the clean confirmation: cleans the confirmed apps.
 */
final class CleanConfirmListener implements CheckboxCallback {
    final AppCleanerFragment fragment;
    /**
     * Passed on as given; CleanTask copies it when built.
     */
    final List<AppJunk> list;

    CleanConfirmListener(AppCleanerFragment fragment, List<AppJunk> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void onAction() {
        fragment.startTask(new CleanTask(fragment, list));
    }
}
