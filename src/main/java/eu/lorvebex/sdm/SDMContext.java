/*
 * Keeps one process-wide context object built on AppComponents and adds accessors for root status,
 * version info, storage paths and debug tiers. Version names and codes are loaded lazily on first
 * read. The root status stays cached until resetRootInfo clears it.
 */
package eu.lorvebex.sdm;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.sqlite.StoragePath;

import java.io.File;
import java.util.List;

public class SDMContext extends AppComponents {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile SDMContext instance;

    private SDMContext(Context context) {
        super(context);
    }

    public static SDMContext getInstance(Context context) {
        if (instance == null) {
            synchronized (SDMContext.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and its application context is
                    // stored so the singleton holds no activity; later arguments are ignored.
                    instance = new SDMContext(context.getApplicationContext());
                    Logger.info("SDM:SDMC", "SDMContext initialized.");
                }
            }
        }

        return instance;
    }

    @TargetApi(21)
    public static boolean is64BitSupported() {
        // SUPPORTED_64_BIT_ABIS exists only from API 21, so the version check must run first; the
        // result is true when the device lists at least one 64-bit ABI.
        return AndroidVersion.isLollipopOrNewer() && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public final synchronized RootInfo getRootInfo() {
        // Returns null after resetRootInfo until the status is set again.
        return this.rootStatus;
    }

    public final synchronized void resetRootInfo() {
        if (this.rootStatus != null) {
            this.rootStatus = null;
            Logger.debug("SDM:SDMC", "Root status reset.");
        }

    }

    /**
     * Forgets the cached root status, so that reload() checks it again.
     */
    public final void reinitialize() {
        resetRootInfo();
    }

    /**
     * Runs the root check again; the settings screen reads its result.
     */
    public final void reload() {
        getRootStatus();
    }

    public final boolean isExperimentalEnabled() {
        return this.getPreferences().getBoolean("main.experimental", false);
    }

    public final String getVersionName() {
        // An empty name or a zero code counts as not loaded, so if loading leaves it that way,
        // each call loads again.
        if (this.versionName.length() == 0) {
            Logger.debug("SDM:SDMC", "VersionName was empty, loading version data");
            this.loadVersionInfo();
        }

        return this.versionName;
    }

    public final int getVersionCode() {
        if (this.versionCode == 0) {
            Logger.debug("SDM:SDMC", "VersionCode was 0, loading version data");
            this.loadVersionInfo();
        }

        return this.versionCode;
    }

    public final String getUnlockerVersionName() {
        if (this.proVersionName.length() == 0) {
            Logger.debug("SDM:SDMC", "Unlocker VersionName was empty, loading version data");
            this.loadProVersionInfo();
        }

        return this.proVersionName;
    }

    public final int getUnlockerVersionCode() {
        if (this.proVersionCode == 0) {
            Logger.debug("SDM:SDMC", "Unlocker VersionCode was 0, loading version data");
            this.loadProVersionInfo();
        }

        return this.proVersionCode;
    }

    public final synchronized List getStorageVolumes() {
        return this.getObbDirs();
    }

    public static File getDataDirectory() {
        return Environment.getDataDirectory();
    }

    public static File getDownloadCacheDirectory() {
        return Environment.getDownloadCacheDirectory();
    }

    public final String getPrimaryPath() {
        StoragePath storagePath = this.getSqlite();
        String path;
        // Null when no StoragePath is available.
        if (storagePath == null) {
            path = null;
        } else {
            path = storagePath.path;
        }

        return path;
    }

    public final String getSecondaryPath() {
        StoragePath storagePath = this.getBusyBox();
        String path;
        if (this.getBusyBox() == null) {
            path = null;
        } else {
            path = storagePath.path;
        }

        return path;
    }

    public static boolean isTierOne() {
        // Tier two needs debugLevel of at least 2, so it always implies tier one.
        return debugLevel > 0;
    }

    public static boolean isTierTwo() {
        return debugLevel > 1;
    }
}
