package eu.lorvebex.sdm.dialogs;

/**
 * Button callback of MessageDialogFragment. The dialog calls onAction(); implementers write either
 * onAction() or onConfirm(), and each defaults to the other, so exactly one must be overridden.
 */
public interface ActionCallback {
    default void onAction() {
        onConfirm();
    }

    default void onConfirm() {
        onAction();
    }
}
