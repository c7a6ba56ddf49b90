/*
 * Uninstalls the listed apps through the fragment's AppControlWorker: by shell when the device is
 * rooted, by intent otherwise, passing keep to both paths. Each success adds the app's size to the
 * freed total and the statistics, removes the app from worker.items and raises the count. The
 * constructor captures the first visible list row, which onFinished scrolls back to.
 */
package eu.lorvebex.sdm.appcontrol;

import com.sdshendu.qinglsaiogi.R;

import java.util.List;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.ProcessKiller;

final class UninstallTask extends BaseTask {
    final AppControlFragment fragment;
    /**
     * Set true by KeepUninstallConfirmListener and false by UninstallConfirmListener.
     */
    private boolean keep = false;
    private int position = -1;
    private List items;

    public UninstallTask(AppControlFragment fragment, List items, boolean keep) {
        this.fragment = fragment;
        this.items = items;
        this.keep = keep;
        position = fragment.listView.getFirstVisiblePosition();
        if (!fragment.settings.getRootStatus().isRooted()) {
            fragment.pendingPosition = position;
        }
    }

    @Override
    public void execute() {
        AppControlWorker worker = (AppControlWorker) fragment.controller;
        List data = items;
        boolean keep = this.keep;
        if (worker.deploy()) {
            long freedBytes = 0;
            worker.setTitleRes(R.string.progress_deleting_selection);
            worker.setProgress(0, data.size());
            OperationResult result = new OperationResult();
            result.endValue = data.size();
            AppUninstaller uninstaller = new AppUninstaller(worker.context);
            // cachedApps is static and cleared on each run, so it names only this run's packages.
            // Each package is added before the cancel check, so the app at which a cancel stops is
            // still listed.
            AppControlWorker.cachedApps.clear();
            for (Object entry : data) {
                AppControlWorker.cachedApps.add(((AppEntry) entry).packageName);
                if (worker.canceled) {
                    break;
                }
                worker.setMessage(((AppEntry) entry).label);
                ProcessKiller.killProcess(((AppEntry) entry).packageName, worker.context.context);
                Logger.debug("SDM:Uninstaller", "Uninstalling " + ((AppEntry) entry).packageName + "[keep:" + keep + "]");
                ProcessKiller.killProcess(((AppEntry) entry).packageName, uninstaller.sdm.context);
                boolean uninstallResult = false;
                if (uninstaller.sdm.getRootStatus().isRooted()) {
                    boolean uninstallResult2 = uninstaller.uninstallByShell((AppEntry) entry, keep);
                    uninstallResult = uninstallResult2;
                } else {
                    boolean uninstallResult3 = uninstaller.uninstallByIntent((AppEntry) entry, keep);
                    uninstallResult = uninstallResult3;
                }
                // Only a true result counts. With apps of 10 MB, 20 MB and 5 MB where the second
                // fails, freedBytes ends at 15 MB and the count at 2.
                if (Boolean.valueOf(uninstallResult)) {
                    worker.context.getStatistics().finished(((AppEntry) entry).getTotalSize());
                    freedBytes += ((AppEntry) entry).getTotalSize();
                    worker.items.remove(entry);
                    result.startValue += 1L;
                }
                worker.incrementProgress();
            }
            // The freed total is reported once, after the loop, even when the loop stopped on a
            // cancel.
            eu.lorvebex.sdm.tools.analytics.Tracker.getInstance(worker.context.context).trackFreedSpace(worker, freedBytes);
            worker.setTitle(result.getSummary(worker.context.context));
            worker.finish();
        }
    }

    @Override
    public void onFinished() {
        fragment.scrollToPosition(position);
    }
}
