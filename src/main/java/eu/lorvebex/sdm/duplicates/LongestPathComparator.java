/*
 * Orders duplicates by path depth, deepest first, by counting the pieces of the absolute path
 * split on "/". /a/b/c gives 4 pieces and /a/b gives 3, so /a/b/c sorts first. Equal depths return
 * 0 and keep their input order.
 */
package eu.lorvebex.sdm.duplicates;

import java.util.Comparator;

final class LongestPathComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        final DuplicateFile duplicateFile = (DuplicateFile)o;
        final DuplicateFile duplicateFile2 = (DuplicateFile)o2;
        final int length = duplicateFile.file.getAbsolutePath().split("/").length;
        final int length2 = duplicateFile2.file.getAbsolutePath().split("/").length;
        if (length2 > length) {
            return 1;
        }
        if (length2 < length) {
            return -1;
        }
        return 0;
    }
}
