/*
 * Runs on the UI thread after the worker resets. It clears the dialog's busy flag and, if a worker
 * is still attached, replaces the dialog's app with the worker's item for the same package. It
 * then redraws the list and re-enables it.
 */
package eu.lorvebex.sdm.appcontrol;

import eu.lorvebex.sdm.AbstractListWorker;

import java.util.Iterator;

final class RefreshRunnable implements Runnable {
    final AppControlDialog dialog;

    RefreshRunnable(AppControlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // busy is cleared even when no worker is attached.
        dialog.busy = false;
        if (dialog.worker != null) {
            AbstractListWorker worker = dialog.worker;
            String packageName = dialog.app.packageName;
            // look up the current entry for the shown package, null if it is gone
            AppEntry found = null;
            Iterator iterator = worker.items.iterator();
            while (iterator.hasNext()) {
                AppEntry entry = (AppEntry) iterator.next();
                if (entry.packageName.equals(packageName)) {
                    found = entry;
                    break;
                }
            }
            dialog.app = found;
            dialog.adapter.notifyDataSetChanged();
            dialog.listView.setEnabled(true);
        }
    }
}
