/*
 * Scans installed apps for cache junk and deletes what the user selects. buildItems first calls
 * buildAppList, which turns each installed, non-excluded package into an AppJunk. Each AppJunk
 * holds candidate directories, split into root paths and public paths per LocationType, taken from
 * the app's data dir, the shared data dirs, storage paths and clutter database markers. scanCaches
 * then lists the files under those paths and keeps the ones PathFilter accepts and that pass the
 * age limit; without root it records the cache size the system reports instead. deleteSelected
 * works on AppJunk objects from items, so it needs a finished scan. The deleter, streamer and
 * reader fields hold live helpers only while a scan or delete runs, so onCancel can stop them.
 */
package eu.lorvebex.sdm.appcleaner;

import android.content.pm.PackageInfo;
import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerCallback;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.AppTools;
import eu.lorvebex.sdm.tools.Comparators;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.ProcessKiller;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.clutter.ClutterFlag;
import eu.lorvebex.sdm.tools.clutter.FlaggedMarker;
import eu.lorvebex.sdm.tools.delete.ByteCounter;
import eu.lorvebex.sdm.tools.delete.DeleterManager;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.filter.PathFilter;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also a SchedulerCallback, so scheduled runs can replay scan and clean actions through
 * onSchedule.
 */
public class AppCleanerWorker extends AbstractListWorker implements SchedulerCallback {

    /**
     * buildItems uses this when the sort mode preference is "Size", and uses nameComparator for
     * "Name".
     */
    private static final Comparator sizeComparator = new AppJunkSizeComparator();

    private static final Comparator nameComparator = new AppJunkNameComparator();

    /**
     * Set only while deleteSelected runs and nulled in its finally block, so onCancel sees null
     * when no delete is running.
     */
    private DeleterManager deleter;

    /**
     * Created only on a rooted device at the start of scanCaches, then released and nulled when it
     * ends. While it exists, every app takes the root scanning branch.
     */
    private HybridReaderStreamer streamer;

    /**
     * Replaced for each public location type of each app and nulled after each app, so onCancel
     * reaches only the reader that is listing files right now.
     */
    private HybridReader reader;

    public AppCleanerWorker(SDMContext sdmctx) {
        super(sdmctx);
        setDescriptionFromRes(7, R.string.navigation_label_appcleaner);
        // A locked install only changes the title here; the worker is still constructed the same
        // way.
        if (!sdmctx.checkUnlocked(false)) {
            setTitleRes(R.string.requires_pro);
        }
    }

    @Override
    public final String getTrackingCategory() {
        return "AppCleaner";
    }

    @Override
    public final void onCancel() {
        // Each field is copied to a local first, so the null check and the cancel call act on the
        // same object even if the working thread clears the field in between.
        HybridReaderStreamer streamer = this.streamer;
        if (streamer != null) {
            streamer.cancel();
        }
        HybridReader reader = this.reader;
        if (reader != null) {
            reader.cancel();
        }
        DeleterManager deleter = this.deleter;
        if (deleter != null) {
            deleter.cancelAllDeleters();
        }
        super.onCancel();
    }

