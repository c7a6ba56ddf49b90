/*
 * Deletes the given explorer entries through the worker, showing a progress title that names a
 * single item or describes a whole selection, then the result summary. onPrepare saves the list's
 * first visible position before the work starts, and onFinished hands that position to scrollToTop
 * once the deletion is done.
 */
package eu.lorvebex.sdm.explorer;

import android.view.View;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.OperationResult;

import java.util.List;

final class DeleteTask extends BaseTask {
    final ExplorerFragment fragment;
    private List files;
    private int firstVisiblePosition;
    private int scrollOffset;

    public DeleteTask(ExplorerFragment explorerFragment, List list) {
        this.fragment = explorerFragment;
        this.files = list;
    }

    @Override
    public final void onPrepare() {
        this.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
        View v = this.fragment.listView.getChildAt(0);
        this.scrollOffset = v != null ? v.getTop() : 0;
    }

    @Override
    public final void execute() {
        ExplorerWorker explorerWorker = (ExplorerWorker) this.fragment.controller;
        List targets = this.files;
        if (explorerWorker.deploy()) {
            // More than one entry gets the generic selection title; the else branch reads element
            // 0, so callers pass at least one entry.
            if (targets.size() > 1) {
                explorerWorker.setTitleRes(R.string.progress_deleting_selection);
            } else {
                explorerWorker.setTitle(explorerWorker.context.context.getString(R.string.progress_deleting_item, new Object[]{((ExplorerEntry) targets.get(0)).file.getName()}));
            }
            Logger.debug("SDM:ExplorerWorker", "Deleting selection");
            // The OperationResult's summary is both logged and set as the final title before
            // finish().
            OperationResult mresults = explorerWorker.deleteEntries(targets);
            Logger.debug("SDM:ExplorerWorker", "Selection deleted:" + mresults.getSummary(explorerWorker.context.context));
            explorerWorker.setTitle(mresults.getSummary(explorerWorker.context.context));
            explorerWorker.finish();
        }
    }

    @Override
    public final void onFinished() {
        this.fragment.scrollToTop(this.firstVisiblePosition);
    }
}
