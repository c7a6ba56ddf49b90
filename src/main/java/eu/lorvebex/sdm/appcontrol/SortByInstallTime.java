/*
 * Orders AppEntry objects by installTime descending, newest first, since the smaller time compares
 * as greater. Example: 200 against 100 returns -1, so the entry with 200 sorts ahead.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.Comparator;

final class SortByInstallTime implements Comparator {
    final AppControlWorker worker;

    SortByInstallTime(AppControlWorker appcontrolworker) {
        this.worker = appcontrolworker;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        AppEntry appentry1 = (AppEntry) obj;
        AppEntry appentry2 = (AppEntry) obj1;
        int ret;
        if (appentry1.installTime < appentry2.installTime) {
            ret = 1;
        } else if (appentry1.installTime > appentry2.installTime) {
            ret = -1;
        } else {
            ret = 0;
        }
        return ret;
    }
}