    /**
     * Returns one AppJunk per kept package, in the order the package list gives them. Returns an
     * empty list if cancellation is seen between packages.
     */
    private ArrayList buildAppList() {
        // Defaults to true, so system packages are scanned unless the preference turns them off.
        boolean getSystemPackages = prefs.getBoolean("appcleaner.getSystemPackages", true);
        ArrayList apps = new ArrayList();
        List appList = context.getContextHelper().getInstalledPackages(0);
        setTitleRes(R.string.progress_building_search_paths);
        List dataDirs = context.getDataDirs();
        List sdcardDirs = context.getStorageManager().getUnsharedPublicPaths();
        ClutterDatabase clutterDatabase = ClutterDatabase.getInstance(context);
        List excludes = context.getExcludesManager().getExcludesFor(ExcludeTag.APPCLEANER);
        Iterator iterator = appList.iterator();
        while (true) {
            if (iterator.hasNext()) {
                // Partial results are dropped on cancel, so callers never get a half-built list.
                if (canceled) {
                    apps = new ArrayList();
                    return apps;
                }
                PackageInfo packageInfo = (PackageInfo) iterator.next();
                setMessage(packageInfo.packageName);
                Logger.debug("SDM:AppCleanerWorker", packageInfo.packageName);
                // Bit 1 of applicationInfo.flags is Android's FLAG_SYSTEM, so with the preference
                // off only non-system apps pass.
                if (getSystemPackages || (packageInfo.applicationInfo.flags & 1) == 0) {
                    Boolean flag = Boolean.valueOf(false);
                    Iterator it = excludes.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Exclude exclude = (Exclude) it.next();
                        // Excludes are case-sensitive substring tests on both the package name and
                        // the label. An exclude of "maps" skips com.example.maps and also any app
                        // whose label contains "maps". The label is looked up again for each
                        // exclude until one matches.
                        if (packageInfo.packageName.contains(exclude.exclude) || getTools().getAppLabel(packageInfo.packageName).contains(exclude.exclude)) {
                            flag = Boolean.valueOf(true);
                            break;
                        }
                    }
                    if (!flag.booleanValue()) {
                        AppJunk appJunk = new AppJunk(packageInfo.packageName);
                        appJunk.label = getTools().getAppLabel(packageInfo.packageName);
                        ClutterApp clutterApp = clutterDatabase.getApp(appJunk.packageName);
                        // The private data dir is always recorded as a root path. scanCaches reads
                        // root paths only when a streamer exists, so on unrooted devices this
                        // entry goes unused.
                        appJunk.addRootPath(new File(packageInfo.applicationInfo.dataDir), LocationType.PRIVATE_DATA);
                        // Private-data markers from the clutter database are resolved against
                        // every data root dir, and only on rooted devices. Markers flagged
                        // CUSTODIAN or COMMON are skipped here and in the marker loops below.
                        if (context.getRootStatus().isRooted() && clutterApp != null) {
                            for (FlaggedMarker flaggedMarker : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                                if (!flaggedMarker.hasFlag(ClutterFlag.CUSTODIAN) && !flaggedMarker.hasFlag(ClutterFlag.COMMON) && flaggedMarker.location == LocationType.PRIVATE_DATA) {
                                    Iterator rootDirIterator = context.getDataRootDirs().iterator();
                                    while (rootDirIterator.hasNext()) {
                                        appJunk.addRootPath(new File((File) rootDirIterator.next(), flaggedMarker.path), LocationType.PRIVATE_DATA);
                                    }
                                }
                            }
                        }
                        Iterator dataDirIterator = dataDirs.iterator();
                        while (true) {
                            if (!dataDirIterator.hasNext()) {
                                break;
                            }
                            File file = (File) dataDirIterator.next();
                            File appDataDir = new File(file, appJunk.packageName);
                            // A readable dir becomes a public path. A dir that exists under an
                            // unreadable parent becomes a root path on rooted devices. Any other
                            // case adds nothing. For data dir /x and package com.a, the candidate
                            // is /x/com.a.
                            if (appDataDir.exists() && appDataDir.canRead()) {
                                appJunk.addPublicPath(appDataDir, LocationType.PUBLIC_DATA);
                            } else if (appDataDir.exists() && !file.canRead() && context.getRootStatus().isRooted()) {
                                appJunk.addRootPath(appDataDir, LocationType.PUBLIC_DATA);
                            }
                            // Public-data markers are relative to each data dir, so one marker
                            // gives one candidate per data dir.
                            if (clutterApp != null) {
                                for (FlaggedMarker publicMarker : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                                    if (!publicMarker.hasFlag(ClutterFlag.CUSTODIAN) && !publicMarker.hasFlag(ClutterFlag.COMMON) && publicMarker.location == LocationType.PUBLIC_DATA) {
                                        File markerFile = new File(file, publicMarker.path);
                                        if (markerFile.exists() && markerFile.canRead()) {
                                            appJunk.addPublicPath(markerFile, LocationType.PUBLIC_DATA);
                                        } else if (markerFile.exists() && !file.canRead() && context.getRootStatus().isRooted()) {
                                            appJunk.addRootPath(markerFile, LocationType.PUBLIC_DATA);
                                        }
                                    }
                                }
                            }
                        }
                        // Candidates on storage paths come only from clutter markers; an app
                        // without a clutter database entry has nothing scanned on these paths.
                        if (clutterApp != null) {
                            Iterator sdcardIterator = sdcardDirs.iterator();
                            while (true) {
                                if (!sdcardIterator.hasNext()) {
                                    break;
                                }
                                File sdcard = (File) sdcardIterator.next();
                                Iterator markerIterator = clutterApp.getMarkers().iterator();
                                while (true) {
                                    if (markerIterator.hasNext()) {
                                        FlaggedMarker sdcardMarker = (FlaggedMarker) markerIterator.next();
                                        if (!sdcardMarker.hasFlag(ClutterFlag.CUSTODIAN) && !sdcardMarker.hasFlag(ClutterFlag.COMMON) && sdcardMarker.location == LocationType.SDCARD) {
                                            File sdcardMarkerFile = new File(sdcard, sdcardMarker.path);
                                            if (sdcardMarkerFile.exists() && sdcardMarkerFile.canRead()) {
                                                appJunk.addPublicPath(sdcardMarkerFile, LocationType.SDCARD);
                                            } else if (sdcard.exists() && !sdcard.canRead() && context.getRootStatus().isRooted()) {
                                                appJunk.addRootPath(sdcardMarkerFile, LocationType.SDCARD);
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        // Every non-excluded package is added, even with no paths; filterEmpty
                        // later drops those that end up with nothing to clean.
                        apps.add(appJunk);
                    }
                }
            } else {
                break;
            }
        }
        Logger.verbose("SDM:AppCleanerWorker", "App array populated.");
        return apps;
    }

    /**
     * Fills rootFiles, publicFiles or systemCacheSize on each AppJunk in place, and advances
     * progress once per app. The root phase runs only when a streamer was created; otherwise the
     * system-reported cache size is taken. Public paths are read for every app either way.
     */
    private void scanCaches(ArrayList apps) {
        setTitleRes(R.string.working);
        setProgress(0, apps.size());
        // Age in days; the default of 0 turns the age check off.
        int cacheAge = prefs.getInt("appcleaner.cache.age", 0);
        if (context.getRootStatus().isRooted()) {
            Logger.verbose("SDM:AppCleanerWorker", "Is rooted, using HybridStreamer");
            streamer = new HybridReaderStreamer(context, true);
        }
        PathFilter pathFilter = new PathFilter(context);
        try {
            Iterator it = apps.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }

                AppJunk appJunk = (AppJunk) it.next();
                setMessage(appJunk.getDisplayName());
                Logger.verbose("SDM:AppCleanerWorker", appJunk.packageName + ", App " + apps.indexOf(appJunk) + " of " + apps.size());
                // Cancellation is checked between phases. Breaking out still reaches the finally
                // block that releases the streamer, and leaves the later apps unscanned.
                if (canceled) {
                    break;
                }
                if (streamer != null) {
                    Logger.debug("SDM:AppCleanerWorker", "Starting streamer for " + appJunk.packageName);
                    HashMap rootResults = new HashMap();
                    // All root locations are streamed first and their results filtered afterwards,
                    // keyed by LocationType.
                    for (Map.Entry entry : (Set<Map.Entry>) appJunk.rootPaths.entrySet()) {
                        List readFiles = streamer.readFiles((List) entry.getValue(), -1);
                        rootResults.put(entry.getKey(), readFiles);
                        Logger.debug("SDM:AppCleanerWorker", "RootStreamer done for " + appJunk.packageName + " result:" + readFiles.size());
                    }

                    for (Map.Entry resultEntry : (Set<Map.Entry>) rootResults.entrySet()) {
                        Iterator resultIterator = ((List) resultEntry.getValue()).iterator();
                        while (resultIterator.hasNext()) {
                            FileEntry fileEntry = (FileEntry) resultIterator.next();
                            // Each entry is removed from the result list as it is examined, so
                            // those lists are empty once filtering ends; only kept entries
                            // survive, in rootFiles.
                            resultIterator.remove();
                            boolean matched = false;
                            // A file is kept when isExcludedPath returns true for any root path of
                            // its location. Each path is passed as its parent plus a slash, so for
                            // /data/data/com.a the base is "/data/data/". The search stops at the
                            // first true.
                            Iterator pathIterator = ((ArrayList) appJunk.rootPaths.get(resultEntry.getKey())).iterator();
                            while (true) {
                                if (pathIterator.hasNext()) {
                                    File file = (File) pathIterator.next();
                                    matched = pathFilter.isExcludedPath(appJunk.packageName, fileEntry.file.getAbsolutePath(), file.getParent() + "/", (LocationType) resultEntry.getKey());
                                    if (matched) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            // A cache age of 0 days keeps every matched file
                            if (matched && (cacheAge == 0 || System.currentTimeMillis() - fileEntry.modified.getTime() > 86400000L * cacheAge)) {
                                // With cacheAge 2 the cut-off is 172800000 ms. A file modified 30
                                // hours ago (108000000 ms) is dropped, and one modified 50 hours
                                // ago is kept.
                                appJunk.rootFiles.add(fileEntry);
                            }
                        }
                    }
                } else {
                    try {
                        long cacheSize = AppTools.getCacheSize(context.context, appJunk.packageName);
                        // Reported sizes of 12288 bytes (12 KiB) or less before Lollipop, or 36864
                        // bytes (36 KiB) or less on Lollipop and newer, leave systemCacheSize
                        // unchanged, so such apps count as having no system cache.
                        if ((!AndroidVersion.isLollipopOrNewer() && cacheSize > 12288) || (AndroidVersion.isLollipopOrNewer() && cacheSize > 36864)) {
                            appJunk.systemCacheSize = cacheSize;
                        }
                        Logger.verbose("SDM:AppCleanerWorker", appJunk.packageName + " : " + appJunk.systemCacheSize);
                    } catch (Exception exception) {
                        // A failed size query is logged, and the app goes on to the public phase
                        // with its size unchanged.
                        exception.printStackTrace();
                    }
                }
                Logger.debug("SDM:AppCleanerWorker", "Private cache files sortet in");
                if (canceled) {
                    break;
                }
                try {
                    Map publicResults = new HashMap();
                    Logger.debug("SDM:AppCleanerWorker", "Running HybridReader for " + appJunk.packageName);
                    for (Map.Entry pathEntry : (Set<Map.Entry>) appJunk.publicPaths.entrySet()) {
                        // A fresh reader for each location type; storing it in the field lets
                        // onCancel stop the listing in progress.
                        reader = new HybridReader(context);
                        reader.addPaths((List) pathEntry.getValue());
                        publicResults.put(pathEntry.getKey(), reader.listFollowLinks(false));
                        Logger.debug("SDM:AppCleanerWorker", "Finished HybridReader for " + appJunk.packageName + " result:" + ((List) publicResults.get(pathEntry.getKey())).size());
                    }
                    for (Map.Entry resultEntry : (Set<Map.Entry>) publicResults.entrySet()) {
                        Iterator resultIterator = ((List) resultEntry.getValue()).iterator();
                        while (resultIterator.hasNext()) {
                            FileEntry fileEntry = (FileEntry) resultIterator.next();
                            resultIterator.remove();
                            boolean matched = false;
                            Iterator pathIterator = ((ArrayList) appJunk.publicPaths.get(resultEntry.getKey())).iterator();
                            while (true) {
                                if (pathIterator.hasNext()) {
                                    File file = (File) pathIterator.next();
                                    // Same keep rule as the root phase: a true result for any path
                                    // of the location keeps the file, and then the age test
                                    // applies.
                                    matched = pathFilter.isExcludedPath(appJunk.packageName, fileEntry.file.getAbsolutePath(), file.getParent() + "/", (LocationType) resultEntry.getKey());
                                    if (matched) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (matched && (cacheAge == 0 || System.currentTimeMillis() - fileEntry.modified.getTime() > 86400000L * cacheAge)) {
                                appJunk.publicFiles.add(fileEntry);
                            }
                        }
                    }
                } catch (IOException ioException) {
                    // An IOException abandons the rest of this app's public listing. Files kept so
                    // far stay, and the duplicate and exclude steps below still run.
                    ioException.printStackTrace();
                } finally {
                    reader = null;
                }
                if (canceled) {
                    break;
                }
                Logger.verbose("SDM:AppCleanerWorker", "Public cache files sorted in");
                // Progress counts only apps whose phases all finished; a cancel break above skips
                // the increment.
                incrementProgress();
                if (!appJunk.publicFiles.isEmpty()) {
                    Logger.debug("SDM:AppCleanerWorker", "Before duplicate check:" + appJunk.publicFiles.size());
                    // The same file can arrive from overlapping paths, such as a data dir and a
                    // marker inside it, so duplicates are removed before deletion can see them
                    // twice.
                    FileOpsHelper.removeDuplicates(appJunk.publicFiles);
                    Logger.debug("SDM:AppCleanerWorker", "After duplicate check:" + appJunk.publicFiles.size());
                }
                if (!appJunk.rootFiles.isEmpty()) {
                    Logger.debug("SDM:AppCleanerWorker", "Before duplicate check [ROOT]:" + appJunk.rootFiles.size());
                    FileOpsHelper.removeDuplicates(appJunk.rootFiles);
                    Logger.debug("SDM:AppCleanerWorker", "After duplicate check [ROOT]:" + appJunk.rootFiles.size());
                }
                Logger.debug("SDM:AppCleanerWorker", "App content done: " + appJunk.getDisplayName());
                Logger.debug("SDM:AppCleanerWorker", "Checking excludes for public deletes");
                // The exclude list is fetched again for each app and applied to both file lists
                // through FileOpsHelper.removeExcluded. This comes on top of the package-level
                // check in buildAppList.
                List b = context.getExcludesManager().getExcludesFor(ExcludeTag.APPCLEANER);
                FileOpsHelper.removeExcluded(appJunk.publicFiles, b);
                Logger.debug("SDM:AppCleanerWorker", "Checking excludes for root delete list");
                FileOpsHelper.removeExcluded(appJunk.rootFiles, b);
            }
            Logger.debug("SDM:AppCleanerWorker", "Finished all apps");
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            // Nulling after release keeps onCancel from cancelling a released streamer, and lets
            // the next scan decide afresh whether to create one.
            if (streamer != null) {
                Logger.debug("SDM:AppCleanerWorker", "Trying to close hybridstreamer");
                streamer.release();
                streamer = null;
                Logger.debug("SDM:AppCleanerWorker", "Hybridstreamer closed");
            }
        }
    }

    /**
     * Keeps apps that have files to delete or a positive system cache size, in their original
     * order; the input list is not changed.
     */
    private static ArrayList filterEmpty(ArrayList apps) {
        ArrayList nonEmpty = new ArrayList();
        Iterator it = apps.iterator();
        while (it.hasNext()) {
            AppJunk appJunk = (AppJunk) it.next();
            if (!appJunk.publicFiles.isEmpty() || !appJunk.rootFiles.isEmpty() || appJunk.systemCacheSize > 0) {
                nonEmpty.add(appJunk);
            }
        }
        return nonEmpty;
    }

    @Override
    protected final void buildItems() {
        clearItems();
        if (!resetIfCanceled()) {
            ArrayList apps = new ArrayList();
            apps.addAll(buildAppList());
            if (!resetIfCanceled()) {
                scanCaches(apps);
                if (!resetIfCanceled()) {
                    Logger.debug("SDM:AppCleanerWorker", "waiting for all actions to finish\n");
                    items.addAll(filterEmpty(apps));
                    setTitleRes(R.string.progress_sorting);
                    setState(1);
                    // Defaults to "Size"; any other value keeps the package list order.
                    String sortMode = prefs.getString("appcleaner.sortmode", "Size");
                    if (sortMode.equals("Size")) {
                        Collections.sort(items, sizeComparator);
                    } else if (sortMode.equals("Name")) {
                        Collections.sort(items, nameComparator);
                    }
                    long total = 0;
                    Iterator it = items.iterator();
                    while (true) {
                        // current holds the sum of the sizes seen so far, and when the iterator
                        // runs out it is the total. For example, apps of 1000 and 2500 bytes give
                        // 3500 before formatting.
                        long current = total;
                        if (!it.hasNext()) {
                            setTitle(context.context.getString(R.string.x_items, Integer.valueOf(items.size())) + ", " + Formatter.formatFileSize(context.context, current));
                            return;
                        } else {
                            total = ((AppJunk) it.next()).getSize() + current;
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the files of each selected AppJunk after killing its process. Without root, and with
     * a selection as large as items, it also asks the system to free all caches. Deleted entries
     * are removed from the app's lists and fully cleaned apps are removed from items, so a rerun
     * deletes only what failed.
     */
    public final void deleteSelected(List selItems) {
        if (deploy()) {
            if (!resetIfCanceled()) {
                setTitleRes(R.string.progress_deleting_selection);
                // Progress counts files only; system caches add no steps.
                int fileCount = 0;
                for (Object selItem : selItems) {
                    AppJunk appJunk = (AppJunk) selItem;
                    fileCount += appJunk.publicFiles.size() + appJunk.rootFiles.size();
                }
                setProgress(0, fileCount);
                long freedBytes = 0;

                // Without root, a full selection lets the system clear every app cache at once
                boolean clearAllCaches = false;
                try {
                    // Only the counts are compared, so any selection the same size as items
                    // triggers a system-wide cache clear.
                    if (selItems.size() == items.size() && !context.getRootStatus().isRooted()) {
                        clearAllCaches = true;
                    }
                    deleter = new DeleterManager(context);
                    Iterator it = selItems.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (canceled) {
                            break;
                        } else {
                            AppJunk appJunk = (AppJunk) it.next();
                            setTitle(appJunk.getDisplayName());
                            // The app's process is killed before any of its files are deleted.
                            ProcessKiller.killProcess(appJunk.packageName, context.context);
                            Collections.sort(appJunk.rootFiles, Comparators.secondComparator);
                            Iterator rootIterator = appJunk.rootFiles.iterator();
                            while (rootIterator.hasNext() && !canceled) {
                                FileEntry fileEntry = (FileEntry) rootIterator.next();
                                setMessage(fileEntry.file.getAbsolutePath());
                                // A byte count of -1 marks a failed delete: that entry stays in
                                // the list and the app is flagged as not fully deleted.
                                ByteCounter deleteResult = deleter.delete(fileEntry, false);
                                if (deleteResult.bytes != -1) {
                                    freedBytes += deleteResult.bytes;
                                    rootIterator.remove();
                                } else {
                                    appJunk.deleteSucceeded = false;
                                }
                                incrementProgress();
                            }
                            Collections.sort(appJunk.publicFiles, Comparators.secondComparator);
                            Iterator publicIterator = appJunk.publicFiles.iterator();
                            while (publicIterator.hasNext() && !canceled) {
                                FileEntry fileEntry = (FileEntry) publicIterator.next();
                                setMessage(fileEntry.file.getAbsolutePath());
                                ByteCounter deleteResult = deleter.delete(fileEntry, false);
                                if (deleteResult.bytes != -1) {
                                    freedBytes += deleteResult.bytes;
                                    publicIterator.remove();
                                } else {
                                    appJunk.deleteSucceeded = false;
                                }
                                incrementProgress();
                            }
                            // An app leaves items only when no files remain and its system cache
                            // is either already marked cleared (-1) or about to be cleared below.
                            // Otherwise it stays listed with cachedSize reset to -1.
                            if (appJunk.rootFiles.isEmpty() && appJunk.publicFiles.isEmpty() && (appJunk.systemCacheSize == -1 || clearAllCaches)) {

                                items.remove(appJunk);
                            } else {

                                appJunk.cachedSize = -1;
                            }
                        }
                    }
                    // Each app's systemCacheSize is set to -1 once freeStorage returns, and the
                    // reported sizes are counted as freed rather than measured. If freeStorage
                    // throws, those sizes are not counted and the apps are listed again.
                    if (clearAllCaches) {
                        long cacheSize = 0;
                        try {
                            Iterator cacheIterator = selItems.iterator();
                            while (cacheIterator.hasNext()) {
                                AppJunk appWord = (AppJunk) cacheIterator.next();
                                // Apps already marked -1 are skipped, so sizes of 40000, -1 and
                                // 50000 sum to 90000.
                                if (appWord.systemCacheSize != -1) {
                                    cacheSize += appWord.systemCacheSize;
                                }
                            }
                            if (cacheSize > 0) {
                                Logger.debug("SDM:AppCleanerWorker", "All apps are target for cleaning (total:" + cacheSize + "), commencing telling the system to clear all caches!");
                                AppTools.freeStorage(context.context);
                                freedBytes += cacheSize;
                            }
                            for (Object selItem : selItems) {
                                ((AppJunk) selItem).systemCacheSize = -1;
                            }
                        } catch (Exception anyExeption) {
                            anyExeption.printStackTrace();
                            for (Object selItem : selItems) {
                                AppJunk failedApp = (AppJunk) selItem;
                                // Apps with leftover files were never removed from items, so only
                                // apps whose system cache was their only remaining content need
                                // adding back.
                                if (failedApp.systemCacheSize > 0 && !items.contains(failedApp)) {
                                    failedApp.cachedSize = -1;
                                    failedApp.deleteSucceeded = false;
                                    items.add(failedApp);
                                }
                            }
                        }
                    }
                    // Statistics are recorded only when the whole run completes. After an
                    // interrupt or IOException, the tracker and the title below still report the
                    // bytes freed so far.
                    context.getStatistics().finished(freedBytes);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                } finally {
                    // Runs on every exit path, so onCancel never reaches a finished deleter and no
                    // deleter outlives this call.
                    if (deleter != null) {
                        deleter.cancelAll();
                        deleter = null;
                    }
                }
                Tracker.getInstance(context.context).trackFreedSpace(this, freedBytes);
                setTitle(context.context.getString(R.string.x_have_been_freed, Formatter.formatFileSize(context.context, freedBytes)));
                finish();
            }
        }
    }

    @Override
    public final void onSchedule(WorkerSpec task) {
        if (task.workerClassName.equals(AppCleanerWorker.class.getName())) {
            Logger.debug("SDM:AppCleanerWorker", "Running ScheduledTask");
            Iterator it = task.actions.iterator();
            while (true) {
                if (it.hasNext()) {
                    SchedulerParcel parcel = (SchedulerParcel) it.next();
                    if (parcel.key.equals("appcleaner.scan")) {
                        buildData();
                    } else if (parcel.key.equals("appcleaner.clean")) {
                        // A copy is passed because deleteSelected removes apps from items while it
                        // iterates the selection. The copy also makes the selection size equal to
                        // items, so unrooted runs clear all caches.
                        List tmpselData = new ArrayList();
                        tmpselData.addAll(items);
                        deleteSelected(tmpselData);
                    }
                    if (!resetIfCanceled()) {
                        continue;
                    }
                }
                break;
            }
            return;
        }
        // Tasks addressed to any other worker class are refused with an exception.
        throw new RuntimeException("Got served with the wrong task");
    }
}
