package eu.lorvebex.sdm.databases;

import java.util.Comparator;

/**
 * Biggest database first; equal sizes give 0, so the stable sort keeps their order.
 */
final class DatabasesSizeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return Long.compare(((DatabaseFile) o2).getSize(), ((DatabaseFile) o1).getSize());
    }
}
