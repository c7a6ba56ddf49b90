/*
 * Reports a rename choice as the typed new name plus the original path the dialog was opened for.
 */
package eu.lorvebex.sdm.explorer;

interface RenameCallback {
    void onRename(String newName, String path);
}
