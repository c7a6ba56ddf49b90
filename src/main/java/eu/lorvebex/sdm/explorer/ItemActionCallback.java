/*
 * Receives a file path from each button of the item actions dialog.
 */
package eu.lorvebex.sdm.explorer;

interface ItemActionCallback {
    void onCopyPath(String path);

    void onForceOpenAsText(String path);

    void onOpen(String path);
}
