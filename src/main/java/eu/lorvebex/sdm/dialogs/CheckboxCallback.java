package eu.lorvebex.sdm.dialogs;

/**
 * Button callback of CheckboxDialogFragment, called after the checkbox state is stored.
 */
public interface CheckboxCallback {
    void onAction();
}
