package eu.lorvebex.sdm.appcleaner;

import java.util.Comparator;

/**
 * Biggest cache first.
 */
final class AppJunkSizeComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        long sa = ((AppJunk) a).getSize();
        long sb = ((AppJunk) b).getSize();
        return sb > sa ? 1 : (sb < sa ? -1 : 0);
    }
}
