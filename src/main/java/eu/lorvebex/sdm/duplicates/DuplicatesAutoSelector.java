/*
 * Picks which duplicates to delete under one of five modes. Files are grouped by checksum, and
 * each group is ordered by the mode's comparator or shuffled. Every file except the first of each
 * group goes into the returned list, so one copy per group always stays. Each call records the
 * mode through Tracker and the log, and an unknown mode returns an empty list.
 */
package eu.lorvebex.sdm.duplicates;

import android.content.Context;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.analytics.Category;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class DuplicatesAutoSelector implements Category {
    /**
     * Comparators without state, created once in the static block. Mode 1 keeps the newest copy, 2
     * the oldest, 3 the deepest path and 4 the shallowest.
     */
    private static final Comparator newestComparator;
    private static final Comparator oldestComparator;
    private static final Comparator longestPathComparator;
    private static final Comparator shortestPathComparator;
    private final Context context;

    public DuplicatesAutoSelector(final Context context) {
        this.context = context;
    }

    public final List select(final int n, final List list) {
        final ArrayList<DuplicateFile> list2 = new ArrayList();
        if (n == 1) {
            Tracker.getInstance(this.context).trackEventAction(this, "Autoselection", "Newest");
            Logger.debug("doAutoselection", "autoSelection:AUTOSELECTION_NEWEST");
        } else if (n == 2) {
            Tracker.getInstance(this.context).trackEventAction(this, "Autoselection", "Oldest");
            Logger.debug("doAutoselection", "autoSelection:AUTOSELECTION_OLDEST");
        } else if (n == 3) {
            Tracker.getInstance(this.context).trackEventAction(this, "Autoselection", "Longest path");
            Logger.debug("doAutoselection", "autoSelection:AUTOSELECTION_LONGEST_PATH");
        } else if (n == 4) {
            Tracker.getInstance(this.context).trackEventAction(this, "Autoselection", "Shortest path");
            Logger.debug("doAutoselection", "autoSelection:AUTOSELECTION_SHORTEST_PATH");
        } else if (n == 5) {
            Tracker.getInstance(this.context).trackEventAction(this, "Autoselection", "Random");
            Logger.debug("doAutoselection", "autoSelection:AUTOSELECTION_RANDOM");
        } else {
            Tracker.getInstance(this.context).trackEventAction(this, "Autoselection", "None");
            Logger.warn("doAutoselection", "autoSelection:AUTOSELECTION_NONE");
            return list2;
        }
        // Working copy: files are removed from it as they are grouped, so the caller's list is
        // left unchanged.
        final LinkedList<DuplicateFile> list3 = new LinkedList<DuplicateFile>(list);
        final ArrayList<DuplicateFile> list4 = new ArrayList<DuplicateFile>();
        Iterator<DuplicateFile> iterator = list3.iterator();
        // Each pass takes the first remaining file and pulls every later file with the same
        // checksum out of the copy. Because each pass rescans what is left, n files cost on the
        // order of n squared comparisons.
        while (iterator.hasNext()) {
            final DuplicateFile duplicateFile = iterator.next();
            list4.clear();
            list4.add(duplicateFile);
            iterator.remove();
            while (iterator.hasNext()) {
                final DuplicateFile duplicateFile2 = iterator.next();
                if (duplicateFile2.checksum.equals(duplicateFile.checksum)) {
                    list4.add(duplicateFile2);
                    iterator.remove();
                }
            }
            // After sorting, index 0 is the copy that stays. For mode 1 with a group of A
            // (modified at time 5) and C (time 9), the sort gives C, A, so only A is returned. A
            // file with no match forms a group of one and adds nothing.
            if (n == 1) {
                Collections.sort(list4, DuplicatesAutoSelector.newestComparator);
            } else if (n == 2) {
                Collections.sort(list4, DuplicatesAutoSelector.oldestComparator);
            } else if (n == 3) {
                Collections.sort(list4, DuplicatesAutoSelector.longestPathComparator);
            } else if (n == 4) {
                Collections.sort(list4, DuplicatesAutoSelector.shortestPathComparator);
            } else if (n == 5) {
                Collections.shuffle(list4, new Random());
            } else {
                Logger.warn("doAutoselection", "autoSelection:NONE");
            }
            for (int i = 1; i < list4.size(); ++i) {
                list2.add(list4.get(i));
            }
            // The pass removed its files from the copy, so a fresh iterator starts at the next
            // unprocessed file.
            iterator = list3.iterator();
            Logger.debug("doAutoselection", "Remaining autoselection items to process: " + list3.size());
        }
        return list2;
    }

    @Override
    public final String getTrackingCategory() {
        return "Duplicates";
    }

    static {
        newestComparator = new NewestFirstComparator();
        oldestComparator = new OldestFirstComparator();
        longestPathComparator = new LongestPathComparator();
        shortestPathComparator = new ShortestPathComparator();
    }
}
