/*
 * Creates one directory off the main thread, then relists the dialog's current directory so the
 * new folder shows up. onPreExecute fetches the SDMContext that doInBackground hands to
 * DirectoryCreator, so core is set before the background step runs.
 */
package eu.lorvebex.sdm.ui.browser;

import android.os.AsyncTask;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.explorer.DirectoryCreator;

import java.io.File;

final class CreateFolderTask extends AsyncTask {
    final HybridBrowserDialog owner;
    private SDMContext core;
    private File target;

    public CreateFolderTask(HybridBrowserDialog owner, File target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        final DirectoryCreator creator = new DirectoryCreator(this.core);
        creator.createDirectory(this.target);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Lists browserBar's current directory, which is the parent of target when the task came
        // from onNewItem and the bar has not moved since.
        this.owner.currentTask = new ListDirectoryTask(this.owner, this.owner.browserBar.getCurrentDirectory(), this.owner.dirsOnly, this.owner.allowRoot);
        this.owner.currentTask.execute(new Void[0]);
    }

    @Override
    protected final void onPreExecute() {
        this.core = SDMContext.getInstance(this.owner.D.getApplicationContext());
    }
}
