/*
 * Renames one explorer entry through the worker and refreshes the listing. Afterwards it scrolls
 * to the renamed file or shows a rename-not-possible dialog.
 */
package eu.lorvebex.sdm.explorer;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.dialogs.MessageDialogFragment;
import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;

final class RenameTask extends BaseTask {
    final ExplorerFragment explorer;
    private ExplorerEntry item;
    private String newName;
    private boolean success = false;

    public RenameTask(ExplorerFragment explorerfragment, ExplorerEntry explorerentry, String s) {
        explorer = explorerfragment;
        newName = s;
        item = explorerentry;
    }

    @Override
    public final void execute() {
        boolean flag = false;
        ExplorerWorker explorerworker = (ExplorerWorker) explorer.controller;
        ExplorerEntry explorerentry = item;
        String s = newName;
        Tracker.getInstance(explorerworker.context.context).trackEvent(explorerworker, "Rename");
        if (explorerworker.deploy()) {
            // The progress title is set only after deploy and the cancel check pass. If either
            // fails, success stays false and the failure dialog appears.
            if (!explorerworker.resetIfCanceled()) {
                explorerworker.setTitle(explorerworker.context.context.getString(R.string.progress_renaming_item, new Object[]{
                    explorerentry.file.getName()
                }));
                flag = explorerworker.rename(explorerentry, s);
                explorerworker.setTitleRes(R.string.progress_refreshing);
                explorerworker.refresh();
                explorerworker.finish();
            }
        }
        success = flag;
    }

    @Override
    public final void onFinished() {
        if (!success) {
            // Both strings are resolved through the fragment, and the dialog's OK listener is the
            // no-op callback.
            MessageDialogFragment messagedialogfragment = MessageDialogFragment.createInstanceWithTitle(explorer.c(R.string.rename_dialog_title), explorer.c(R.string.not_possible));
            messagedialogfragment.okListener = new RenameDialogCallback(this);
            messagedialogfragment.showDialog(explorer.mainActivity);
        } else {
            // The new path is rebuilt from the old parent plus newName. For example, renaming
            // /x/a.txt to b.txt scrolls to /x/b.txt.
            explorer.scrollToFile(new File(item.file.getParent(), newName));
        }
    }
}
