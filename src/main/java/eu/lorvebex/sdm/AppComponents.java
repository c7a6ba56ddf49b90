/*
 * Lazily builds and caches the app-wide helpers that the rest of the program shares, all created
 * from one Context. Most getters use double-checked locking: a volatile field checked without a
 * lock, then checked again under a private lock that belongs to that field alone. As a result each
 * helper is built at most once, and later calls return it without locking. Several getters depend
 * on others: getBusyBox and getSqlite first call getRootStatus, which writes to getPreferences,
 * and the OBB and data directory lists are built from getStorageManager's volumes. initDebugMode
 * combines a signature check, a preference and two marker directories to set the static debug
 * level and the logger level.
 */
package eu.lorvebex.sdm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import eu.lorvebex.sdm.excludes.ExcludesManager;
import eu.lorvebex.sdm.statistics.StatisticsTracker;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.IpcFunnel;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.UnlockerValidator;
import eu.lorvebex.sdm.tools.VmInfo;
import eu.lorvebex.sdm.tools.VmType;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.tools.analytics.UnlockerCheckTask;
import eu.lorvebex.sdm.tools.shell2.RootChecker;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.sqlite.BinaryType;
import eu.lorvebex.sdm.tools.sqlite.BusyBoxInstaller;
import eu.lorvebex.sdm.tools.sqlite.SqliteInstaller;
import eu.lorvebex.sdm.tools.sqlite.StoragePath;
import eu.lorvebex.sdm.tools.storage.StorageLocator;
import eu.lorvebex.sdm.tools.storage.StorageManager2;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class AppComponents {

    /**
     * Debug level: 0 is off, 1 is debug and 2 is verbose. Only initDebugMode sets it, and because
     * it is static every instance sees the same value.
     */
    protected static int debugLevel = 0;
    /**
     * If this directory exists on external storage, initDebugMode raises the debug level to at
     * least 1.
     */
    protected final String debugDirPath = Environment.getExternalStorageDirectory() + "/debug_sdm";
    /**
     * If this directory exists on external storage, initDebugMode raises the debug level to 2.
     */
    protected final String verboseDirPath = Environment.getExternalStorageDirectory() + "/verbose_sdm";
    public final Context context;
    /**
     * Each lazily built field has its own lock object, so building one helper never blocks threads
     * that are waiting for a different one.
     */
    private final Object statisticsLock = new Object();
    private final Object excludesLock = new Object();
    private final Object storageLock = new Object();
    private final Object cacheDirLock = new Object();
    private final Object busyBoxLock = new Object();
    private final Object sqliteLock = new Object();
    protected volatile String versionName = "";              // App versionName
    protected volatile int versionCode = 0;         // App versionCode
    /**
     * loadProVersionInfo fills this and proVersionCode. If the unlocker package is not installed,
     * they keep their earlier values, which start as "" and 0.
     */
    protected String proVersionName = "";              // Unlocker versionName
    protected volatile int proVersionCode = 0;                // Unlocker versionCode
    private final Object unlockedLock = new Object();
    private final Object preferencesLock = new Object();
    private final Object rootLock = new Object();
    private final Object volumeMapperLock = new Object();
    private final Object helperLock = new Object();
    private final Object obbDirsLock = new Object();
    private final Object dataDirsLock = new Object();
    private final Object dataRootDirsLock = new Object();
    private final Object signatureLock = new Object();
    private final Object runtimeLock = new Object();
    /**
     * Null means the root check has not run yet; getRootStatus fills this in once.
     */
    protected volatile RootInfo rootStatus;
    private volatile StatisticsTracker statistics;
    private volatile ExcludesManager excludesManager;
    private volatile StorageManager2 storageManager;
    private volatile File cacheDir;
    private volatile StoragePath busyBox;
    private volatile StoragePath sqlite;
    /**
     * Boxed so that null can mean "not yet validated", which is different from false.
     */
    private volatile Boolean unlocked;
    private volatile SharedPreferences preferences;
    private volatile StorageLocator storageVolumeMapper;
    private volatile IpcFunnel contextHelper;
    private volatile List obbDirs;
    private volatile List dataDirs;
    private volatile List dataRootDirs;
    /**
     * Zero means "not yet computed", so a result of 0 would be computed again on every call.
     */
    private volatile int signatureType;
    private volatile VmType runtimeType = null;

    public AppComponents(Context context) {
        this.context = context;
    }

    /**
     * The first null check skips the lock once the tracker exists. The second check, inside the
     * lock, stops two racing threads from both building one. Because the field is volatile, the
     * finished reference is visible to every thread.
     */
    public final StatisticsTracker getStatistics() {
        if (statistics == null) {
            synchronized (statisticsLock) {
                if (statistics == null) {
                    Logger.debug("SDM:SDMCC", "Loading StatisticsObject...");
                    statistics = new StatisticsTracker(context);
                }
            }
        }
        return statistics;
    }

    public final ExcludesManager getExcludesManager() {
        if (excludesManager == null) {
            synchronized (excludesLock) {
                if (excludesManager == null) {
                    Logger.debug("SDM:SDMCC", "Loading ExcludesManager...");
                    excludesManager = new ExcludesManager(context);
                }
            }
        }
        return excludesManager;
    }

    public final StorageManager2 getStorageManager() {
        if (storageManager == null) {
            synchronized (storageLock) {
                if (storageManager == null) {
                    Logger.debug("SDM:SDMCC", "Loading new StorageManager...");
                    // Passes this container itself, so the storage manager can reach the other
                    // helpers.
                    storageManager = new StorageManager2(this);
                }
            }
        }
        return storageManager;
    }

    public final File getCacheDir() {
        if (cacheDir == null) {
            synchronized (cacheDirLock) {
                if (cacheDir == null) {
                    Logger.debug("SDM:SDMCC", "Loading CACHE_DIR...");
                    // The directory is prepared in a local variable and stored in the field only
                    // after the mkdirs attempt. Other threads therefore never get the directory
                    // before that attempt has been made. Whether mkdirs succeeds is not checked.
                    File cacheDir = context.getCacheDir();
                    if (!cacheDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cacheDir.mkdirs();
                    }
                    Logger.info("SDM:SDMCC", "Cache dir for temp files is " + cacheDir.getAbsolutePath());
                    this.cacheDir = cacheDir;
                }
            }
        }
        return cacheDir;
    }

    /**
     * Locates a busybox binary using the current root status. The result is cached even when its
     * type is UNAVAILABLE, so the BUSYBOX_UNAVAILABLE broadcast is sent at most once per instance.
     */
    public final StoragePath getBusyBox() {
        if (busyBox == null) {
            synchronized (busyBoxLock) {
                if (busyBox == null) {
                    Logger.info("SDM:SDMCC", "Initialising busybox");
                    // getRootStatus runs the root check first if it has not run yet.
                    busyBox = new BusyBoxInstaller(context, getRootStatus()).find();
                    Logger.info("SDM:SDMCC", "BusyBox type is: " + busyBox.type.name());
                    if (busyBox.type == BinaryType.UNAVAILABLE) {
                        Intent intent = new Intent();
                        intent.setAction("eu.lorvebex.sdm.action.BUSYBOX_UNAVAILABLE");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
        return busyBox;
    }

    public final StoragePath getSqlite() {
        if (sqlite == null) {
            synchronized (sqliteLock) {
                if (sqlite == null) {
                    Logger.info("SDM:SDMCC", "Initialising sqlite");
                    // Like getBusyBox, this depends on the root status, but an unavailable result
                    // sends no broadcast.
                    sqlite = new SqliteInstaller(context, getRootStatus()).find();
                }
            }
        }
        return sqlite;
    }

    /**
     * Looks up this app's own package once for each value. On NameNotFoundException both fields
     * keep their earlier values, which start as "" and 0.
     */
    protected final void loadVersionInfo() {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Logger.info("SDM:SDMCC", "F: VERSIONNAME:" + versionName + ";VERSIONCODE:" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("SDM:SDMCC", "Error while getting main version, NameNotFoundException");
        }
    }

    protected final void loadProVersionInfo() {
        try {
            proVersionName = context.getPackageManager().getPackageInfo("eu.lorvebex.sdm.unlocker", 0).versionName;
            proVersionCode = context.getPackageManager().getPackageInfo("eu.lorvebex.sdm.unlocker", 0).versionCode;
            Logger.info("SDM:SDMCC", "P: VERSIONNAME:" + proVersionName + ";VERSIONCODE:" + proVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("SDM:SDMCC", "Error while getting pro version, NameNotFoundException");
        }
    }

    /**
     * Validates the unlocker on the first call, and again on every call where force is true. Each
     * validation may start a background UnlockerCheckTask and also reports the unlocker version to
     * the tracker.
     */
    public final boolean checkUnlocked(boolean force) {
        if (unlocked == null || force) {
            synchronized (unlockedLock) {
                if (unlocked == null || force) {
                    unlocked = UnlockerValidator.isUnlockerValid(context);
                    Tracker tracker = Tracker.getInstance(context);
                    // compareAndSet switches the flag from false to true atomically. Only one
                    // caller starts the check thread, and no new thread starts while the flag
                    // stays true.
                    if (tracker.unlockerChecking.compareAndSet(false, true)) {
                        new Thread(new UnlockerCheckTask(tracker)).start();
                    }
                    Tracker unlockerTracker = Tracker.getInstance(context);
                    // Report the unlocker's version, or "free" when not unlocked
                    String unlockerVersion;
                    // Even when validation passes, the version falls back to "free" if the
                    // unlocker package cannot be found.
                    if (unlocked) {
                        try {
                            unlockerVersion = unlockerTracker.context.getPackageManager().getPackageInfo("eu.lorvebex.sdm.unlocker", 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            unlockerVersion = "free";
                        }
                    } else {
                        unlockerVersion = "free";
                    }
                    // Dimension 2, named "Unlocker", receives the installed versionName when the
                    // app is unlocked, or "free" otherwise.
                    unlockerTracker.piwikTracker.setDimension(2, "Unlocker", unlockerVersion);
                }
            }
        }
        return unlocked;
    }

    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            synchronized (preferencesLock) {
                if (preferences == null) {
                    Logger.debug("SDM:SDMCC", "Loading Preferences ...");
                    // A private-mode preferences file named "global_preferences", shared by every
                    // caller of getPreferences.
                    preferences = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
                }
            }
        }
        return preferences;
    }

    /**
     * Runs the root check once and stores the result in the "isRooted" preference. It uses a
     * synchronous commit, so the value is already saved when this returns.
     */
    public final RootInfo getRootStatus() {
        if (rootStatus == null) {
            synchronized (rootLock) {
                if (rootStatus == null) {
                    Logger.debug("SDM:SDMCC", "Unknown root status, initiating check...");
                    new RootChecker();
                    rootStatus = RootChecker.checkRoot();
                    if (rootStatus.isRooted()) {
                        getPreferences().edit().putBoolean("isRooted", true).commit();
                    } else {
                        getPreferences().edit().putBoolean("isRooted", false).commit();
                    }
                }
            }
        }
        return rootStatus;
    }

    /**
     * If the StorageLocator constructor throws any of these reflection exceptions, the field stays
     * null and the next call tries again.
     */
    public final StorageLocator getVolumeMapper() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        if (storageVolumeMapper == null) {
            synchronized (volumeMapperLock) {
                if (storageVolumeMapper == null) {
                    Logger.debug("SDM:SDMCC", "Loading StorageVolumeMapper...");
                    storageVolumeMapper = new StorageLocator(context);
                }
            }
        }
        return storageVolumeMapper;
    }

    public final IpcFunnel getContextHelper() {
        if (contextHelper == null) {
            synchronized (helperLock) {
                if (contextHelper == null) {
                    contextHelper = new IpcFunnel(context);
                }
            }
        }
        return contextHelper;
    }

    /**
     * Collects "<mount point>/Android/obb" for each PUBLIC volume; a volume mounted at
     * /storage/emulated/0, for example, gives /storage/emulated/0/Android/obb. Volumes of other
     * security types are skipped, so with no public volume the cached list is empty.
     */
    public final List getObbDirs() {
        if (obbDirs == null) {
            synchronized (obbDirsLock) {
                if (obbDirs == null) {
                    // The list is filled in a local variable and assigned to the field only when
                    // complete, so the unlocked fast path never returns a partly filled list.
                    List obbDirs = new ArrayList();
                    for (StorageVolume storageVolumeInfo : (ArrayList<StorageVolume>) getStorageManager().storages) {
                        if (storageVolumeInfo.securityType == StorageSecurity.PUBLIC) {
                            obbDirs.add(new File(storageVolumeInfo.mountPoint.getAbsolutePath(), "Android/obb"));
                        }
                    }
                    this.obbDirs = obbDirs;
                }
            }
        }
        return obbDirs;
    }

    /**
     * Builds the same kind of list as getObbDirs but with Android/data. The list is assigned to
     * the field before it is filled; the method-level synchronized keeps other callers out until
     * it is complete.
     */
    public final synchronized List<File> getDataDirs() {
        if (dataDirs == null) {
            synchronized (dataDirsLock) {
                if (dataDirs == null) {
                    dataDirs = new ArrayList();
                    for (StorageVolume storageVolumeInfo : (ArrayList<StorageVolume>) getStorageManager().storages) {
                        if (storageVolumeInfo.securityType == StorageSecurity.PUBLIC) {
                            dataDirs.add(new File(storageVolumeInfo.mountPoint.getAbsolutePath(), "Android/data"));
                        }
                    }
                }
            }
        }
        return dataDirs;
    }

    /**
     * Holds a single entry: the data directory path plus "/data". For example, a data directory of
     * /data gives /data/data.
     */
    public final synchronized List<File> getDataRootDirs() {
        if (dataRootDirs == null) {
            synchronized (dataRootDirsLock) {
                if (dataRootDirs == null) {
                    dataRootDirs = new ArrayList();
                    dataRootDirs.add(new File(Environment.getDataDirectory().getAbsolutePath(), "/data"));
                }
            }
        }
        return dataRootDirs;
    }

    /**
     * Reads the app's signing certificates and compares each Signature's hashCode with two fixed
     * values. The first match decides between OFFICIAL and DEBUG; if nothing matches, the result
     * is UNRECOGNIZED.
     */
    public final int getSignatureType() {
        if (signatureType == 0) {
            synchronized (signatureLock) {
                if (signatureType == 0) {
                    Signature[] pkgSignatures = null;
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), PackageManager.GET_SIGNATURES);
                        pkgSignatures = packageInfo.signatures;
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.warn("SDM:SDMCC", "Could not get signatures!");
                        e.printStackTrace();
                    }
                    int currentType = SignatureType.UNRECOGNIZED;
                    for (Signature signature : pkgSignatures) {
                        if (signature.hashCode() == 512768934) {
                            currentType = SignatureType.OFFICIAL;
                            break;
                        } else if (signature.hashCode() == 1710960080) {
                            currentType = SignatureType.DEBUG;
                            break;
                        }
                    }
                    signatureType = currentType;
                }
            }
        }
        return signatureType;
    }

    /**
     * Maps the string from VmInfo.getVmVersion to a runtime type. libdvm.so means Dalvik, and
     * libart.so or libartd.so means ART. Otherwise a leading "1" means Dalvik and a leading "2"
     * means ART, so "2.1.0", for example, gives ART. Any other string gives ART on Lollipop or
     * newer and UNKNOWN on older versions; null gives UNKNOWN.
     */
    public final synchronized VmType getRuntimeType() {
        if (runtimeType == null) {
            synchronized (runtimeLock) {
                if (runtimeType == null) {
                    String runtime = VmInfo.getVmVersion();
                    if (runtime != null) {
                        if ("libdvm.so".equals(runtime)) {
                            runtimeType = VmType.DALVIK;
                        } else if ("libart.so".equals(runtime)) {
                            runtimeType = VmType.ART;
                        } else if ("libartd.so".equals(runtime)) {
                            runtimeType = VmType.ART;
                        } else if (runtime.startsWith("1")) {
                            runtimeType = VmType.DALVIK;
                        } else if (runtime.startsWith("2")) {
                            runtimeType = VmType.ART;
                        } else if (AndroidVersion.isLollipopOrNewer()) {
                            runtimeType = VmType.ART;
                        } else {
                            runtimeType = VmType.UNKNOWN;
                        }
                    } else {
                        runtimeType = VmType.UNKNOWN;
                    }
                }
            }
        }
        return runtimeType;
    }

    /**
     * The starting level is 1 if the release-signature check passes and 0 if it fails. If that
     * check throws, the previous level is kept. The steps after that can only raise the level: a
     * debug.mode value above 0 or the debug directory gives 1, and a value above 1 or the verbose
     * directory gives 2. For example, debug.mode "2" gives level 2 whatever the signature.
     */
    public final void initDebugMode() {
        try {
            debugLevel = UnlockerValidator.hasReleaseSignature(context, context.getPackageName()) ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.warn("SDM:SDMCC", "error reading signature");
        }

        int debugModePref = 0;
        try {
            // If the stored value is not a number, or is not stored as a string, the exception is
            // logged, the preference is reset to "0" so later runs parse it cleanly, and
            // debugModePref stays 0.
            int debugModePrefTmp = Integer.parseInt(getPreferences().getString("debug.mode", "0"));
            debugModePref = debugModePrefTmp;
        } catch (Exception e) {
            e.printStackTrace();
            getPreferences().edit().putString("debug.mode", "0").commit();
        }

        if (debugModePref > 0 || new File(debugDirPath).exists()) {
            debugLevel = 1;
        }

        if (debugModePref > 1 || new File(verboseDirPath).exists()) {
            debugLevel = 2;
        }

        // Sets the logger level only for debug levels 1 and 2; at level 0 the logger level is left
        // unchanged.
        if (debugLevel > 0) {
            Logger.info("SDM:SDMCC", "Debug mode is on O_O");
            Logger.setLevel(1);
        }
        if (debugLevel > 1) {
            Logger.info("SDM:SDMCC", "Verbose mode is on :X");
            Logger.setLevel(2);
        }
    }
}
