/*
 * Holds one queued batch of entries with its callback; recursive carries deleteFiles' du flag and
 * picks rm -r over rmdir.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.List;

final class DeleteTask {
    final List paths;
    final boolean recursive;
    final DeleteCallback callback;

    public DeleteTask(List paths, boolean recursive, DeleteCallback callback) {
        this.paths = paths;
        this.recursive = recursive;
        this.callback = callback;
    }
}
