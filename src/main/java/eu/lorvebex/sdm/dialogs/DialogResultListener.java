package eu.lorvebex.sdm.dialogs;

/**
 * A CheckboxCallback written as onResult().
 */
public interface DialogResultListener extends CheckboxCallback {
    void onResult();

    @Override
    default void onAction() {
        onResult();
    }
}
