/*
 * Shared FileEntry orderings. sortEntries runs two stable sorts, so directories and links end up
 * before regular files, and each group is in case-insensitive name order.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FileComparators {
    public static final Comparator NAME_ORDER = new NameComparator();
    public static final Comparator TYPE_ORDER = new TypeComparator();
    public static final Comparator SIZE_ASC = new SizeAscComparator();
    public static final Comparator SIZE_DESC = new SizeDescComparator();

    public static void sortEntries(List entries) {
        Collections.sort(entries, NAME_ORDER);
        Collections.sort(entries, TYPE_ORDER);
    }
}
