/*
 * Holds a file, a timestamp and a copy of a child list, so later changes to the caller's list
 * don't reach the snapshot.
 */
package eu.lorvebex.sdm.explorer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileSnapshot {
    final long timestamp;
    final List children;
    final File file;

    FileSnapshot(long timestamp1, File file1, List list) {
        timestamp = timestamp1;
        file = file1;
        children = new ArrayList();
        children.addAll(list);
    }
}
