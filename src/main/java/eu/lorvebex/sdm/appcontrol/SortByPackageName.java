/*
 * Orders AppEntry objects by package name, ignoring case, so "com.b" sorts after "com.A".
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.Comparator;

final class SortByPackageName implements Comparator {
    final AppControlWorker worker;

    SortByPackageName(AppControlWorker appcontrolworker) {
        worker = appcontrolworker;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        AppEntry first = (AppEntry) obj;
        AppEntry second = (AppEntry) obj1;
        return first.packageName.compareToIgnoreCase(second.packageName);
    }
}
