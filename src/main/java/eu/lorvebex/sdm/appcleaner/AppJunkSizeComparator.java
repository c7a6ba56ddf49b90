/*
 * Orders AppJunk by getSize, largest first, by swapping the arguments to Long.compare.
 */
package eu.lorvebex.sdm.appcleaner;

import java.util.Comparator;

/**
 * Biggest cache first.
 */
final class AppJunkSizeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return Long.compare(((AppJunk) o2).getSize(), ((AppJunk) o1).getSize());
    }
}
