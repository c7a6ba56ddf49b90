/*
 * Finds database files, attributes each one to an owning app, and vacuums the chosen ones.
 * buildItems scans the data directories, or the configured paths, through a HybridReader with
 * DatabasesFileVisitor. It resolves owners with OwnerForensics, drops unknown and home-launcher
 * files and keeps the rest sorted by size. vacuum runs the binary at the context's primary path
 * with VACUUM on each eligible file in one shell, then rescans those paths to record each file's
 * size change in its modified field. The searcher and vacuumer fields hold the running reader or
 * shell so onCancel can stop them mid-run; onSchedule runs the scheduler's scan and clean actions
 * in the given order.
 */
package eu.lorvebex.sdm.databases;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerCallback;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerWorker;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.ProcessKiller;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.Match;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabasesWorker extends AbstractListWorker implements SchedulerCallback {
    public static final Comparator nameComparator;
    /**
     * Orders the scan result before it is published to items.
     */
    private static final Comparator sizeComparator;
    /**
     * Non-null only while a scan or rescan is in progress, so onCancel can cancel it.
     */
    private HybridReader searcher;
    /**
     * Non-null only while the vacuum shell is open; vacuum's finally block closes and clears it.
     */
    private Shell vacuumer;

    public DatabasesWorker(SDMContext context) {
        super(context);
        setDescriptionFromRes(10, R.string.navigation_label_databases);
    }

    static {
        sizeComparator = new DatabasesSizeComparator();
        nameComparator = new DatabasesNameComparator();
    }

    @Override
    public final void onCancel() {
        // Each field is read once into a local, so a field cleared between the null check and the
        // cancel call cannot cause a NullPointerException.
        HybridReader searcher = this.searcher;
        if (searcher != null) {
            searcher.cancel();
        }
        Shell vacuumer = this.vacuumer;
        if (vacuumer != null) {
            vacuumer.cancel();
        }
        super.onCancel();
    }

    @Override
    protected final void buildItems() {
        clearItems();
        setState(1);
        setTitleRes(R.string.progress_searching);
        List<DatabaseFile> databases = new ArrayList();
        // Symlinks are followed when the preference is unset.
        boolean symlinks = this.prefs.getBoolean("databases.symlinks", true);
        if (symlinks) {
            Logger.debug("SDM:DatabasesWorker", "Following symlinks!");
        }
        List excludes = this.context.getExcludesManager().getExcludesFor(ExcludeTag.DATABASES);
        try {
            this.searcher = new HybridReader(this.context, new DatabasesFileVisitor(this, excludes, databases));
            // A cancel during setup returns before any path is read; the finally block still
            // clears searcher.
            if (resetIfCanceled()) {
                return;
            }
            List<String> paths = StorageHelper.getStringList(this.prefs, "databases.searchpaths");
            // An empty databases.searchpaths list means the default data directories are searched,
            // plus the root-only ones on rooted devices. Otherwise only the configured paths are
            // searched.
            if (paths.isEmpty()) {
                this.searcher.addPaths(this.context.getDataDirs());
                if (this.context.getRootStatus().isRooted()) {
                    this.searcher.addPaths(this.context.getDataRootDirs());
                }
            } else {
                for (String path : paths) {
                    this.searcher.addPath(path);
                }
            }
            this.searcher.debug = SDMContext.isTierTwo();
            // Matches go into databases through DatabasesFileVisitor, which also receives the
            // DATABASES excludes; SystemCleanerWorker.EXCLUDED_PATHS are skipped.
            this.searcher.listExcluding(this.context.getRootStatus().isRooted(), symlinks, SystemCleanerWorker.EXCLUDED_PATHS);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The field is cleared even after an IOException, so the scan carries on with whatever
            // was collected.
            this.searcher = null;
        }
        if (!resetIfCanceled()) {
            setTitleRes(R.string.progress_comparing);
            setProgress(0, databases.size());
            // The home activity is resolved once, before the loop, to get the launcher's package
            // name; homePackage stays null if nothing resolves.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            ResolveInfo resolveInfo = getTools().resolveActivity(intent);
            String homePackage = null;
            if (!(resolveInfo == null || resolveInfo.activityInfo == null)) {
                homePackage = resolveInfo.activityInfo.packageName;
            }
            // Databases without a known owner, and those of the home launcher, are dropped
            List<DatabaseFile> homeFiltered = new ArrayList();
            OwnerForensics search = new OwnerForensics(this.context);
            for (DatabaseFile database : databases) {
                AccessLevel access = FileOpsHelper.getAccessLevel(this.context, database.file.getFile());
                // excluded is true exactly when the file is reachable with ROOT or NORMAL access,
                // and vacuum only touches files with this flag set.
                database.excluded = access == AccessLevel.ROOT || access == AccessLevel.NORMAL;
                setMessage(database.file.file.getAbsolutePath());
                OwnerResult result = search.inspect(database.file.getFile());
                // Only the first match supplies the owner, so a file matched by several packages
                // is credited to the first match returned.
                if (result.location.type != LocationType.UNKNOWN && !result.matches.isEmpty()) {
                    Match match = (Match) result.matches.get(0);
                    database.path = match.packageName;
                    database.label = match.label;
                    if (homePackage != null && homePackage.equals(match.packageName)) {
                        homeFiltered.add(database);
                    }
                } else {
                    homeFiltered.add(database);
                }
                incrementProgress();
            }
            // The dropped files are removed after the loop, so the list is not modified while it
            // is being iterated.
            databases.removeAll(homeFiltered);
            setTitleRes(R.string.progress_sorting);
            setState(1);
            // Sorted with sizeComparator, then appended to items, which buildItems cleared at its
            // start.
            Collections.sort(databases, sizeComparator);
            this.items.addAll(databases);
            setFormattedTitle(R.string.found_x_databases, Integer.valueOf(this.items.size()));
        }
    }

    public final boolean hasRemovableItems() {
        for (DatabaseFile file : (List<DatabaseFile>) this.items) {
            if (!file.hasModified() && file.excluded) {
                return true;
            }
        }
        return false;
    }

    public final void vacuum(List vacItems) {
        // Nothing happens unless deploy() returns true and no cancel is pending.
        if (deploy() && !resetIfCanceled()) {
            List list;
            setTitleRes(R.string.sdmvacuum_optimizing);
            setState(1);
            ShellOptions options = new ShellOptions();
            options.addVariable("SQLITE", this.context.getPrimaryPath());
            // Exit codes are ignored, so a failing VACUUM on one file does not stop the loop. The
            // shell runs as root on rooted devices.
            options.ignoreExitCode = true;
            options.setRoot(this.context.getRootStatus().isRooted());
            File sqlitebin = new File(this.context.getPrimaryPath());
            this.vacuumer = options.build();
            try {
                this.vacuumer.open();
                setProgress(0, vacItems.size());
                for (DatabaseFile file : (List<DatabaseFile>) vacItems) {
                    if (!resetIfCanceled()) {
                        // Files with a recorded result, or with excluded false, are skipped but
                        // still counted toward progress.
                        if (file.hasModified() || !file.excluded) {
                            incrementProgress();
                        } else {
                            // The owning app's process is killed first, using the package name in
                            // file.path.
                            ProcessKiller.killProcess(file.path, this.context.context);
                            setMessage(file.file.file.getAbsolutePath());
                            list = new ArrayList();
                            // Each file gets two commands: change to the binary's directory, then
                            // run the binary with the escaped database path and VACUUM. execute
                            // receives the file's index in vacItems as an id, and waitFor makes
                            // the files run one at a time.
                            list.add("cd " + ShellUtils.escape(sqlitebin.getParent()));
                            list.add("./" + sqlitebin.getName() + " " + ShellUtils.escape(file.file.file.getAbsolutePath()) + " VACUUM ");
                            this.vacuumer.execute((String[]) list.toArray(new String[list.size()]), vacItems.indexOf(file), new DatabasesNoopResultListener(this));
                            this.vacuumer.waitFor();
                            incrementProgress();
                        }
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The shell is closed and the field cleared even when open or execute throws.
                this.vacuumer.close();
                this.vacuumer = null;
            }
            if (!resetIfCanceled()) {
                setTitleRes(R.string.sdmvacuum_rechecking);
                List<FileEntry> rescannedFiles = new ArrayList();
                // The rescan covers exactly the paths of vacItems and collects fresh FileEntry
                // sizes into rescannedFiles.
                this.searcher = new HybridReader(this.context, new DatabasesFileCollector(this, rescannedFiles));
                setProgress(0, vacItems.size());
                for (DatabaseFile file2 : (List<DatabaseFile>) vacItems) {
                    if (resetIfCanceled()) {
                        break;
                    }
                    this.searcher.addPath(file2.file.file.getAbsolutePath());
                }
                try {
                    this.searcher.listAll(this.context.getRootStatus().isRooted());
                    this.searcher = null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (!resetIfCanceled()) {
                    setState(1);
                    long freed = 0;
                    for (DatabaseFile file3 : (List<DatabaseFile>) vacItems) {
                        if (file3.excluded) {
                            for (FileEntry file4 : rescannedFiles) {
                                if (file3.file.file.getAbsolutePath().equals(file4.file.getAbsolutePath())) {
                                    // The change is before minus after: 40960 bytes shrinking to
                                    // 32768 gives modified 8192, which is added to freed, while a
                                    // file that grew gets a negative value and adds nothing. The
                                    // new FileEntry replaces the old one, so the adapter shows the
                                    // current size.
                                    file3.modified = file3.file.size.longValue() - file4.size.longValue();
                                    file3.file = file4;
                                    if (file3.modified.longValue() > 0) {
                                        freed += file3.modified.longValue();
                                    }
                                }
                            }
                        }
                    }
                    // The total freed is reported to the tracker and shown in the title before
                    // finish().
                    Tracker.getInstance(this.context.context).trackFreedSpace(this, freed);
                    setFormattedTitle(R.string.x_have_been_freed, Formatter.formatFileSize(this.context.context, freed));
                    finish();
                }
            }
        }
    }

    @Override
    public final void onSchedule(WorkerSpec spec) {
        // A spec for any other worker class is rejected with a RuntimeException.
        if (!spec.workerClassName.equals(DatabasesWorker.class.getName())) {
            throw new RuntimeException("Got served with the wrong task");
        }
        Logger.debug("SDM:DatabasesWorker", "Running ScheduledTask");
        // Actions run in list order, so a clean listed after a scan vacuums that scan's items. A
        // cancel stops the remaining actions.
        for (SchedulerParcel action : (ArrayList<SchedulerParcel>) spec.actions) {
            if (action.key.equals("databases.scan")) {
                buildData();
            } else if (action.key.equals("databases.clean")) {
                List<DatabaseFile> vacuumItems = new ArrayList();
                // The clean action works on a copy of the current items.
                vacuumItems.addAll(this.items);
                vacuum(vacuumItems);
            }
            if (resetIfCanceled()) {
                return;
            }
        }
    }

    @Override
    public final String getTrackingCategory() {
        return "Databases";
    }
}
