/*
 * Orders AppEntry objects by getTotalSize descending, largest first. The first call on each entry
 * computes and caches its size, so sorting also fills in those totals.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.Comparator;

final class SortBySize implements Comparator {
    final AppControlWorker worker;

    SortBySize(AppControlWorker appcontrolworker) {
        worker = appcontrolworker;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        AppEntry first = (AppEntry) obj;
        AppEntry second = (AppEntry) obj1;
        int result;
        if (first.getTotalSize() < second.getTotalSize()) {
            result = 1;
        } else if (first.getTotalSize() > second.getTotalSize()) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }
}
