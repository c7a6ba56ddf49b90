/*
 * Comparator over File objects that queries the file system with isDirectory on each comparison.
 * It measures depth by counting separators in the absolute path.
 */
package eu.lorvebex.sdm.tools;

import java.io.File;
import java.util.Comparator;

final class FileDepthComparator implements Comparator {
    // Files sort before directories, deeper paths before shallower ones.
    @Override
    public final int compare(Object first, Object second) {
        // The result stays 1 when the first path is shallower. For example, /a/b/c (3 slashes)
        // against /a/b (2) gives -1, the reverse gives 1, and equal counts give 0.
        int result = 1;
        File file = (File) first;
        File otherFile = (File) second;
        if (file.isDirectory() && !otherFile.isDirectory()) {
            return 1;
        }
        if (!file.isDirectory() && otherFile.isDirectory()) {
            return -1;
        }
        int depth = FileDepthComparator.pathDepth(file);
        int otherDepth = FileDepthComparator.pathDepth(otherFile);
        if (depth > otherDepth) {
            result = -1;
        } else if (depth >= otherDepth) {
            result = 0;
        }
        return result;
    }

    /**
     * Only '/' characters are counted, so a repeated or trailing slash adds to the depth.
     */
    private static int pathDepth(File file) {
        int depth = 0;
        String path = file.getAbsolutePath();
        for (char c : path.toCharArray()) {
            if (c != '/') continue;
            ++depth;
        }
        return depth;
    }
}
