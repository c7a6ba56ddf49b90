/*
 * Builds the app list for the app-control screen. scanPackages merges installed packages with
 * uninstalled packages whose data was kept, and skips system apps unless a preference allows them.
 * It also skips packages matching an APPCONTROL exclude. For each remaining package it fills one
 * AppEntry with label, enabled state, boot-receiver states, running state and file sizes read
 * through HybridReaderStreamer instances. buildItems sorts the result by the appcontrol.sortmode
 * preference, stores it in items and sets a title with disabled and running counts. The scanners
 * are held in fields so onCancel can reach them, and an optional pass over packages.xml marks
 * further apps disabled.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.AppTools;
import eu.lorvebex.sdm.tools.IpcFunnel;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.ProcessKiller;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.clutter.ClutterFlag;
import eu.lorvebex.sdm.tools.clutter.FlaggedMarker;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.forensics.LocationType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.acra.ACRA;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppControlWorker extends AbstractListWorker {
    /**
     * Shared static list; within this class it is only read, through getCachedApps.
     */
    static volatile List cachedApps = new ArrayList();
    /**
     * Comparators are built once per worker, and buildItems picks one of them from the sortmode
     * preference. The "FirstInstall" mode uses byFirstInstall, which is a SortByLastUsed, and
     * scanPackages fills entry.lastUsedTime from firstInstallTime.
     */
    private final Comparator byFirstInstall = new SortByLastUsed(this);
    /**
     * The "LastUpdate" mode, which is also the preference default, uses this SortByInstallTime;
     * entry.installTime is filled from lastUpdateTime.
     */
    private final Comparator byLastUpdate = new SortByInstallTime(this);
    private final Comparator byName = new SortByLabel(this);
    private final Comparator byPackageName = new SortByPackageName(this);
    private final Comparator bySize = new SortBySize(this);
    /**
     * Created only on rooted devices. Its stats make up the app's private data directory and
     * PRIVATE_DATA clutter paths; when it is null, the data size comes from AppTools instead.
     */
    private HybridReaderStreamer dataSizeScanner;
    /**
     * Created for every scan and used for the apk, code path, public data, obb, ASEC and SD card
     * paths. Both scanner fields are released and set to null when scanPackages ends.
     */
    private HybridReaderStreamer scanner;

    public AppControlWorker(SDMContext cContext) {
        super(cContext);
        setDescriptionFromRes(4, R.string.navigation_label_appcontrol);
    }

    @Override
    public final void onCancel() {
        // The field is read once into a local, so that the finally block of scanPackages nulling
        // it cannot fall between the null check and the cancel call. Cancel is only sent while the
        // scanner reports an open shell.
        HybridReaderStreamer scanner = this.scanner;
        if (scanner != null && scanner.shellOpen) {
            scanner.cancel();
        }
        HybridReaderStreamer dataSizeScanner = this.dataSizeScanner;
        if (dataSizeScanner != null && dataSizeScanner.shellOpen) {
            dataSizeScanner.cancel();
        }
    }

    @Override
    protected final void buildItems() {
        if (!resetIfCanceled()) {
            clearItems();
            // scanPackages returns null when it sees the canceled flag during its loop, so the
            // check that follows runs before anything is sorted.
            List appz = scanPackages();
            if (!resetIfCanceled()) {
                // An unknown mode string falls through to the size sort, so "Size" and, for
                // example, "Foo" give the same order.
                String sortMode = this.prefs.getString("appcontrol.sortmode", "LastUpdate");
                if (sortMode.equals("Name")) {
                    Collections.sort(appz, this.byName);
                } else if (sortMode.equals("PackageName")) {
                    Collections.sort(appz, this.byPackageName);
                } else if (sortMode.equals("Size")) {
                    Collections.sort(appz, this.bySize);
                } else if (sortMode.equals("FirstInstall")) {
                    Collections.sort(appz, this.byFirstInstall);
                } else if (sortMode.equals("LastUpdate")) {
                    Collections.sort(appz, this.byLastUpdate);
                } else {
                    Collections.sort(appz, this.bySize);
                }
                if (!resetIfCanceled()) {
                    this.items.addAll(appz);
                    // Counts are taken over the whole item list after it is filled. Frozen counts
                    // entries whose enabled is false; running counts entries whose expanded flag
                    // was set from the running-process list.
                    int countFrozen = 0;
                    int countRunning = 0;
                    for (AppEntry cEntry : (List<AppEntry>) this.items) {
                        if (!cEntry.enabled) {
                            countFrozen++;
                        }
                        if (cEntry.expanded) {
                            countRunning++;
                        }
                    }
                    // With 3 disabled and 2 running apps the title reads "3 ", the frozen string,
                    // " | 2 " and the running string.
                    setTitle(new StringBuilder(String.valueOf(countFrozen)).append(" ").append(this.context.context.getString(R.string.frozen)).append(" | ").append(countRunning).append(" ").append(this.context.context.getString(R.string.running)).toString());
                }
            }
        }
    }

    /**
     * Returns the built AppEntry list, or null if canceled inside the package loop. An IOException
     * or InterruptedException ends the loop early, and the entries collected so far are then
     * returned.
     */
    private List scanPackages() {
        List tempList;
        ClutterDatabase mClutterHelper = ClutterDatabase.getInstance(this.context);
        setTitleRes(R.string.working);
        // The GET_RECEIVERS query fills PackageInfo.receivers, which later links each app to its
        // boot receivers.
        List appPackages = this.context.getContextHelper().getInstalledPackages(PackageManager.GET_RECEIVERS);
        // This list is queried with the flag that also returns packages uninstalled with their
        // data kept, so it overlaps the first list.
        List persistentPackages = this.context.getContextHelper().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        Logger.debug("SDM:AppControlWorker", "allPackages:" + appPackages.size());
        Logger.debug("SDM:AppControlWorker", "uninstalledPackages:" + persistentPackages.size());
        // The base code path is only reachable through reflection on API 21+
        Method getCodePath = null;
        if (AndroidVersion.isLollipopOrNewer()) {
            try {
                getCodePath = ApplicationInfo.class.getDeclaredMethod("getCodePath");
            } catch (NoSuchMethodException e) {
                Logger.error("SDM:AppControlWorker", "API21+ but ApplicationInfo().getCodePath() not available through reflection!");
                // The missing method is logged and handed to the ACRA error reporter. getCodePath
                // stays null, which turns off the code-path lookup for every package.
                org.acra.q report = ACRA.getErrorReporter().b();
                report.c = e;
                report.a();
            }
        }
        // Drop uninstalled-but-kept entries that are also listed as installed
        for (PackageInfo pkgApp : (List<PackageInfo>) appPackages) {
            // The inner loop breaks before the removal, so persistentPackages is never changed
            // while it is being iterated. Example: installed A and B, retained A, B and C, leaves
            // only C to append.
            int mIndex = -1;
            PackageInfo persistentApp = null;
            for (PackageInfo iterator : (List<PackageInfo>) persistentPackages) {
                persistentApp = iterator;
                if (pkgApp.packageName.equals(persistentApp.packageName)) {
                    mIndex = persistentPackages.indexOf(persistentApp);
                    break;
                }
            }
            if (!(mIndex == -1 || persistentApp == null)) {
                persistentPackages.remove(mIndex);
            }
        }
        // The merged list is the one counted for progress, so skipped system and excluded packages
        // still advance progress.
        appPackages.addAll(persistentPackages);
        setProgress(0, appPackages.size());
        List runningApps = ProcessKiller.listRunningProcesses(this.context.context);
        Intent bootCompleted = new Intent("android.intent.action.BOOT_COMPLETED");
        List<ResolveInfo> broadcastReceivers = this.context.getContextHelper().queryBroadcastReceivers(bootCompleted, 0);
        // The receiver map pairs two queries. A receiver returned by the GET_DISABLED_COMPONENTS query
        // counts as enabled only if the flag-0 query also returned it.
        tempList = this.context.getContextHelper().queryBroadcastReceivers(bootCompleted, PackageManager.GET_DISABLED_COMPONENTS);
        // Maps each boot receiver to whether it is currently enabled
        Map<String, Boolean> broadcastComponents = new HashMap();
        // Each enabled receiver is removed from broadcastReceivers when it matches, so it can
        // confirm only one entry. The map is keyed by receiver class name alone, so two receivers
        // with the same name share a key and the later one wins. Example: the flag-0 list holds X,
        // and this list holds X and Y, which gives X=true and Y=false.
        for (ResolveInfo iter : (List<ResolveInfo>) tempList) {
            if (iter.activityInfo != null) {
                Iterator<ResolveInfo> iter2 = broadcastReceivers.iterator();
                boolean enabled = false;
                while (iter2.hasNext()) {
                    ResolveInfo iter3 = (ResolveInfo) iter2.next();
                    if (iter3.activityInfo == null ? false : iter3.activityInfo.name.equals(iter.activityInfo.name)) {
                        enabled = true;
                        iter2.remove();
                        break;
                    }
                }
                broadcastComponents.put(iter.activityInfo.name, Boolean.valueOf(enabled));
            }
        }
        // Defaults to false, so system apps are left out unless the user enables them.
        boolean showSystem = this.prefs.getBoolean("appcontrol.getSystemPackages", false);
        List<AppEntry> appsList = new ArrayList();
        this.scanner = new HybridReaderStreamer(this.context, false);
        if (this.context.getRootStatus().isRooted()) {
            this.dataSizeScanner = new HybridReaderStreamer(this.context, true);
        }
        try {
            long totalSize;
            List<Exclude> excludes = this.context.getExcludesManager().getExcludesFor(ExcludeTag.APPCONTROL);
            for (PackageInfo app : (List<PackageInfo>) appPackages) {
                // The check at the top of each package stops a canceled scan without touching the
                // remaining packages; the finally block still releases the scanners.
                if (this.canceled) {
                    return null;
                }
                AppEntry entry = new AppEntry();
                // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM, so system apps start out selected.
                if ((app.applicationInfo.flags & 1) != 0) {
                    entry.selected = true;
                }
                if (showSystem || (app.applicationInfo.flags & 1) == 0) {
                    Boolean foundInExclude = Boolean.valueOf(false);
                    // An exclude matches by substring on either the package name or the label. An
                    // exclude "google" catches "com.google.android.gm". The label is looked up
                    // again for every exclude tested.
                    for (Exclude ex : excludes) {
                        if (app.packageName.contains(ex.exclude) || this.context.getContextHelper().getAppLabel(app.packageName).contains(ex.exclude)) {
                            foundInExclude = Boolean.valueOf(true);
                            break;
                        }
                    }
                    // Excluded packages advance progress but produce no entry.
                    if (foundInExclude.booleanValue()) {
                        incrementProgress();
                    } else {
                        entry.label = this.context.getContextHelper().getAppLabel(app.packageName);
                        setTitle(entry.label);
                        entry.packageName = app.packageName;
                        entry.enabled = app.applicationInfo.enabled;
                        // Sort fields come from PackageInfo: lastUsedTime takes firstInstallTime,
                        // installTime takes lastUpdateTime, and dataSize takes versionCode.
                        entry.lastUsedTime = app.firstInstallTime;
                        entry.installTime = app.lastUpdateTime;
                        entry.dataSize = app.versionCode;
                        if (app.applicationInfo.sourceDir != null) {
                            Logger.debug("SDM:AppControlWorker", "sourceDir:" + app.applicationInfo.sourceDir);
                            // The first element returned for mode 0 is kept as the apk's own
                            // stats; an empty result leaves storageStats null.
                            tempList = this.scanner.readFile(new File(app.applicationInfo.sourceDir), 0);
                            if (!tempList.isEmpty()) {
                                entry.storageStats = (FileEntry) tempList.get(0);
                            }
                        }
                        if (AndroidVersion.isLollipopOrNewer() && getCodePath != null) {
                            try {
                                // Any failure of the reflective call is printed and skipped, so
                                // one package's error does not stop the scan.
                                String codePath = (String) getCodePath.invoke(app.applicationInfo, new Object[0]);
                                if (codePath != null) {
                                    Logger.debug("SDM:AppControlWorker", "getBaseCodePath():" + codePath);
                                    List cacheFileList = this.scanner.readFile(new File(codePath), 0);
                                    if (!cacheFileList.isEmpty()) {
                                        entry.cacheStats = (FileEntry) cacheFileList.get(0);
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        // Falling back to the apk stats means cacheStats is non-null whenever
                        // storageStats is.
                        if (entry.cacheStats == null) {
                            entry.cacheStats = entry.storageStats;
                        }
                        if (app.receivers != null) {
                            for (ActivityInfo receiver : app.receivers) {
                                // Only receivers that appeared in the BOOT_COMPLETED queries are
                                // recorded, each with the enabled flag from the map.
                                if (broadcastComponents.containsKey(receiver.name)) {
                                    entry.components.put(receiver.name, broadcastComponents.get(receiver.name));
                                }
                            }
                        }
                        ClutterApp clutterApp = mClutterHelper.getApp(app.packageName);
                        // Data directories that are null or three characters or shorter are
                        // skipped entirely.
                        if (!(app.applicationInfo.dataDir == null || app.applicationInfo.dataDir.length() <= 3)) {
                            AppFile dataDir = new AppFile(app.applicationInfo.dataDir);
                            if (this.dataSizeScanner != null) {
                                // The mode-0 result gives the directory's own stats, and a second
                                // read with -1 is summed entry by entry into extraSize. Without
                                // root, only extraSize is filled, from AppTools, and a failure
                                // there leaves it unset.
                                tempList = this.dataSizeScanner.readFile(dataDir.file, 0);
                                if (!tempList.isEmpty()) {
                                    dataDir.storageStats = (FileEntry) tempList.get(0);
                                    totalSize = 0;
                                    for (FileEntry cFile : (List<FileEntry>) this.dataSizeScanner.readFile(dataDir.file, -1)) {
                                        totalSize += cFile.size;
                                    }
                                    dataDir.extraSize = totalSize;
                                }
                            } else {
                                try {
                                    dataDir.extraSize = AppTools.getTotalSize(this.context.context, app.packageName);
                                } catch (Exception e22) {
                                    e22.printStackTrace();
                                }
                            }
                            entry.apkFiles.add(dataDir);
                        }
                        if (clutterApp != null) {
                            for (FlaggedMarker fMarker : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                                // Markers flagged CUSTODIAN or COMMON never become entries; KEEPER
                                // is passed on to AppFile. This skip rule is repeated for every
                                // marker location below.
                                if (!(fMarker.hasFlag(ClutterFlag.CUSTODIAN) || fMarker.hasFlag(ClutterFlag.COMMON))) {
                                    if (fMarker.location == LocationType.PRIVATE_DATA) {
                                        for (File dataFolder : (List<File>) this.context.getStorageManager().getPrivatePaths()) {
                                            // PRIVATE_DATA markers are added for every private
                                            // path without an existence check. Without root they
                                            // are added with no stats at all.
                                            AppFile clutterAppFile = new AppFile(new File(dataFolder, fMarker.path), fMarker.hasFlag(ClutterFlag.KEEPER));
                                            if (this.dataSizeScanner != null) {
                                                List<FileEntry> fileList = this.dataSizeScanner.readFile(clutterAppFile.file, 0);
                                                if (!fileList.isEmpty()) {
                                                    clutterAppFile.storageStats = (FileEntry) fileList.get(0);
                                                    totalSize = 0;
                                                    for (FileEntry cFile2 : (List<FileEntry>) this.dataSizeScanner.readFile(clutterAppFile.file, -1)) {
                                                        totalSize += cFile2.size;
                                                    }
                                                    clutterAppFile.extraSize = totalSize;
                                                }
                                            }
                                            entry.apkFiles.add(clutterAppFile);
                                        }
                                    }
                                }
                            }
                        }
                        boolean asecCounted = false;
                        // Each data folder contributes the package's own subfolder, the ASEC
                        // container at most once, and the existing PUBLIC_DATA marker paths.
                        for (File dataFolder2 : (List<File>) this.context.getDataDirs()) {
                            File dataFile = new File(dataFolder2, entry.packageName);
                            if (dataFile.exists()) {
                                AppFile dataFile2 = new AppFile(dataFile, false);
                                tempList = this.scanner.readFile(dataFile2.file, 0);
                                if (!tempList.isEmpty()) {
                                    dataFile2.storageStats = (FileEntry) tempList.get(0);
                                    totalSize = 0;
                                    for (FileEntry cFile22 : (List<FileEntry>) this.scanner.readFile(dataFile2.file, -1)) {
                                        totalSize += cFile22.size;
                                    }
                                    dataFile2.extraSize = totalSize;
                                }
                                entry.dataFiles.add(dataFile2);
                            }
                            // asecCounted keeps the container from being added once per data
                            // folder. Because the check sits inside this loop, it only runs when
                            // getDataDirs returns at least one folder.
                            if (entry.storageStats != null && !asecCounted) {
                                if (entry.storageStats.file.getAbsolutePath().startsWith("/mnt/asec/")) {
                                    asecCounted = true;
                                    // Apps moved to an ASEC container: count the container except the apk itself
                                    AppFile asecFile = new AppFile(entry.storageStats.file.getParentFile(), false);
                                    tempList = this.scanner.readFile(asecFile.file, 0);
                                    if (!tempList.isEmpty()) {
                                        asecFile.storageStats = (FileEntry) tempList.get(0);
                                        totalSize = 0;
                                        for (FileEntry cFile222 : (List<FileEntry>) this.scanner.readFile(asecFile.file, -1)) {
                                            // The apk already has its own stats, so it is left out
                                            // of the container total to avoid counting it twice.
                                            if (!cFile222.file.getAbsolutePath().equals(entry.storageStats.file.getAbsolutePath())) {
                                                totalSize += cFile222.size;
                                            }
                                        }
                                        asecFile.extraSize = totalSize;
                                    }
                                    entry.dataFiles.add(asecFile);
                                }
                            }
                            if (clutterApp != null) {
                                for (FlaggedMarker fMarker2 : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                                    if (!(fMarker2.hasFlag(ClutterFlag.CUSTODIAN) || fMarker2.hasFlag(ClutterFlag.COMMON))) {
                                        if (fMarker2.location == LocationType.PUBLIC_DATA) {
                                            File markerFile = new File(dataFolder2, fMarker2.path);
                                            if (markerFile.exists()) {
                                                AppFile clutterAppFile2 = new AppFile(markerFile, fMarker2.hasFlag(ClutterFlag.KEEPER));
                                                tempList = this.scanner.readFile(clutterAppFile2.file, 0);
                                                if (!tempList.isEmpty()) {
                                                    clutterAppFile2.storageStats = (FileEntry) tempList.get(0);
                                                    totalSize = 0;
                                                    for (FileEntry cFile2222 : (List<FileEntry>) this.scanner.readFile(clutterAppFile2.file, -1)) {
                                                        totalSize += cFile2222.size;
                                                    }
                                                    clutterAppFile2.extraSize = totalSize;
                                                }
                                                entry.dataFiles.add(clutterAppFile2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Obb folders and PUBLIC_OBB markers go to extraFiles rather than
                        // dataFiles, and only if the path exists.
                        for (File obbFolder : (List<File>) this.context.getObbDirs()) {
                            File obbFile = new File(obbFolder, entry.packageName);
                            if (obbFile.exists()) {
                                AppFile obbFile2 = new AppFile(obbFile, false);
                                tempList = this.scanner.readFile(obbFile2.file, 0);
                                if (!tempList.isEmpty()) {
                                    obbFile2.storageStats = (FileEntry) tempList.get(0);
                                    totalSize = 0;
                                    for (FileEntry cFile22222 : (List<FileEntry>) this.scanner.readFile(obbFile2.file, -1)) {
                                        totalSize += cFile22222.size;
                                    }
                                    obbFile2.extraSize = totalSize;
                                }
                                entry.extraFiles.add(obbFile2);
                            }
                            if (clutterApp != null) {
                                for (FlaggedMarker fMarker22 : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                                    if (!(fMarker22.hasFlag(ClutterFlag.CUSTODIAN) || fMarker22.hasFlag(ClutterFlag.COMMON))) {
                                        if (fMarker22.location == LocationType.PUBLIC_OBB) {
                                            File markerFile2 = new File(obbFolder, fMarker22.path);
                                            if (markerFile2.exists()) {
                                                AppFile clutterAppFile22 = new AppFile(markerFile2, fMarker22.hasFlag(ClutterFlag.KEEPER));
                                                tempList = this.scanner.readFile(clutterAppFile22.file, 0);
                                                if (!tempList.isEmpty()) {
                                                    clutterAppFile22.storageStats = (FileEntry) tempList.get(0);
                                                    totalSize = 0;
                                                    for (FileEntry cFile222222 : (List<FileEntry>) this.scanner.readFile(clutterAppFile22.file, -1)) {
                                                        totalSize += cFile222222.size;
                                                    }
                                                    clutterAppFile22.extraSize = totalSize;
                                                }
                                                entry.extraFiles.add(clutterAppFile22);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (clutterApp != null) {
                            // SDCARD markers are resolved against each unshared public path and
                            // join dataFiles when present.
                            for (File sdFolder : (List<File>) this.context.getStorageManager().getUnsharedPublicPaths()) {
                                for (FlaggedMarker fMarker3 : (List<FlaggedMarker>) clutterApp.getMarkers()) {
                                    if (!(fMarker3.hasFlag(ClutterFlag.CUSTODIAN) || fMarker3.hasFlag(ClutterFlag.COMMON))) {
                                        if (fMarker3.location == LocationType.SDCARD) {
                                            File markerFile3 = new File(sdFolder.getAbsolutePath(), fMarker3.path);
                                            if (markerFile3.exists()) {
                                                AppFile clutterAppFile3 = new AppFile(markerFile3, fMarker3.hasFlag(ClutterFlag.KEEPER));
                                                tempList = this.scanner.readFile(clutterAppFile3.file, 0);
                                                if (!tempList.isEmpty()) {
                                                    clutterAppFile3.storageStats = (FileEntry) tempList.get(0);
                                                    totalSize = 0;
                                                    for (FileEntry cFile2222222 : (List<FileEntry>) this.scanner.readFile(clutterAppFile3.file, -1)) {
                                                        totalSize += cFile2222222.size;
                                                    }
                                                    clutterAppFile3.extraSize = totalSize;
                                                }
                                                entry.dataFiles.add(clutterAppFile3);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (entry.hasStorageStats()) {
                            try {
                                entry.location = new File("" + SDMContext.getDataDirectory().getAbsolutePath() + "/dalvik-cache/" + entry.storageStats.file.getAbsolutePath().substring(1).replace('/', '@') + "@classes.dex");
                            } catch (Exception e23) {
                                e23.printStackTrace();
                            }
                        }
                        // Running state depends on the package name being contained in the process
                        // list returned earlier.
                        entry.expanded = runningApps.contains(entry.packageName);
                        // A cancel seen after the entry is built drops that entry and returns null
                        // instead of a partial list.
                        if (this.canceled) {
                            return null;
                        }
                        appsList.add(entry);
                        incrementProgress();
                        // Only a debug marker; indexOf scans the whole list for every package.
                        if (appPackages.indexOf(app) == appPackages.size() - 1) {
                            Logger.debug("SDM:AppControlWorker", "Last one");
                        }
                    }
                } else {
                    incrementProgress();
                }
            }
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        } catch (IOException e5) {
            e5.printStackTrace();
        } finally {
            // Runs on normal end, on early return and on the caught exceptions. The fields are
            // nulled so onCancel afterwards finds nothing to cancel.
            if (this.scanner != null) {
                this.scanner.release();
                this.scanner = null;
            }
            if (this.dataSizeScanner != null) {
                this.dataSizeScanner.release();
                this.dataSizeScanner = null;
            }
        }
        Logger.debug("SDM:AppControlWorker", "App array populated.");
        // The recheck only ever turns entries to disabled; it never re-enables one. A failure
        // while reading packages.xml is logged and leaves every entry as scanned.
        if (this.prefs.getBoolean("appcontrol.double_check_frozen", false)) {
            setMessage("");
            setTitleRes(R.string.progress_rechecking);
            Logger.debug("SDM:AppControlWorker", "Double checking for frozen apps");
            ArrayList<String> mFrozenApps = new ArrayList();
            try {
                mFrozenApps = findFrozenPackages(appsList);
            } catch (Exception e52) {
                e52.printStackTrace();
                Logger.warn("SDM:AppControlWorker", "Error during doubleCheckFrozenApps()");
            }
            setState(1);
            // Each disabled name is matched against the entries by package name, and only the
            // first match is updated.
            for (String pkgNotChecked : mFrozenApps) {
                setMessage(pkgNotChecked);
                for (AppEntry entry2 : appsList) {
                    if (entry2.packageName.equals(pkgNotChecked)) {
                        entry2.enabled = false;
                        break;
                    }
                }
            }
            Logger.debug("SDM:AppControlWorker", "Done doublechecking, AppControl should be all set now :-)");
            setMessage("");
        }
        return appsList;
    }

    // Reads the system's packages.xml and collects packages whose enabled state marks them as disabled
    private ArrayList findFrozenPackages(List apps) throws IOException, ParserConfigurationException, SAXException {
        ArrayList<String> reallyDisabledPackages = new ArrayList();
        // The /dbdata location is used when it exists; otherwise packages.xml is read from the
        // system data directory.
        File packageLocations = new File("/dbdata/system/packages.xml");
        if (packageLocations.exists()) {
            packageLocations = new File("/dbdata/system/packages.xml");
        } else {
            packageLocations = new File(SDMContext.getDataDirectory().getAbsolutePath() + "/system/packages.xml");
        }
        PackageFilePermissions pfp = new PackageFilePermissions(this.context, packageLocations);
        // A missing file yields an empty list, so the caller changes nothing.
        if (packageLocations.exists()) {
            // loadPermissions runs only when the file is not readable. applyPermissions runs right
            // after the parse, whether or not it worked.
            if (!packageLocations.canRead()) {
                pfp.loadPermissions();
            }
            NodeList elements;
            try {
                elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(packageLocations).getDocumentElement().getChildNodes();
            } finally {
                pfp.applyPermissions();
            }
            setProgress(0, apps.size());
            int i = 0;
            // Only direct children of the root element are examined, and only those named
            // "package" count toward progress and results.
            while (i < elements.getLength()) {
                // A null child ends the walk with an empty list, discarding any names already
                // collected.
                if (elements.item(i) == null) {
                    return new ArrayList();
                }
                if (elements.item(i).getNodeName().equals("package")) {
                    incrementProgress();
                    Element appElement = (Element) elements.item(i);
                    // A missing attribute reads as the empty string, so only the values "false",
                    // "2" and "3" mark a package. For example, enabled="1" or no attribute leaves
                    // it out.
                    String attributeVal = appElement.getAttribute("enabled");
                    if (attributeVal.equals("false") || attributeVal.equals("2") || attributeVal.equals("3")) {
                        reallyDisabledPackages.add(appElement.getAttribute("name"));
                    }
                }
                i++;
            }
            // Per-package logging happens only for tier-one builds and has no effect on the
            // returned list.
            if (SDMContext.isTierOne()) {
                for (String pkg : reallyDisabledPackages) {
                    Logger.debug("SDM:AppControlWorker", pkg + " was frozen!");
                }
            }
            return reallyDisabledPackages;
        }
        return new ArrayList();
    }

    public static List getCachedApps() {
        // Returns the shared list itself, not a copy.
        return cachedApps;
    }

    @Override
    public final IpcFunnel getTools() {
        // Tools for this worker are the context helper that also serves the package queries in
        // scanPackages.
        return this.context.getContextHelper();
    }

    @Override
    public final String getTrackingCategory() {
        return "AppControl";
    }
}
