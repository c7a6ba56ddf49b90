/*
 * Runs DirectoryCreator off the UI thread, then relists whatever directory the bar shows, whether
 * or not the folder was created, since doInBackground returns nothing to check.
 */
package eu.lorvebex.sdm.ui.browser;

import android.os.AsyncTask;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.explorer.DirectoryCreator;

import java.io.File;

/**
 * Creates one folder off the UI thread, then relists the bar's current directory.
 */
final class SimpleCreateFolderTask extends AsyncTask {
    final SimpleHybridBrowserDialog owner;
    private SDMContext core;
    private final File target;

    SimpleCreateFolderTask(SimpleHybridBrowserDialog owner, File target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    protected final void onPreExecute() {
        // Fetched on the UI thread before doInBackground uses it.
        this.core = SDMContext.getInstance(this.owner.D.getApplicationContext());
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        new DirectoryCreator(this.core).createDirectory(this.target);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The listing task replaces currentTask and reuses the dialog's dirsOnly and allowRoot
        // settings.
        this.owner.currentTask = new SimpleListDirectoryTask(this.owner, this.owner.browserBar.getCurrentDirectory(), this.owner.dirsOnly, this.owner.allowRoot);
        this.owner.currentTask.execute(new Void[0]);
    }
}
