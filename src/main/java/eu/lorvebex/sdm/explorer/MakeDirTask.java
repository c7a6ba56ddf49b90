/*
 * Creates a directory through the explorer's worker and refreshes the listing. When the task
 * completes, it scrolls to the new directory or shows an error toast.
 */
package eu.lorvebex.sdm.explorer;

import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;

final class MakeDirTask extends BaseTask {
    final ExplorerFragment explorer;
    private File dir;
    private boolean success;

    public MakeDirTask(ExplorerFragment explorerfragment, File file) {
        explorer = explorerfragment;
        dir = file;
    }

    @Override
    public final void execute() {
        boolean flag = false;
        ExplorerWorker explorerworker = (ExplorerWorker) explorer.controller;
        File file = dir;
        Tracker.getInstance(explorerworker.context.context).trackEvent(explorerworker, "Make dir");
        // Nothing is created unless the worker deploys and isn't canceled. In those cases success
        // stays false and onFinished shows the error toast.
        if (explorerworker.deploy()) {
            explorerworker.setFormattedTitle(R.string.progress_creating_x, new Object[] {
                file.getName()
            });
            if (!explorerworker.resetIfCanceled()) {
                flag = (new DirectoryCreator(explorerworker.context)).createDirectory(file);
                explorerworker.setTitleRes(R.string.progress_refreshing);
                // The refresh runs after creation whatever its result, so the listing is reloaded
                // before onFinished calls scrollToFile.
                explorerworker.refresh();
                explorerworker.setTitleRes(R.string.done);
                explorerworker.finish();
            }
        }
        success = flag;
    }

    @Override
    public final void onFinished() {
        if (!success)
            Toast.makeText(explorer.mainActivity, explorer.c(R.string.error), Toast.LENGTH_LONG).show();
        else
            explorer.scrollToFile(dir);
    }
}
