/*
 * Creates a file via FileTouchChecker through the explorer's worker and refreshes the listing.
 * Once finished, it either scrolls to the new file or shows a long error toast.
 */
package eu.lorvebex.sdm.explorer;

import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;

final class MakeFileTask extends BaseTask {
    final ExplorerFragment explorer;
    private File file;
    private boolean success;

    public MakeFileTask(ExplorerFragment explorerfragment, File file1) {
        explorer = explorerfragment;
        file = file1;
    }

    @Override
    public final void execute() {
        boolean flag = false;
        ExplorerWorker explorerworker = (ExplorerWorker) explorer.controller;
        File file1 = file;
        Tracker.getInstance(explorerworker.context.context).trackEvent(explorerworker, "Make file");
        // If deploy fails or the task is canceled, flag stays false, so onFinished reports an
        // error even though no creation was attempted.
        if (explorerworker.deploy()) {
            explorerworker.setFormattedTitle(R.string.progress_creating_x, new Object[] {
                file1.getName()
            });
            if (!explorerworker.resetIfCanceled()) {
                flag = (new FileTouchChecker(explorerworker.context)).createFile(file1);
                explorerworker.setTitleRes(R.string.progress_refreshing);
                // The refresh comes before finish, so the listing is reloaded before onFinished
                // scrolls to the file.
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
            explorer.scrollToFile(file);
    }
}
