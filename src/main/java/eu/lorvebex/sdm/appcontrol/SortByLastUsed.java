/*
 * Orders AppEntry objects by lastUsedTime descending, most recently used first. Example: 500
 * against 900 returns 1, placing the 900 entry ahead; entries left at 0 fall after larger times.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.Comparator;

final class SortByLastUsed implements Comparator {
    final AppControlWorker worker;

    SortByLastUsed(AppControlWorker appcontrolworker) {
        worker = appcontrolworker;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        AppEntry first = (AppEntry) obj;
        AppEntry second = (AppEntry) obj1;
        int result;
        if (first.lastUsedTime < second.lastUsedTime) {
            result = 1;
        } else if (first.lastUsedTime > second.lastUsedTime) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }
}
