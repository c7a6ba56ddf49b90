/*
 * Callback interface with one no-argument method, onConfirm, for implementers to override.
 */
package eu.lorvebex.sdm.dialogs;

public interface ConfirmCallback {
    void onConfirm();
}
