/*
 * Finds recently modified files in two phases. First, a shell runs one busybox find per search
 * path, filtered by the configured minimum and maximum age in minutes, and collects the printed
 * paths. Then a HybridReader turns those paths into FileEntry objects; excluded entries are
 * dropped and the rest are sorted into the item list. currentTask and currentSearch hold whichever
 * phase is running so onCancel can stop it, and each is cleared when its phase ends. Cancellation
 * is checked between phases through resetIfCanceled.
 */
package eu.lorvebex.sdm.lastmodified;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LastModifiedWorker extends AbstractListWorker {
    public static final Comparator ageComparator = new AgeComparator();
    private StaticShell currentTask;
    private HybridReader currentSearch;

    public LastModifiedWorker(SDMContext sDMContext) {
        super(sDMContext);
        setDescriptionFromRes(11, R.string.navigation_label_lastmodified);
    }

    @Override
    public final String getTrackingCategory() {
        return "LastModified";
    }

    @Override
    public final void onCancel() {
        StaticShell task = this.currentTask;
        // Each phase is stopped only if it is still running; a phase that has finished or not yet
        // started leaves its field null.
        if (task != null && task.isRunning()) {
            task.executor.destroyExecutor();
        }
        HybridReader search = this.currentSearch;
        if (search != null && search.running) {
            search.cancel();
        }
        super.onCancel();
    }

    @Override
    protected final void buildItems() {
        clearItems();
        setTitleRes(R.string.progress_searching);
        boolean rootAccess = this.context.getRootStatus().isRooted();
        List<String> searchPaths = StorageHelper.getStringList(this.prefs, "lastmodified.searchpaths");
        boolean suspicious = false;
        // With configured paths, root stays as the device status allows unless the loop below
        // turns it off. With none, the manager's storage paths are added to the same list and
        // searched without root.
        if (!searchPaths.isEmpty()) {
            // Root is skipped when every search path lies below an accessible storage path.
            boolean allOnRemovable = true;
            for (String searchPath : searchPaths) {
                boolean found = false;
                for (File removablePath : (Iterable<File>) this.context.getStorageManager().getSortedPublicPaths()) {
                    // Matching is a plain string prefix on the absolute path. One match is enough
                    // for that search path, and one unmatched path ends the loop.
                    if (searchPath.startsWith(removablePath.getAbsolutePath())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    allOnRemovable = false;
                    break;
                }
            }
            if (allOnRemovable) {
                suspicious = true;
            }
        } else {
            List<File> systemPaths = this.context.getStorageManager().storagePaths;
            for (File path2 : systemPaths) {
                searchPaths.add(path2.getAbsolutePath());
            }
            rootAccess = false;
        }
        if (suspicious) {
            rootAccess = false;
        }
        ShellBuilder shellBuilder = new ShellBuilder();
        shellBuilder.setRoot(rootAccess);
        shellBuilder.setDebug(SDMContext.isTierTwo());
        shellBuilder.addVariable("BUSYBOX", this.context.getSecondaryPath());
        boolean filesOnly = this.prefs.getBoolean("lastmodified.filesonly", true);
        int maxage;
        // Ages are in minutes. A missing max age means 1440, one day. An unparsable max age is
        // rewritten as Integer.MAX_VALUE, which in effect lifts the upper limit, while an
        // unparsable min age is rewritten as 0.
        try {
            maxage = Integer.parseInt(this.prefs.getString("lastmodified.maxage", Integer.toString(1440)));
        } catch (NumberFormatException e) {
            this.prefs.edit().putString("lastmodified.maxage", Integer.toString(Integer.MAX_VALUE)).commit();
            maxage = Integer.MAX_VALUE;
        }
        int minage;
        try {
            minage = Integer.parseInt(this.prefs.getString("lastmodified.minage", Integer.toString(0)));
        } catch (NumberFormatException e2) {
            this.prefs.edit().putString("lastmodified.minage", Integer.toString(0)).commit();
            minage = 0;
        }
        List<String> results = new ArrayList<String>();
        // Every line the shell prints is appended to results, which the second phase reads as file
        // paths.
        shellBuilder.setOutputLines(results);
        String ft = filesOnly ? "-type f" : "";
        String mt1 = "-mmin +" + minage;
        // A min age of 0 adds no lower bound. For path P, files only, max 1440 and min 30, the
        // command is "$BUSYBOX find <escaped P> -type f -mmin -1440 -mmin +30". It matches files
        // changed more than 30 but less than 1440 minutes ago.
        String mt2 = minage == 0 ? "" : mt1;
        for (String path : searchPaths) {
            shellBuilder.addCommand("$BUSYBOX find " + ShellUtils.escape(path) + " " + ft + " -mmin -" + maxage + " " + mt2 + " ");
        }
        if (!resetIfCanceled()) {
            Logger.debug("SDM:LastModifiedWorker", "Starting to look for files (minAge:" + minage + ", maxAge:" + maxage + ")");
            this.currentTask = shellBuilder.build();
            try {
                // An IOException from the shell is only printed; any lines already collected still
                // go to the second phase unless the run was canceled.
                this.currentTask.execute();
            } catch (IOException e3) {
                e3.printStackTrace();
            } finally {
                this.currentTask = null;
            }
            if (!resetIfCanceled()) {
                this.currentSearch = new HybridReader(this.context);
                for (String filePath : results) {
                    this.currentSearch.addFile(new File(filePath));
                }
                try {
                    // Entries are read with the same root flag as the find run.
                    List<FileEntry> files = this.currentSearch.listAll(rootAccess);
                    if (resetIfCanceled()) {
                        return;
                    }
                    // Entries matching the LASTMODIFIED excludes are dropped before any items are
                    // built.
                    FileOpsHelper.removeExcluded(files, this.context.getExcludesManager().getExcludesFor(ExcludeTag.LASTMODIFIED));
                    for (FileEntry file : files) {
                        // Ignore files dated more than a minute into the future.
                        if (file.modified.getTime() < System.currentTimeMillis() + 60000) {
                            this.items.add(new LastModifiedItem(file));
                        }
                    }
                } catch (IOException e32) {
                    e32.printStackTrace();
                } finally {
                    this.currentSearch = null;
                }
                // Sorting and the count title still run after a reader IOException, so the title
                // then shows how many items were built before the failure.
                Collections.sort(this.items, ageComparator);
                setFormattedTitle(R.string.x_items, new Object[]{this.items.size()});
            }
        }
    }
}
