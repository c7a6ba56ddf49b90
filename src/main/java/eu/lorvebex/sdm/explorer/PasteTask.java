/*
 * Pastes the worker's clipboard into a target directory, copying or moving depending on its cut
 * flag, then refreshes and shows the operation summary as the title. Afterwards the pasted names
 * are found in the refreshed list: each match is checked and the first is scrolled into view.
 */
package eu.lorvebex.sdm.explorer;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PasteTask extends BaseTask {
    final ExplorerFragment explorer;
    private List pastedFiles;
    private File target;

    public PasteTask(ExplorerFragment explorerfragment, File file) {
        pastedFiles = new ArrayList();
        explorer = explorerfragment;
        target = file;
    }

    @Override
    public final void execute() {
        // A copy of the clipboard items is kept so onFinished can match the pasted names.
        pastedFiles.addAll(((ExplorerWorker)explorer.controller).clipboard.items);
        ExplorerWorker explorerworker = (ExplorerWorker)explorer.controller;
        File file = target;
        Tracker tracker = Tracker.getInstance(explorerworker.context.context);
        boolean s = explorerworker.clipboard.cut;
        String s1;
        if (s)
            s1 = "Cut";
        else
            s1 = "Copy";
        tracker.trackEventAction(explorerworker, "Paste", s1);
        if (explorerworker.deploy()) {
            explorerworker.setTitleRes(R.string.progress_pasting);
            OperationResult operationresult = explorerworker.transferFiles(explorerworker.clipboard.items, file, explorerworker.clipboard.cut);
            if (!explorerworker.resetIfCanceled()) {
                explorerworker.setState(1);
                explorerworker.setTitleRes(R.string.progress_refreshing);
                explorerworker.refresh();
                explorerworker.setTitle(operationresult.getSummary(explorerworker.context.context));
                explorerworker.finish();
            }
        }
    }

    @Override
    public final void onFinished() {
        boolean cached = false;
        // Matching is by file name only. Each pasted file checks at most one row, and only the
        // first row found is scrolled to.
        for (int i = 0; i < explorer.listAdapter.getCount(); i++) {
            Iterator iterator = pastedFiles.iterator();
            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                ExplorerEntry explorerentry = (ExplorerEntry) explorer.listAdapter.getItem(i);
                if (explorerentry.file.getName().equals(file.getName())) {
                    if (!cached) {
                        explorer.scrollToPosition(i);
                        cached = true;
                    }
                    explorer.listView.setItemCheckedNoCallback(i);
                    // The loop breaks right after removing, so the iterator is never advanced once
                    // the list has changed.
                    pastedFiles.remove(file);
                    break;
                }
            }
        }

        explorer.invalidateActionMode();
    }
}
