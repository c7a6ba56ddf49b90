/*
 * Changes permissions of a list of explorer entries through the worker and reselects those entries
 * afterward. execute logs a tracking event, then calls changePermissions only if deploy() succeeds
 * and no cancel is pending. Once done, it refreshes the listing and shows the result summary as
 * the title. onFinished reselects the same entries whatever the outcome.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.List;

final class ChmodTask extends BaseTask {
    final ExplorerFragment fragment;
    private List files;
    private String permissions;
    private boolean recursive;

    public ChmodTask(ExplorerFragment explorerFragment, List mfileEntries, String mpermissions, boolean mrecursive) {
        this.fragment = explorerFragment;
        this.files = mfileEntries;
        this.permissions = mpermissions;
        this.recursive = mrecursive;
    }

    @Override
    public final void execute() {
        ExplorerWorker explorerWorker = (ExplorerWorker) this.fragment.controller;
        List targets = this.files;
        String mode = this.permissions;
        boolean recursive = this.recursive;
        Tracker.getInstance(explorerWorker.context.context).trackEvent(explorerWorker, "Chmod");
        new OperationResult();
        // A failed deploy or a pending cancel ends the task before any file is touched, and
        // finish() is not called.
        if (!explorerWorker.deploy() || explorerWorker.resetIfCanceled()) {
            return;
        }
        // An empty list also skips the change, the refresh and finish().
        if (!targets.isEmpty()) {
            OperationResult result = explorerWorker.changePermissions(targets, mode, recursive);
            // A cancel during the change skips the refresh and the summary title.
            if (!explorerWorker.resetIfCanceled()) {
                explorerWorker.refresh();
                explorerWorker.setTitle(result.getSummary(explorerWorker.context.context));
                explorerWorker.finish();
            }
        }
    }

    @Override
    public final void onFinished() {
        this.fragment.selectItems(this.files);
    }
}
