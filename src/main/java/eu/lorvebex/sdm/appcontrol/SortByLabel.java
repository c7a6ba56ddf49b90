/*
 * Orders AppEntry objects alphabetically by label, ignoring case, so "camera" and "Camera" compare
 * equal.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.Comparator;

final class SortByLabel implements Comparator {
    final AppControlWorker worker;

    SortByLabel(AppControlWorker worker) {
        this.worker = worker;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        AppEntry app1 = (AppEntry) obj;
        AppEntry app2 = (AppEntry) obj1;
        return app1.label.compareToIgnoreCase(app2.label);
    }
}
