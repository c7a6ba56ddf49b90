/*
 * Dialog button handler for the uninstall-watcher pop-up: it stages the worker, submits a task
 * that deletes a copy of the worker's items, then finishes the activity.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.DialogInterface;

import eu.lorvebex.sdm.tools.BaseTask;

/**
 * Deletes every corpse the package check found, on the service's executor, and closes the pop-up.
 */
final class PopUpDeleteListener implements DialogInterface.OnClickListener {
    final UninstallWatcherPopUpActivity activity;
    final CorpseFinderWorker worker;

    PopUpDeleteListener(UninstallWatcherPopUpActivity activity, CorpseFinderWorker worker) {
        this.activity = activity;
        this.worker = worker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Called on the click thread before the task is queued, so staging is done before the
        // deletion task is submitted.
        worker.stage();
        activity.binder.service.submit(new BaseTask() {
            @Override
            public final void execute() {
                worker.deleteSelection(worker.getItemsCopy());
            }
        });
        activity.finish();
    }
}
