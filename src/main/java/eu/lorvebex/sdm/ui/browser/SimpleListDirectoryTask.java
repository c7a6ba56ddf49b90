/*
 * AsyncTask whose three steps share the dialog's views: onPreExecute shows the progress bar and
 * working layout and hides the bar and list, doInBackground fills results and returns a Boolean,
 * and onPostExecute restores the views in every case. Only on true does it set the bar's directory
 * and the adapter's items, so a failed listing leaves both as they were.
 */
package eu.lorvebex.sdm.ui.browser;

import android.os.AsyncTask;
import android.view.View;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.delete.FileComparators;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists one directory in the background for the single-folder picker; on success it swaps in the
 * listing and the bar's directory together. Like ListDirectoryTask, without the selection.
 */
final class SimpleListDirectoryTask extends AsyncTask {
    private final File directory;
    private final boolean dirsOnly;
    private final boolean allowRoot;
    final SimpleHybridBrowserDialog owner;
    private SDMContext core;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    private final ArrayList results = new ArrayList();

    SimpleListDirectoryTask(SimpleHybridBrowserDialog owner, File directory, boolean dirsOnly, boolean allowRoot) {
        this.owner = owner;
        this.directory = directory;
        this.dirsOnly = dirsOnly;
        this.allowRoot = allowRoot;
    }

    @Override
    protected final void onPreExecute() {
        this.core = SDMContext.getInstance(this.owner.D.getApplicationContext());
        this.owner.progressBar.setVisibility(View.VISIBLE);
        this.owner.browserBar.setVisibility(View.GONE);
        this.owner.workingLayout.setVisibility(View.VISIBLE);
        this.owner.browserList.setVisibility(View.GONE);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // A readable directory is listed without root, even when root is allowed.
        boolean useRoot = this.allowRoot && !this.directory.canRead() && this.core.getRootStatus().hasRoot();
        HybridReader reader = new HybridReader(this.core);
        reader.addPath(this.directory.getAbsolutePath());
        try {
            this.results.addAll(reader.listTopLevel(useRoot));
        } catch (IOException error) {
            error.printStackTrace();
            // Returning false keeps the previous directory and items on screen.
            return false;
        }
        // Keep directories, and regular files unless only directories are shown.
        Iterator iterator = this.results.iterator();
        while (iterator.hasNext()) {
            FileEntry entry = (FileEntry) iterator.next();
            // && binds before ||, so an entry goes when it is a regular file with dirsOnly set, or
            // when it is neither a directory nor a regular file; with dirsOnly false a regular
            // file stays, while an entry that is neither is dropped either way.
            if (entry.isRegularFile() && this.dirsOnly || !entry.isDirectory() && !entry.isRegularFile()) {
                iterator.remove();
            }
        }
        // Sorted in the background so the UI thread only hands the list over.
        FileComparators.sortEntries(this.results);
        return true;
    }

    @Override
    protected final void onPostExecute(Object value) {
        this.owner.progressBar.hide();
        this.owner.workingLayout.setVisibility(View.GONE);
        this.owner.browserBar.setVisibility(View.VISIBLE);
        this.owner.browserList.setVisibility(View.VISIBLE);
        if ((Boolean) value) {
            this.owner.browserBar.setCurrentDirectory(this.directory);
            this.owner.browserAdapter.setItems(this.results);
            this.owner.browserAdapter.notifyDataSetChanged();
        }
    }
}
