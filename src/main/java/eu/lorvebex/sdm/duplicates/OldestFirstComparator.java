/*
 * Orders duplicates by modification time, earliest first: for times 5 and 9, the file at 5 sorts
 * first. Equal times return 0, so the stable sort keeps their input order.
 */
package eu.lorvebex.sdm.duplicates;

import java.util.Comparator;

final class OldestFirstComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        final DuplicateFile duplicateFile = (DuplicateFile)o;
        final DuplicateFile duplicateFile2 = (DuplicateFile)o2;
        if (duplicateFile2.modified.getTime() < duplicateFile.modified.getTime()) {
            return 1;
        }
        if (duplicateFile2.modified.getTime() > duplicateFile.modified.getTime()) {
            return -1;
        }
        return 0;
    }
}
