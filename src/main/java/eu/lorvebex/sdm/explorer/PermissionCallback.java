/*
 * Receives a chosen permission string, applied either to the entries alone or recursively.
 */
package eu.lorvebex.sdm.explorer;

public interface PermissionCallback {
    void applyNonRecursive(String permissions);

    void applyRecursive(String permissions);
}
