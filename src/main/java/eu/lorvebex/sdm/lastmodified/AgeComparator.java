/*
 * Comparator for LastModifiedItem lists.
 */
package eu.lorvebex.sdm.lastmodified;

import java.util.Comparator;

/**
 * Newest first, by LastModifiedItem.getTimestamp().
 */
final class AgeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Taking o2 before o1 reverses the order, so larger timestamps sort first; Long.compare
        // avoids subtraction overflow.
        return Long.compare(((LastModifiedItem) o2).getTimestamp(), ((LastModifiedItem) o1).getTimestamp());
    }
}
