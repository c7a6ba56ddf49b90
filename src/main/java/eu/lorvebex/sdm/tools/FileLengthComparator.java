/*
 * Sorts File objects by absolute path length, longest first. For /a/b against /a/bc, the second
 * path is longer, so compare returns 1 and /a/bc goes first. Equal lengths compare as 0.
 */
package eu.lorvebex.sdm.tools;

import java.io.File;
import java.util.Comparator;

final class FileLengthComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        File file = (File) first;
        File otherFile = (File) second;
        if (otherFile.getAbsolutePath().length() > file.getAbsolutePath().length()) {
            return 1;
        }
        if (otherFile.getAbsolutePath().length() < file.getAbsolutePath().length()) {
            return -1;
        }
        return 0;
    }
}
