package eu.lorvebex.sdm.appcleaner;

import java.util.Comparator;

/**
 * By display name, ascending and ignoring case.
 */
final class AppJunkNameComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ((AppJunk) a).getDisplayName().compareToIgnoreCase(((AppJunk) b).getDisplayName());
    }
}
