package eu.lorvebex.sdm.explorer;

/**
 * Each action receives the path that was stored in the item dialog's arguments.
 */
interface ItemActionCallback {
    void onCopyPath(String str);

    void onForceOpenAsText(String str);

    void onOpen(String str);
}
