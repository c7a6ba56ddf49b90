package eu.lorvebex.sdm.dialogs;

/**
 * A CheckboxCallback written as onClick().
 */
public interface DialogListener extends CheckboxCallback {
    void onClick();

    @Override
    default void onAction() {
        onClick();
    }
}
