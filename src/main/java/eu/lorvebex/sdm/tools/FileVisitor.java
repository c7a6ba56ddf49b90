/*
 * Callback that FileTraverser's visit branch would call once per readable entry.
 */
package eu.lorvebex.sdm.tools;

import java.io.File;

public interface FileVisitor {
    void visit(File file);
}
