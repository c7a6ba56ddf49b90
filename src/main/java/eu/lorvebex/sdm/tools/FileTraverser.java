/*
 * Collects readable entries below a directory, breadth first, using pending as a work queue. The
 * start directory's children are queued first, and each readable directory taken off the front
 * adds its own children to the back. The start directory itself is not returned. listener is final
 * and null, so entries always go into the returned list.
 */
package eu.lorvebex.sdm.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileTraverser {
    private final List pending = new ArrayList();
    private final FileVisitor listener = null;

    public final List traverse(File file) {
        Logger.debug("SDM:Biggest:Traverser", "Beginning scan...");
        // pending is an instance field that is reset here, so one traverser must not run two scans
        // at once.
        this.pending.clear();
        ArrayList<File> result = new ArrayList<File>();
        File[] files = file.listFiles();
        // listFiles returns null when the start is not a readable directory, and an empty list is
        // returned then.
        if (files != null) {
            this.pending.addAll(Arrays.asList(files));
            while (!this.pending.isEmpty()) {
                File current = (File) this.pending.get(0);
                // Unreadable entries are neither collected nor descended into, but they are still
                // removed from the queue below.
                if (current.canRead()) {
                    if (current.isDirectory() && current.listFiles() != null) {
                        this.pending.addAll(Arrays.asList(current.listFiles()));
                    }
                    if (this.listener != null) {
                        this.listener.visit(current);
                    } else {
                        result.add(current);
                    }
                }
                this.pending.remove(0);
            }
            Logger.debug("SDM:Biggest:Traverser", "... finished scan!");
        }
        return result;
    }
}
