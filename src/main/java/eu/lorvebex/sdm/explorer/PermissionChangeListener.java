/*
 * Turns a chosen permission string into a ChmodTask on the captured entries and starts it through
 * the fragment. The two methods differ only in the recursive flag passed to the task. Each call
 * logs the string first and starts its own task, so applying twice runs two changes.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.tools.Logger;

import java.util.List;

final class PermissionChangeListener implements PermissionCallback {
    final ExplorerFragment fragment;
    final List files;

    PermissionChangeListener(ExplorerFragment explorerFragment, List list) {
        this.fragment = explorerFragment;
        this.files = list;
    }

    @Override
    public final void applyRecursive(String permissions) {
        Logger.debug("SDM:ExplorerFragment", "New permissions are " + permissions);
        this.fragment.startTask(new ChmodTask(this.fragment, this.files, permissions, true));
    }

    @Override
    public final void applyNonRecursive(String permissions) {
        Logger.debug("SDM:ExplorerFragment", "New permissions are " + permissions);
        this.fragment.startTask(new ChmodTask(this.fragment, this.files, permissions, false));
    }
}
