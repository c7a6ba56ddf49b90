/*
 * Gives FileEntry items the same ordering as FileDepthComparator gives files, using each entry's
 * isDirectory and the absolute path of its file field.
 */
package eu.lorvebex.sdm.tools;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.util.Comparator;

final class ScanEntryDepthComparator implements Comparator {
    // Files sort before directories, deeper paths before shallower ones.
    @Override
    public final int compare(Object first, Object second) {
        // The result stays 1 when the first entry is shallower. For example, /x/y/z against /x/y
        // gives -1, and equal slash counts give 0.
        int result = 1;
        FileEntry entry = (FileEntry) first;
        FileEntry otherEntry = (FileEntry) second;
        if (entry.isDirectory() && !otherEntry.isDirectory()) {
            return 1;
        }
        if (!entry.isDirectory() && otherEntry.isDirectory()) {
            return -1;
        }
        int depth = ScanEntryDepthComparator.pathDepth(entry);
        int otherDepth = ScanEntryDepthComparator.pathDepth(otherEntry);
        if (depth > otherDepth) {
            result = -1;
        } else if (depth >= otherDepth) {
            result = 0;
        }
        return result;
    }

    private static int pathDepth(FileEntry entry) {
        int depth = 0;
        // Depth is the number of '/' characters in the absolute path of the wrapped file.
        String path = entry.file.getAbsolutePath();
        for (char c : path.toCharArray()) {
            if (c != '/') continue;
            ++depth;
        }
        return depth;
    }
}
