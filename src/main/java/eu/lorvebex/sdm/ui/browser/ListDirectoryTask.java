/*
 * Lists one directory in the background and, on success, installs the result in the
 * HybridBrowserDialog. onPreExecute fetches the SDMContext and shows the working layout.
 * doInBackground reads the directory through HybridReader, filters and sorts the entries, and on
 * the first run also resolves any initially selected paths. onPostExecute restores the views and,
 * only if reading succeeded, replaces the selection, the browser contents and the current
 * directory.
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
import java.util.List;

final class ListDirectoryTask extends AsyncTask {
    private final File directory;
    private final boolean allowRoot;
    private final boolean dirsOnly;
    final HybridBrowserDialog owner;
    private SDMContext core;

    private ArrayList results = new ArrayList();
    /**
     * Holds the selection as it stood when this task was constructed. onPostExecute replaces the
     * adapter's selection with this list plus any resolved initial paths.
     */
    private final ArrayList selectedEntries = new ArrayList();

    public ListDirectoryTask(HybridBrowserDialog hybridBrowserDialog, File directory, boolean dirsOnly, boolean allowRoot) {
        this.owner = hybridBrowserDialog;
        this.directory = directory;
        this.dirsOnly = dirsOnly;
        this.allowRoot = allowRoot;
        this.selectedEntries.addAll(hybridBrowserDialog.selectionAdapter.items);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadEntries();
    }

    private Boolean loadEntries() {
        // Root is used only when it is allowed, available and needed; a readable directory is
        // always read without it. Example: allowRoot true, root present and the directory readable
        // gives hasRoot false.
        boolean hasRoot = this.allowRoot && SDMContext.getInstance(this.owner.D.getApplicationContext()).getRootStatus().hasRoot();
        if (this.directory.canRead()) {
            hasRoot = false;
        }

        // core comes from onPreExecute, which runs before this method.
        final HybridReader reader = new HybridReader(this.core);
        reader.addPath(this.directory.getAbsolutePath());

        try {
            results.addAll(reader.listTopLevel(hasRoot));
        }
        catch (IOException error) {
            error.printStackTrace();
            return false;
        }

        // Keep directories, and regular files unless only directories are shown
        final Iterator iterator = this.results.iterator();
        while (iterator.hasNext()) {
            FileEntry entry = (FileEntry) iterator.next();

            // Parsed as (regular file and dirsOnly) or (neither directory nor regular file). So
            // entries of any other type are always dropped, and files are dropped only in
            // directory-only mode.
            if (entry.isRegularFile() && this.dirsOnly || !entry.isDirectory() && !entry.isRegularFile()) {
                iterator.remove();
            }
        }

        FileComparators.sortEntries(this.results);

        // The path list placed by newInstance is resolved only once, because the key is removed
        // below.
        if (this.owner.r_2.containsKey("selection")) {
            final List selectionList = this.owner.r_2.getStringArrayList("selection");
            final HybridReader selectionReader = new HybridReader(this.core);
            boolean requiresRoot = false;

            boolean needsRoot = this.allowRoot && core.getRootStatus().hasRoot();

            for (Object temp : selectionList) {
                final String path = (String) temp;
                // Root is requested if at least one path is unreadable; once such a path is found,
                // later paths are not checked.
                if (!requiresRoot && !new File(path).canRead()) {
                    requiresRoot = true;
                }
                selectionReader.addPath(path);
            }

            try {
                // Equivalent to requiresRoot && needsRoot. If the read fails, only the snapshot
                // taken in the constructor remains.
                this.selectedEntries.addAll(selectionReader.listAll(requiresRoot ? needsRoot : false));
            }
            catch (IOException error) {
                error.printStackTrace();
            }

            this.owner.r_2.remove("selection");
        }

        return true;
    }

    @Override
    protected final void onPostExecute(Object value) {
        final Boolean result = (Boolean) value;

        this.owner.progressBar.hide();

        this.owner.workingLayout.setVisibility(View.GONE);
        this.owner.browserBar.setVisibility(View.VISIBLE);
        this.owner.browserList.setVisibility(View.VISIBLE);

        // On failure the views become visible again, but both adapters and browserBar keep the
        // previous directory.
        if (result) {
            this.owner.selectionAdapter.setItems(selectedEntries);
            this.owner.selectionAdapter.notifyDataSetChanged();
            this.owner.updateSelectionLabel();

            this.owner.browserBar.setCurrentDirectory(this.directory);
            // Storing the new directory as startPath lets a recreated view open where the user
            // last was.
            this.owner.r_2.putString("startPath", this.owner.browserBar.getCurrentDirectory().getAbsolutePath());
            this.owner.browserAdapter.setItems(this.results);
            this.owner.browserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Set here before doInBackground, so both HybridReader instances there receive it.
        this.core = SDMContext.getInstance(this.owner.D.getApplicationContext());
        this.owner.progressBar.setVisibility(View.VISIBLE);

        this.owner.browserBar.setVisibility(View.GONE);
        this.owner.workingLayout.setVisibility(View.VISIBLE);
        this.owner.browserList.setVisibility(View.GONE);
    }
}
