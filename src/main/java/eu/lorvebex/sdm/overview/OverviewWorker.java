/*
 * Builds the overview list in a fixed order: an update notice when a preference flag is set, then
 * app info, device, root status, the busybox and sqlite binaries, and one entry per recognised
 * storage volume. buildItems empties the list and sets a working title. After each step it stops
 * as soon as resetIfCanceled returns true, so a cancelled run keeps only the items added so far.
 * The build methods read shared state from SDMContext (preferences, signature, root status, binary
 * info, storage manager) and fill each item's icon, title, summary and details lines.
 */
package eu.lorvebex.sdm.overview;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SignatureType;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.VmInfo;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.hiddencache.HiddenCacheDatabase;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell2.RootState;
import eu.lorvebex.sdm.tools.shell2.SuBinary;
import eu.lorvebex.sdm.tools.sqlite.BinaryLocation;
import eu.lorvebex.sdm.tools.sqlite.StoragePath;
import eu.lorvebex.sdm.tools.storage.StorageManager2;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;
import eu.lorvebex.sdm.tools.storage.VolumeLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OverviewWorker extends AbstractListWorker {
    public OverviewWorker(SDMContext sdmContext) {
        super(sdmContext);
        this.setDescriptionFromRes(1, R.string.navigation_label_overview);
    }

    @Override
    public final String getTrackingCategory() {
        return "Overview";
    }

    @Override
    protected final void buildItems() {
        // The list is emptied first so a rebuild does not repeat entries; the working title stays
        // until the last step replaces or clears it.
        this.clearItems();
        this.setTitleRes(R.string.working);
        this.setState(1);

        // This flag is read once and used twice: here to add the update entry, and at the end to
        // pick the title. The entry's version and address come from prefs, with the unknown string
        // and a fixed store address as fallbacks.
        boolean updateAvailable = this.context.getPreferences().getBoolean("server.opdetails.update", false);
        if (updateAvailable) {
            UpdateItem updateItem = new UpdateItem();
            updateItem.icon = R.drawable.ic_action_export;
            updateItem.title = this.getString(R.string.update_available);
            updateItem.summary = getString(R.string.latest_version) + ": " + this.prefs.getString("server.opdetails.updatename", getString(R.string.unknown));
            // The address must be the first details line, because UpdateClickListener opens
            // details.get(0).
            updateItem.details.add(this.prefs.getString("server.opdetails.updatelocation", "https://play.google.com/store/apps/details?id=eu.lorvebex.sdm"));
            this.items.add(updateItem);
        }

        // The add order is the on-screen order, and each add is followed by a cancel check so the
        // later steps are skipped once cancelled.
        this.items.add(buildAppInfoItem());
        if (this.resetIfCanceled()) return;
        this.items.add(buildDeviceItem());
        if (this.resetIfCanceled()) return;
        this.items.add(buildRootItem());
        if (this.resetIfCanceled()) return;

        // The icon starts red and is replaced only when the location is one of the four known
        // values; any other location keeps red and the label "unavailable". For example,
        // INJECTED_SYSTEM with version "v1" gives the orange icon and the title "v1 [System
        // Injected]".
        BusyboxLinkItem busyboxItem = new BusyboxLinkItem();
        busyboxItem.icon = R.drawable.ic_busybox_red;
        StoragePath busyboxInfo = this.context.getBusyBox();
        if (busyboxInfo != null) {
            String busyboxVersion = busyboxInfo.version;
            BinaryLocation busyboxLocation = busyboxInfo.location;
            String busyboxBinary = busyboxInfo.path;
            String location = "unavailable";
            if (busyboxLocation == BinaryLocation.INTERNAL) {
                busyboxItem.icon = R.drawable.ic_busybox_green;
                location = "Normal";
            } else if (busyboxLocation == BinaryLocation.SYSTEM) {
                busyboxItem.icon = R.drawable.ic_busybox;
                location = "External(System)";
            } else if (busyboxLocation == BinaryLocation.INJECTED_ROOTFS) {
                busyboxItem.icon = R.drawable.ic_busybox_yellow;
                location = "RootFS Injected";
            } else if (busyboxLocation == BinaryLocation.INJECTED_SYSTEM) {
                busyboxItem.icon = R.drawable.ic_busybox_orange;
                location = "System Injected";
            }
            busyboxItem.details.add("Type: " + location);
            busyboxItem.details.add("Path: " + busyboxBinary);
            busyboxItem.details.add("Version: " + busyboxVersion);
            // The creation line needs a path because it reads the file's last-modified time;
            // File.lastModified returns 0 for a missing file, and that value is still formatted.
            if (busyboxBinary != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
                busyboxItem.details.add("Created: " + dateFormat.format(new File(busyboxBinary).lastModified()));
            }
            busyboxItem.title = busyboxVersion + " [" + location + "]";
            busyboxItem.summary = busyboxBinary;
        } else {
            busyboxItem.title = "Busybox";
            busyboxItem.summary = getString(R.string.error);
            busyboxItem.icon = R.drawable.ic_busybox_red;
        }
        this.items.add(busyboxItem);

        if (this.resetIfCanceled()) return;
        // Uses the same location-to-icon mapping, icons and item type as busybox, but the title is
        // prefixed with "Sqlite3: ".
        BusyboxLinkItem sqliteItem = new BusyboxLinkItem();
        sqliteItem.icon = R.drawable.ic_busybox_red;
        StoragePath sqliteInfo = this.context.getSqlite();
        if (sqliteInfo != null) {
            String sqliteVersion = sqliteInfo.version;
            BinaryLocation sqliteLocation = sqliteInfo.location;
            String sqliteBinary = sqliteInfo.path;
            String location = "unavailable";
            if (sqliteLocation == BinaryLocation.INTERNAL) {
                sqliteItem.icon = R.drawable.ic_busybox_green;
                location = "Normal";
            } else if (sqliteLocation == BinaryLocation.SYSTEM) {
                sqliteItem.icon = R.drawable.ic_busybox;
                location = "External(System)";
            } else if (sqliteLocation == BinaryLocation.INJECTED_ROOTFS) {
                sqliteItem.icon = R.drawable.ic_busybox_yellow;
                location = "RootFS Injected";
            } else if (sqliteLocation == BinaryLocation.INJECTED_SYSTEM) {
                sqliteItem.icon = R.drawable.ic_busybox_orange;
                location = "System Injected";
            }
            sqliteItem.details.add("Type: " + location);
            sqliteItem.details.add("Path: " + sqliteBinary);
            sqliteItem.details.add("Version: " + sqliteVersion);
            if (sqliteBinary != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
                sqliteItem.details.add("Created: " + dateFormat.format(new File(sqliteBinary).lastModified()));
            }
            sqliteItem.title = "Sqlite3: " + sqliteVersion + " [" + location + "]";
            sqliteItem.summary = sqliteBinary;
        } else {
            sqliteItem.title = "Sqlite3";
            sqliteItem.summary = getString(R.string.error);
            sqliteItem.icon = R.drawable.ic_busybox_red;
        }
        this.items.add(sqliteItem);

        if (this.resetIfCanceled()) return;
        // Storage entries go last, added together after one more cancel check.
        this.items.addAll(buildStorageItems());
        if (this.resetIfCanceled()) return;

        // The final title either repeats the update notice or is cleared, replacing the working
        // title.
        if (updateAvailable) {
            this.setTitleRes(R.string.update_available);
        } else this.setTitle(null);
    }


    /**
     * Gathers app facts into one entry: build type, database sizes, active modes, and the app and
     * unlocker versions. It then sets the icon and summary for the pirated, unlocked or free case.
     */
    private OverviewItem buildAppInfoItem() {
        AppInfoItem appInfoItem = new AppInfoItem();
        appInfoItem.title = "UNKNOWN";
        // Signature types other than the three known ones fall through to the modified-build
        // message.
        int signature = this.context.getSignatureType();
        if (signature == SignatureType.OFFICIAL) {
            appInfoItem.details.add("This is an official build.");
        } else if (signature == SignatureType.BETA) {
            appInfoItem.details.add("This is an official BETA build.");
        } else if (signature == SignatureType.DEBUG) {
            appInfoItem.details.add("This is a debug version.");
        } else {
            appInfoItem.details.add("SD Maid seems to have been modified :-( ...");
        }
        // Clutter DB
        ClutterDatabase cddb = ClutterDatabase.getInstance(this.context);
        // Both databases are fetched through getInstance, and only their entry counts are shown.
        appInfoItem.details.add("ClutterDB: " + cddb.countEntries() + " entries");
        // HiddenCache DB
        HiddenCacheDatabase mcdb = HiddenCacheDatabase.getInstance(this.context);
        appInfoItem.details.add("HiddenCacheDB: " + mcdb.countEntries() + " entries");


        // Logging settings
        if (SDMContext.isTierOne()) {
            appInfoItem.details.add("Debug mode is turned on.");
        }
        if (SDMContext.isTierTwo()) {
            appInfoItem.details.add("Verbose mode is turned on.");
        }
        if (this.context.isExperimentalEnabled()) {
            appInfoItem.details.add("Experimental features are turned on.");
        }
        if (Logger.isFileLogging()) {
            appInfoItem.details.add("LogyIntoFile: " + Logger.getLogFile().getAbsolutePath());
        }
        String sdmVersion = "UNKNOWN";
        PackageInfo sdm_pi = null;
        try {
            // GET_SIGNATURES is requested because sdm_pi.signatures is read below. If the lookup
            // fails, sdm_pi stays null and the version stays "UNKNOWN". The version reads as name
            // then code, so name "x" and code 7 give "x [7]".
            sdm_pi = this.getTools().getPackageInfo(this.context.context.getPackageName(), PackageManager.GET_SIGNATURES);
            sdmVersion = sdm_pi.versionName + " [" + sdm_pi.versionCode + "]";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appInfoItem.title = this.getString(R.string.app_name) + ": " + sdmVersion;
        String unlockerVersion = "UNKNOWN";
        PackageInfo unlocker_pi = null;
        try {
            // The unlocker is looked up as the app's own package name plus ".unlocker". When it is
            // not installed, unlocker_pi stays null and its version stays "UNKNOWN".
            unlocker_pi = this.getTools().getPackageInfo(this.context.context.getPackageName() + ".unlocker", 0);
            unlockerVersion = unlocker_pi.versionName + " [" + unlocker_pi.versionCode + "]";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // testSigs turns true if any signature's hashCode equals either of two fixed values, and
        // stays false when the app's own lookup failed.
        boolean testSigs = false;
        if (sdm_pi != null) {
            for (Signature hash : sdm_pi.signatures) {
                if (hash.hashCode() == 1710960080 || hash.hashCode() == 512768934) {
                    testSigs = true;
                }
            }
        }
        // Since && binds tighter than ||, the pirated case needs checkUnlocked(false) true
        // together with one of two things: a missing unlocker package or one named like the app,
        // or no matching signature.
        if (this.context.checkUnlocked(false) && (unlocker_pi == null || unlocker_pi.packageName.equals(sdm_pi.packageName)) || !testSigs && this.context.checkUnlocked(false)) {
            appInfoItem.icon = R.drawable.ic_android_red;
            appInfoItem.summary = "Pirated version :'-(";
        } else {
            if (this.context.checkUnlocked(false)) {
                appInfoItem.icon = R.drawable.ic_android_green;
                // An unlocker version code below 302 adds a second summary line asking for an
                // update: 301 gets it, 302 does not.
                if (this.context.getUnlockerVersionCode() < 302) {
                    appInfoItem.summary = this.getString(R.string.unlocker) + ": " + unlockerVersion + "\n" + this.getString(R.string.unlocker_update);
                } else {
                    appInfoItem.summary = this.getString(R.string.unlocker) + ": " + unlockerVersion;
                }
            } else {
                // When not unlocked, the plain icon and the free-version tag are used.
                appInfoItem.icon = R.drawable.ic_android;
                appInfoItem.summary = this.getString(R.string.free_version_tag);
            }
        }
        return appInfoItem;
    }

    /**
     * Describes the device with a title from build fields and a summary of CPU frequency and RAM.
     * The hardware name, ABIs, VM and build fingerprint go into the details. A tablet or phone
     * icon is chosen from the isTablet resource.
     */
    private OverviewItem buildDeviceItem() {
        DeviceItem deviceItem = new DeviceItem();

        boolean isTablet = this.context.context.getResources().getBoolean(R.bool.isTablet);
        // Release builds report the codename "REL", so they show the release number; other builds
        // show the codename instead, and both are followed by the SDK level.
        if (Build.VERSION.CODENAME.equals("REL")) {
            deviceItem.title = Build.BRAND + " " + Build.MODEL + " (" + Build.DEVICE + ") " + "@ " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        } else {
            deviceItem.title = Build.BRAND + Build.MODEL + " (" + Build.DEVICE + ") " + "@ " + Build.VERSION.CODENAME + "(" + Build.VERSION.SDK_INT + ")";
        }
        // A new probe is made on each call, so both loads run every time this item is built; the
        // null checks store the results in the probe's fields.
        HardwareProbe probe = new HardwareProbe(this.context);
        CpuInfo cpu = probe.cpuInfo == null ? (probe.cpuInfo = probe.loadCpuInfo()) : probe.cpuInfo;
        MemInfo mem = probe.memInfo == null ? (probe.memInfo = probe.loadMemInfo()) : probe.memInfo;

        // The summary joins the formatted frequency with Formatter's size text for totalBytes; a
        // failed read shows "0Mhz" and a zero size.
        deviceItem.summary = HardwareProbe.formatFrequency(cpu) + " / " + Formatter.formatFileSize(this.context.context, mem.totalBytes) + " RAM";
        if (isTablet) {
            deviceItem.icon = R.drawable.ic_tablet_green;
        } else {
            deviceItem.icon = R.drawable.ic_phone_green;
        }

        // hardware is null when no Hardware line matched.
        deviceItem.details.add(cpu.hardware);
        // Each ABI is followed by a space, so ["arm64-v8a", "armeabi-v7a"] becomes "arm64-v8a
        // armeabi-v7a " with a trailing space.
        StringBuilder abis = new StringBuilder();
        for (String abi : cpu.abis) {
            abis.append(abi + " ");
        }
        deviceItem.details.add(abis.toString());
        deviceItem.details.add("Virtual-Machine: " + this.context.getRuntimeType().name() + " (" + VmInfo.getVmVersion() + ")");

        deviceItem.details.add(Build.FINGERPRINT);

        return deviceItem;
    }

    /**
     * Builds the root entry: root state, SELinux state and su binary details come first, then any
     * known superuser apps. The icon, title and summary are chosen from the root state.
     */
    private OverviewItem buildRootItem() {
        ActionLinkItem rootItem = new ActionLinkItem();
        RootInfo rootInfo = this.context.getRootStatus();
        // first we list some debug info details
        rootItem.details.add("Root status is: " + rootInfo.state.name());
        rootItem.details.add("SELinux state: " + rootInfo.selinux.name());
        SuBinary suInfo = rootInfo.su;
        rootItem.details.add("Su binary: " + suInfo.type.name() + " (" + suInfo.version + "|" + suInfo.path + ")");

        // get superuser app details
        ArrayList<String> superUserApps = new ArrayList<>();
        superUserApps.add("com.noshufou.android.su");
        superUserApps.add("eu.chainfire.supersu");
        superUserApps.add("com.koushikdutta.superuser");
        superUserApps.add("com.kingroot.kinguser");

        try {
            List<PackageInfo> installedPackages = this.context.getContextHelper().getInstalledPackages(0);
            boolean su = false;
            for (PackageInfo pi : installedPackages) {
                for (String superuserCmp : superUserApps) {
                    if (pi.packageName.equals(superuserCmp)) {
                        rootItem.details.add(this.getTools().getAppLabel(pi.packageName) + " (" + pi.packageName + ")");
                        rootItem.details.add(pi.versionName + " (" + pi.applicationInfo.sourceDir + ")");
                        su = true;
                    }
                }
            }

            // A rooted device with none of the four apps installed gets a line naming a built-in
            // or unknown superuser app.
            if (!su && this.context.getRootStatus().isRooted()) {
                rootItem.details.add(this.getString(R.string.built_in_superuser_app_or_unknown_app));
            }
        } catch (Exception e) {
            Logger.warn("SDM:OverviewWorker", "No superuser app installed :-(.");
        }

        // Only ROOTED gets the green icon and hidden set to true. DENIED and every other state get
        // the red icon and the disabled-features summary, differing only in the title text.
        if (rootInfo.state == RootState.ROOTED) {
            rootItem.icon = R.drawable.ic_root_green;
            rootItem.title = this.getString(R.string.root_status) + ": " + this.getString(R.string.available);
            rootItem.summary = this.getString(R.string.root_features_are_available);
            rootItem.hidden = true;
        } else if (rootInfo.state == RootState.DENIED) {
            rootItem.icon = R.drawable.ic_root_red;
            rootItem.title = this.getString(R.string.root_status) + ": " + this.getString(R.string.root_denied);
            rootItem.summary = this.getString(R.string.root_features_have_been_disabled);
            rootItem.hidden = false;
        } else {
            rootItem.icon = R.drawable.ic_root_red;
            rootItem.title = this.getString(R.string.root_status) + ": " + this.getString(R.string.unavailable);
            rootItem.summary = this.getString(R.string.root_features_have_been_disabled);
            rootItem.hidden = false;
        }
        return rootItem;
    }

    /**
     * Turns each detected volume into a partitions entry when it is a public primary, public
     * secondary or public USB volume, or the private volume mounted at the data directory. Percent
     * is the free share truncated to an int, and icons go red below 5, orange below 20 and green
     * otherwise.
     */
    private List<OverviewItem> buildStorageItems() {
        List<OverviewItem> storageItems = new ArrayList<>();
        StorageManager2 storageManager = this.context.getStorageManager();
        storageManager.detectStorages();
        List<StorageVolume> storages = storageManager.storages;
        for (StorageVolume storage : storages) {
            PartitionsLinkItem item = new PartitionsLinkItem();
            if (storage.location == VolumeLocation.PRIMARY && storage.securityType == StorageSecurity.PUBLIC) {
                // Example: size 64 GB with 56 GB used gives 8 * 100 / 64 = 12.5, truncated to 12,
                // so the orange icon. A zero size with zero used gives NaN, which the int cast
                // turns into 0.
                int percent = (int) ((storage.size - storage.used) * 100.0F / storage.size);
                item.title = this.context.context.getResources().getString(R.string.primary_storage) + ": " + storage.mountPoint.getAbsolutePath();
                // The read-only case needs all three conditions: not writable, not rooted and no
                // documents provider URI. It marks the item enabled, shows red and prints the
                // read-only label instead of a percent.
                if (!storage.isWritable()
                        && !this.context.getRootStatus().isRooted()
                        && storage.documentsProviderUri == null) {
                    item.enabled = true;
                    item.icon = R.drawable.ic_sdcard_red;
                    item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                            + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                            + " (" + this.getString(R.string.read_only) + ")";
                } else {
                    item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                            + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                            + " (" + percent + "% " + this.getString(R.string.available) + ")";
                    if (percent < 5) {
                        item.icon = R.drawable.ic_sdcard_red;
                    } else if (percent < 20) {
                        item.icon = R.drawable.ic_sdcard_orange;
                    } else {
                        item.icon = R.drawable.ic_sdcard_green;
                    }
                }
            } else if (storage.location == VolumeLocation.SECONDARY && storage.securityType == StorageSecurity.PUBLIC) {
                item.title = this.context.context.getResources().getString(R.string.secondary_storage) + ": " + storage.mountPoint.getAbsolutePath();

                int percent = (int) ((storage.size - storage.used) * 100.0F / storage.size);

                if (!storage.isWritable()
                        && !this.context.getRootStatus().isRooted()
                        && storage.documentsProviderUri == null) {
                    item.enabled = true;
                    item.icon = R.drawable.ic_sdcard_red;
                    item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                            + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                            + " (" + this.getString(R.string.read_only) + ")";
                } else {
                    item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                            + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                            + " (" + percent + "% " + this.getString(R.string.available) + ")";
                    if (percent < 5) {
                        item.icon = R.drawable.ic_sdcard_red;
                    } else if (percent < 20) {
                        item.icon = R.drawable.ic_sdcard_orange;
                    } else {
                        item.icon = R.drawable.ic_sdcard_green;
                    }
                }
            } else if (storage.mountPoint.getAbsolutePath().equals(SDMContext.getDataDirectory().getAbsolutePath()) && storage.securityType == StorageSecurity.PRIVATE) {
                int percent = (int) ((storage.size - storage.used) * 100.0F / storage.size);
                item.title = this.context.context.getResources().getString(R.string.app_storage) + ": " + storage.mountPoint.getAbsolutePath();
                item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                        + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                        + " (" + percent + "% " + this.getString(R.string.available) + ")";
                if (percent < 5) {
                    item.icon = R.drawable.ic_gear_red;
                } else if (percent < 20) {
                    item.icon = R.drawable.ic_gear_orange;
                } else {
                    item.icon = R.drawable.ic_gear_green;
                }
            } else if (storage.location == VolumeLocation.USB && storage.securityType == StorageSecurity.PUBLIC) {
                item.title = this.context.context.getResources().getString(R.string.usb_storage) + ": " + storage.mountPoint.getAbsolutePath();
                if (!storage.isWritable()
                        && !this.context.getRootStatus().isRooted()
                        && storage.documentsProviderUri == null) {
                    item.enabled = true;
                    item.icon = R.drawable.ic_usb_red;
                    item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                            + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                            + " (" + this.getString(R.string.read_only) + ")";
                } else {
                    int percent = (int) ((storage.size - storage.used) * 100.0F / storage.size);
                    item.summary = Formatter.formatFileSize(this.context.context, storage.used)
                            + "/" + Formatter.formatFileSize(this.context.context, storage.size)
                            + " (" + percent + "% " + this.getString(R.string.available) + ")";
                    if (percent < 5) {
                        item.icon = R.drawable.ic_usb_red;
                    } else if (percent < 20) {
                        item.icon = R.drawable.ic_usb_orange;
                    } else {
                        item.icon = R.drawable.ic_usb_green;
                    }
                }
            }
            // A volume matching no branch keeps a null title and is dropped. Each kept item gets
            // its own copy of the full volume list, including volumes that are not shown.
            if (item.title != null) {
                item.partitions = new ArrayList<>(storages);
                storageItems.add(item);
            }
        }
        return storageItems;
    }
}
