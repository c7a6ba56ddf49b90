package eu.lorvebex.sdm.dialogs;

/**
 * OK callback of AdvancedWarningDialogFragment.
 */
public interface AdvancedWarningCallback {
    void onAction();
}
