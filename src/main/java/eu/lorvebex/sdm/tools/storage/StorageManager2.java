/*
 * Builds the device's list of storage volumes by running non-root busybox and shell commands and
 * parsing their text output. detectStorages drives the whole run: each mount line becomes one
 * volume, df -P fills in size and used bytes, by-name links rename block devices, and exported
 * environment variables add candidate secondary and USB paths to hard-coded lists. On API 18+ the
 * external storage directory is added if mount missed it. Duplicates are then dropped, volumes are
 * classified by location and security type, and on API 19+ document URIs are attached. The results
 * replace the public lists in place and clear the lazily built path caches that the getters read.
 */
package eu.lorvebex.sdm.tools.storage;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import eu.lorvebex.sdm.AppComponents;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Comparators;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detects the storages aka volumes of the device.
 */
public final class StorageManager2 {
    /**
     * Parses one df -P line into four groups: group 1 is the filesystem, group 2 the total blocks,
     * group 3 the used blocks and group 4 the mount point; the available count and the percentage
     * must be present but are not captured. For "/dev/block/mmcblk0p3 432852 312244 120608 73%
     * /system" the groups are "/dev/block/mmcblk0p3", "432852", "312244" and "/system".
     */
    private static final Pattern DF_PATTERN = Pattern.compile("^([\\W\\w]+)\\W+([0-9]+)\\s+([0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+%)\\s+([\\W\\w]+)$");
    /**
     * Parses a stat -c %N line of the form "'link' -> 'target'". Group 1 is the link path and
     * group 2 is the target path, both without their quotes.
     */
    private static final Pattern DEVICE_NAME_PATTERN = Pattern.compile("^(?:')([\\W\\w]+)(?:'\\s->\\s')([\\W\\w]+)(?:')$");
    /**
     * Parses a mount line of the form "dev on dir type fs (opts)". For "rootfs on / type rootfs
     * (rw)" the groups are "rootfs", "/", "rootfs" and "rw". The line must end at the closing
     * parenthesis, optionally followed by one whitespace character.
     */
    private static final Pattern MOUNT_PATTERN = Pattern.compile("^([\\W\\w]+)(?:\\son\\s)([\\W\\w]+)(?:\\stype\\s)([\\W\\w]+)(?:\\s)(?:[(])([\\W\\w]+)(?:[)])(?:\\s?)$");
    /**
     * Replaced in place (clear plus addAll) by every detectStorages run, so a caller holding this
     * list sees the new results; storagePaths holds the mount points in the same order.
     */
    public final ArrayList<StorageVolume> storages;
    public final ArrayList<File> storagePaths;
    private final AppComponents app;
    private final String busyboxPath;
    /**
     * A null value in this field or the next two means the cache must be rebuilt from storages on
     * the next getter call.
     */
    private List<File> privatePaths;

    private List<File> publicPaths;
    private List<File> sortedPublicPaths;
    /**
     * Set only when both emulated-storage variables echo non-empty values. The field is never
     * reset, so a later run that finds them empty keeps the earlier value.
     */
    public PathRedirect rdr;

    /**
     * Detection runs at once, so storages and storagePaths are already filled when the constructor
     * returns.
     */
    public StorageManager2(AppComponents main) {
        storages = new ArrayList<>();
        storagePaths = new ArrayList<>();
        privatePaths = null;
        publicPaths = null;
        sortedPublicPaths = null;
        this.app = main;
        // The busybox path is read once here and reused by every later detectStorages call.
        busyboxPath = main.getBusyBox().path;
        detectStorages();
    }

    /**
     * Use different detection techniques to get the storages of the device.
     */
    @TargetApi(18)
    public final void detectStorages() {
        Logger.debug("SDM:StorageManager", "Detecting storages...");
        // Start with mount to get a list of all storages
        ArrayList volumes = new ArrayList<>();
        // Must run first: fillInSizes and fillInDeviceNames only update volumes created here,
        // matching them by mount point and by block device.
        loadStorages(volumes);
        // Add size of the storage
        fillInSizes(volumes);
        // Depends on blockDevice holding the device string taken from mount output, so it must run
        // after loadStorages.
        fillInDeviceNames(volumes);
        // Mark storage that we know are normal external storages
        List emulated = new ArrayList<>();
        // Standard
        emulated.add(new File("/storage/emulated/0"));
        emulated.add(new File("/mnt/sdcard"));
        // Mark secondary storages found via different ways
        List secondary = new ArrayList<>();
        // Misc
        secondary.add(new File("/mnt/sdcard-ext"));
        secondary.add(new File("/mnt/emmc"));
        secondary.add(new File("/mnt/extSdCard"));
        secondary.add(new File("/emmc"));
        secondary.add(new File("/mnt/sdcard2"));
        secondary.add(new File("/mnt/external"));
        secondary.add(new File("/mnt/external1"));
        secondary.add(new File("/Removable/MicroSD"));
        secondary.add(new File("/mnt/external_sd"));
        // These candidates are resolved against the primary external storage directory as it is at
        // the time of the call.
        secondary.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/_ExternalSD"));
        secondary.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sd"));
        secondary.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sdcard2"));
        secondary.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/external_sd"));
        secondary.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ext_sd"));
        secondary.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/removable_sdcard"));
        secondary.add(new File("/storage/sdcard1"));
        secondary.add(new File("/storage/extSdCard"));
        secondary.add(new File("/mnt/ext_card"));
        secondary.add(new File("/storage/removable/sdcard1"));
        secondary.add(new File("/storage/removable/sdcard2"));
        secondary.add(new File("/storage/external_SD"));

        // Mark known usb devices before looking at the variables
        ArrayList usb = new ArrayList<>();
        // Common
        usb.add(new File("/mnt/usb_storage"));
        usb.add(new File("/storage/removable/usbdisk"));
        usb.add(new File("/mnt/sdcard/usbStorage"));

        // Scan shell and change secondary and usb accordingly
        lookIntoShell(secondary, usb);
        // Get target paths
        // Prepare shell to ask for the storage variables
        ShellBuilder airForce = new ShellBuilder();
        // We'll be filling this
        List rdrOut = new ArrayList<>();
        // Non-root shell!
        airForce.setRoot(false);
        // Set container for output lines
        airForce.setOutputLines(rdrOut);
        // Command to execute
        airForce.addCommand("echo $EMULATED_STORAGE_SOURCE");
        airForce.addCommand("echo $EMULATED_STORAGE_TARGET");
        StaticShell shell = airForce.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any non-zero exit code leaves rdr as it was.
        if (shell.executor.exitCode == 0) {
            // The first output line is the source and the second is the target. An unset variable
            // echoes an empty line, so rdr is only created when both variables are set.
            if (rdrOut.size() > 1 && !((String) rdrOut.get(0)).isEmpty() && !((String) rdrOut.get(1)).isEmpty()) {
                rdr = new PathRedirect((String) rdrOut.get(0), (String) rdrOut.get(1));
                Logger.debug("SDM:StorageManager", "RDR object created (" + (String) rdrOut.get(0) + "|" + (String) rdrOut.get(1) + ")");
            } else {
                Logger.debug("SDM:StorageManager", "RDR unavailable or not necessary");
            }
        }
        // Add the primary external storage if it is missing
        if (AndroidVersion.isJellyBeanMr2OrLater()) {
            boolean containsPrimary = false;
            StorageVolume volume = null;
            for (Iterator iterator = volumes.iterator(); iterator.hasNext(); ) {
                volume = (StorageVolume) iterator.next();
                if (volume.mountPoint.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    containsPrimary = true;
                    break;
                }
            }

            if (!containsPrimary) {
                StorageVolume storage = new StorageVolume();
                storage.mountPoint = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                storage.size = statFs.getTotalBytes();
                // Used bytes are derived as total minus available; for example 32,000,000,000
                // total and 12,000,000,000 available gives 20,000,000,000 used.
                storage.used = storage.size - statFs.getAvailableBytes();
                // Only reached when no volume already has this mount point; index 0 puts it at the
                // head of the list.
                volumes.add(0, storage);
            }
        }
        // Remove duplicates before the later steps
        removeDuplicates(volumes);
        // Mark storage that we know are normal external storages and classify them via
        // the lookIntoShell events
        classifyStorages(volumes, emulated, secondary, usb);
        // Set private paths
        markPublicTypes(volumes);
        // Find document provider uri's for supported api versions
        if (AndroidVersion.isKitKatOrLater()) {
            // A single try wraps the whole loop, so an exception stops URI lookup for every
            // remaining volume; the volumes already handled keep their URIs.
            try {
                StorageLocator locator = app.getVolumeMapper();
                for (Iterator iterator = volumes.iterator(); iterator.hasNext(); ) {
                    StorageVolume storage = (StorageVolume) iterator.next();
                    // Sometimes getDocumentUri returns null, so take that into account
                    Uri uri = locator.getDocumentUri(storage.mountPoint);
                    // A URI is stored only when the locator returns one and permission for that
                    // mount point is held; otherwise documentsProviderUri is left unchanged.
                    if (uri != null && locator.hasUriPermission(storage.mountPoint)) {
                        storage.documentsProviderUri = uri;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Replace existing storages
        storages.clear();
        storages.addAll(volumes);
        // The caches are cleared together with the replacement of storages, so that the getters
        // rebuild them from the new results.
        privatePaths = null;
        publicPaths = null;
        sortedPublicPaths = null;
        // String list
        storagePaths.clear();
        StorageVolume volume;
        // The logging call sits in the loop's update clause, so each volume is logged right after
        // its mount point is added.
        for (Iterator iterator1 = storages.iterator(); iterator1.hasNext(); Logger.debug("SDM:StorageManager", volume.toString())) {
            volume = (StorageVolume) iterator1.next();
            storagePaths.add(volume.mountPoint);
        }
        Logger.debug("SDM:StorageManager", "Found " + storages.size() + " storages");
    }


    /**
     * $ BUSYBOX mount
     * Executes a command in the shell and parses its output to get the mounted disk spaces.
     * e.g., rootfs on / type rootfs (rw)
     *
     * @param volumes receives an object for each mounted disk space.
     */
    private void loadStorages(List volumes) {
        // Adds one volume for each mount line that matches. The volume's block device, mount
        // point, filesystem type and options come from the four groups.
        Logger.debug("SDM:StorageManager", "loadStorages");
        List out = new ArrayList();
        ShellBuilder airForce = new ShellBuilder();
        airForce.setRoot(false);
        airForce.setOutputLines(out);
        airForce.addVariable("BUSYBOX", busyboxPath); // Prepare busybox
        // Ask busybox for the mounted file systems
        airForce.addCommand("$BUSYBOX mount");
        StaticShell shell = airForce.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A non-zero exit code leaves volumes untouched, so every later step in detectStorages
        // works on an empty list.
        if (shell.executor.exitCode == 0) {
            String line;
            StorageVolume partition;
            Matcher matcher;
            for (Iterator iterator = out.iterator(); iterator.hasNext(); ) {
                line = (String) iterator.next();
                // match for pattern
                matcher = MOUNT_PATTERN.matcher(line);
                // Lines that don't fit the pattern, such as those without a parenthesised option
                // list, are skipped without any log entry.
                if (matcher.matches()) {
                    // create partition
                    partition = new StorageVolume();
                    partition.blockDevice = matcher.group(1);
                    partition.mountPoint = new File(matcher.group(2));

                    String typeSet = matcher.group(3);
                    // Maps the type string to an enum value by exact comparison, for example
                    // "ext4" to EXT4. Any type not listed, such as "f2fs", becomes UNKNOWN.
                    FileSystemType fsType = typeSet.equals("ext4") ? FileSystemType.EXT4 :
                            typeSet.equals("ext3") ? FileSystemType.EXT3 :
                                    typeSet.equals("ext2") ? FileSystemType.EXT2 :
                                            typeSet.equals("fat32") ? FileSystemType.FAT32 :
                                                    typeSet.equals("fat16") ? FileSystemType.FAT16 :
                                                            typeSet.equals("tmpfs") ? FileSystemType.TMPFS :
                                                                    typeSet.equals("fuse") ? FileSystemType.FUSE :
                                                                            typeSet.equals("rootfs") ? FileSystemType.ROOTFS :
                                                                                    typeSet.equals("proc") ? FileSystemType.PROC :
                                                                                            typeSet.equals("sysfs") ? FileSystemType.SYSFS :
                                                                                                    typeSet.equals("cgroup") ? FileSystemType.CGROUP :
                                                                                                            typeSet.equals("rootfs") ? FileSystemType.ROOTFS :
                                                                                                                    typeSet.equals("yaffs2") ? FileSystemType.YAFFS2 :
                                                                                                                            typeSet.equals("vfat") ? FileSystemType.VFAT :
                                                                                                                                    typeSet.equals("hwvefs") ? FileSystemType.HWVEFS :
                                                                                                                                            typeSet.equals("rfs") ? FileSystemType.RFS :
                                                                                                                                                    typeSet.equals("debugfs") ? FileSystemType.DEBUGFS :
                                                                                                                                                            typeSet.equals("j4fs") ? FileSystemType.J4FS :
                                                                                                                                                                    typeSet.equals("devpts") ? FileSystemType.DEVPTS :
                                                                                                                                                                            typeSet.equals("sdcardfs") ? FileSystemType.SDCARDFS :
                                                                                                                                                                                    FileSystemType.UNKNOWN;

                    partition.fileSystemType = fsType;

                    String opts = matcher.group(4);
                    // Options are split on commas, so "rw,nosuid,relatime" adds three options.
                    partition.addOptions(opts.split(","));

                    volumes.add(partition);
                }
            }
        }
    }


    /**
     * $ BUSYBOX df -P
     * Executes a command in the shell and parses its output to get the disk size info.
     * e.g., /dev/block/mmcblk0p3 432852 312244 120608 73% /system
     *
     * @param volumes storages to fill in the sizes for
     */
    private void fillInSizes(List volumes) {
        Logger.debug("SDM:StorageManager", "fillInSizes");
        List out = new ArrayList<>();
        ShellBuilder airForce = new ShellBuilder();
        airForce.setRoot(false);
        airForce.setOutputLines(out);
        // Prepare busybox
        airForce.addVariable("BUSYBOX", busyboxPath);
        // Ask busybox for the disk usage of the mounts
        airForce.addCommand("$BUSYBOX df -P");
        StaticShell shell = airForce.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StorageVolume volume;
        Matcher matcher;
        // Every captured line is parsed. Lines that don't match, such as the df header, are
        // skipped.
        for (Iterator iterator1 = out.iterator(); iterator1.hasNext(); ) {
            String line = (String) iterator1.next();
            matcher = DF_PATTERN.matcher(line);
            if (matcher.matches()) {
                File mountPoint = new File(matcher.group(4));
                Iterator iterator = volumes.iterator();
                // Because of the break, only the first volume with an equal absolute mount point
                // gets these sizes. Later volumes with the same mount point keep their current
                // values, which removeDuplicates later uses to drop them when their size is zero.
                while (iterator.hasNext()) {
                    volume = (StorageVolume) iterator.next();
                    if (volume.mountPoint.getAbsolutePath().equals(mountPoint.getAbsolutePath())) {
                        // The counts are treated as 1024-byte blocks. For the /system example,
                        // 432852 × 1024 gives 443,240,448 bytes of size and 312244 × 1024 gives
                        // 319,737,856 bytes used.
                        volume.size = Long.parseLong(matcher.group(2)) * 1024L;
                        volume.used = Long.parseLong(matcher.group(3)) * 1024L;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Fill the device name from find
     *
     * @param volumes storages to fill in the device names for
     */
    private void fillInDeviceNames(List volumes) {
        Logger.debug("SDM:StorageManager", "fillInDeviceNames");
        List out = new ArrayList();
        ShellBuilder airForce = new ShellBuilder();
        airForce.setRoot(false);
        airForce.setOutputLines(out);
        // Prepare busybox
        airForce.addVariable("BUSYBOX", busyboxPath);
        // Resolve the by-name links of the block devices
        airForce.addCommand("$BUSYBOX find /dev/block/platform/ -ipath \"*by-name/*\" -exec stat -c %N {} \\;");
        StaticShell shell = airForce.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (shell.executor.exitCode == 0) {
            for (Iterator iterator = out.iterator(); iterator.hasNext(); ) {
                String line = (String) iterator.next();
                Matcher matcher = DEVICE_NAME_PATTERN.matcher(line);
                // For "'/dev/block/platform/x/by-name/system' -> '/dev/block/mmcblk0p3'",
                // devicePath is the by-name link path and mappedPath is "mmcblk0p3".
                if (matcher.matches()) {
                    String devicePath = matcher.group(1);
                    String mappedPath = new File(matcher.group(2)).getName();
                    for (Iterator iter = volumes.iterator(); iter.hasNext(); ) {
                        StorageVolume vol = (StorageVolume) iter.next();
                        // Only volumes whose block device string equals the link path are changed.
                        // Their label becomes the link's file name ("system" in the example) and
                        // their block device becomes the target's file name; more than one volume
                        // can match.
                        if (devicePath.equals(vol.blockDevice)) {
                            vol.label = (new File(devicePath)).getName();
                            vol.blockDevice = mappedPath;
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads "export -p" output and appends the values of specific variables to the secondary or
     * usb candidate list. A non-zero exit code adds nothing.
     */
    private static void lookIntoShell(List secondary, List usb) {
        Logger.debug("SDM:StorageManager", "lookIntoShell");
        // prepare shell
        ShellBuilder airforce = new ShellBuilder();
        List shellOut = new ArrayList();
        airforce.setRoot(false);
        airforce.setOutputLines(shellOut);
        airforce.addCommand("export -p");

        StaticShell shell = airforce.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (shell.executor.exitCode == 0) {
            // The checks form an else-if chain, so each line feeds at most one list. The first
            // four variable names go to secondary and the last two go to usb.
            for (Iterator iterator = shellOut.iterator(); iterator.hasNext(); ) {
                String line = (String) iterator.next();
                // Secondary Storage Card
                if (line.contains("export EXTERNAL_STORAGE2=")) {
                    // The split must give exactly two parts. "export SECONDARY_STORAGE=" gives one
                    // part, because split drops trailing empty strings, and a value that itself
                    // contains '=' gives three or more; both are skipped.
                    String[] data = line.split("=");
                    if (data.length == 2) {
                        Logger.debug("SDM:StorageManager", "Detected Samsung type EXTERNAL_STORAGE2 variable:" + data[1]);
                        secondary.add(new File(data[1]));
                    }
                } else if (line.contains("export EXTERNAL_ALT_STORAGE=")) {
                    Logger.debug("SDM:StorageManager", line);
                    String[] data = line.split("=");
                    if (data.length == 2) {
                        Logger.debug("SDM:StorageManager", "Detected Motorola type EXTERNAL_ALT_STORAGE variable:" + data[1]);
                        secondary.add(new File(data[1]));
                    }
                } else if (line.contains("export SECOND_VOLUME_STORAGE=")) {
                    Logger.debug("SDM:StorageManager", line);
                    String[] data = line.split("=");
                    if (data.length == 2) {
                        Logger.debug("SDM:StorageManager", "Detected Acer type SECOND_VOLUME_STORAGE variable:" + data[1]);
                        secondary.add(new File(data[1]));
                    }
                } else if (line.contains("export SECONDARY_STORAGE=")) {
                    Logger.debug("SDM:StorageManager", line);
                    String[] data = line.split("=");
                    if (data.length == 2) {
                        Logger.debug("SDM:StorageManager", "Detected Acer type SECONDARY_STORAGE variable:" + data[1]);
                        secondary.add(new File(data[1]));
                    }
                } else
                    // USB Hosts
                    if (line.contains("export USBHOST_STORAGE=")) {
                        Logger.debug("SDM:StorageManager", line);
                        String[] data = line.split("=");
                        if (data.length == 2) {
                            Logger.debug("SDM:StorageManager", "Detected Samsung type USBHOST_STORAGE variable:" + data[1]);
                            usb.add(new File(data[1]));
                        }
                    } else if (line.contains("export THIRD_VOLUME_STORAGE=")) {
                        Logger.debug("SDM:StorageManager", line);
                        String[] data = line.split("=");
                        if (data.length == 2) {
                            Logger.debug("SDM:StorageManager", "Detected Acer type THIRD_VOLUME_STORAGE variable:" + data[1]);
                            usb.add(new File(data[1]));
                        }
                    }
            }
        }
    }


    /**
     * Collects the duplicates first and removes them after the scan, so the indices stay valid
     * while comparing. An entry at i2 is a duplicate of the entry at i when it is not equal to it,
     * has the same absolute mount point, and either has identical size and used values or has size
     * zero while the entry at i has a positive size.
     */
    private static void removeDuplicates(List volumes) {
        ArrayList duplicates = new ArrayList();
        int i = 0;
        do {
            // The scan has passed the last index, so all marked entries are removed and logged,
            // and the loop ends.
            if (i >= volumes.size()) {
                StorageVolume s1;
                for (Iterator iterator = duplicates.iterator(); iterator.hasNext(); Logger.warn("SDM:StorageManager", "Removing duplicate storages: " + s1.toString())) {
                    s1 = (StorageVolume) iterator.next();
                    volumes.remove(s1);
                }
                break;
            }
            // The inner loop starts at i itself; the equals check excludes that entry, and the
            // duplicates.contains check keeps each entry from being marked twice.
            for (int i2 = i; i2 < volumes.size(); i2++)
                if (!volumes.get(i2).equals(volumes.get(i)) && ((StorageVolume) volumes.get(i2)).mountPoint.getAbsolutePath().equals(((StorageVolume) volumes.get(i)).mountPoint.getAbsolutePath()) && (((StorageVolume) volumes.get(i2)).size == ((StorageVolume) volumes.get(i)).size && ((StorageVolume) volumes.get(i2)).used == ((StorageVolume) volumes.get(i)).used || ((StorageVolume) volumes.get(i2)).size == 0L && ((StorageVolume) volumes.get(i)).size > 0L) && !duplicates.contains(volumes.get(i2))) {
                    Logger.debug("SDM:StorageManager", "Didnt pass duplicate check;" + ((StorageVolume) volumes.get(i2)).mountPoint.getAbsolutePath());
                    duplicates.add(volumes.get(i2));
                }

            i++;
        } while (true);
    }


    /**
     * Sets PRIVATE only on the volume mounted exactly at the data directory; no other volume is
     * changed.
     */
    private static void markPublicTypes(ArrayList volumes) {
        StorageVolume obj;
        for (Iterator iterator = volumes.iterator(); iterator.hasNext(); ) {
            obj = (StorageVolume) iterator.next();
            if (obj.mountPoint.getAbsolutePath().equals(Environment.getDataDirectory().getAbsolutePath()))
                obj.securityType = StorageSecurity.PRIVATE;
        }

    }


    /**
     * Each pass only touches volumes whose location is still UNKNOWN, which gives the precedence
     * primary, then secondary, then usb. A path that is in several lists is classified by the
     * earliest matching pass. List membership uses File.equals, which compares path names rather
     * than resolved files.
     */
    private static void classifyStorages(List volumes, List primary, List secondary, List usb) {
        for (Iterator iterator = volumes.iterator(); iterator.hasNext(); ) {
            StorageVolume volume = (StorageVolume) iterator.next();
            if (volume.location == VolumeLocation.UNKNOWN && Environment.getExternalStorageDirectory().getAbsolutePath().equals(volume.mountPoint.getAbsolutePath())) {
                volume.location = VolumeLocation.PRIMARY;
                volume.securityType = StorageSecurity.PUBLIC;
            }
        }
        for (Iterator iterator1 = volumes.iterator(); iterator1.hasNext(); ) {
            StorageVolume volume = (StorageVolume) iterator1.next();
            if (volume.location == VolumeLocation.UNKNOWN && secondary.contains(volume.mountPoint)) {
                volume.location = VolumeLocation.SECONDARY;
                volume.securityType = StorageSecurity.PUBLIC;
            }
        }

        for (Iterator iterator2 = volumes.iterator(); iterator2.hasNext(); ) {
            StorageVolume volume = (StorageVolume) iterator2.next();
            if (volume.location == VolumeLocation.UNKNOWN && usb.contains(volume.mountPoint)) {
                volume.location = VolumeLocation.USB;
                volume.securityType = StorageSecurity.PUBLIC;
            }
        }

        // Set when the volume classified as PRIMARY is also a secondary candidate. In that case
        // the known emulated paths still UNKNOWN are classified as SECONDARY.
        boolean primaryIsSecondary = false;

        for (Iterator iterator3 = volumes.iterator(); iterator3.hasNext(); ) {
            StorageVolume vol = (StorageVolume) iterator3.next();
            if (vol.location == VolumeLocation.PRIMARY && secondary.contains(vol.mountPoint))
                primaryIsSecondary = true;
        }

        if (primaryIsSecondary) {
            for (Iterator iterator4 = volumes.iterator(); iterator4.hasNext(); ) {
                StorageVolume vol = (StorageVolume) iterator4.next();
                if (vol.location == VolumeLocation.UNKNOWN && primary.contains(vol.mountPoint)) {
                    vol.location = VolumeLocation.SECONDARY;
                    vol.securityType = StorageSecurity.PUBLIC;
                }
            }

        }

        // Marks a volume as covered when its mount point lies inside another volume's mount point,
        // and that other volume is PUBLIC and PRIMARY or SECONDARY. For example, if /mnt/sdcard is
        // public primary and exists as a directory, then /mnt/sdcard/usbStorage becomes covered,
        // which getUnsharedPublicPaths then leaves out.
        for (Iterator iterator5 = volumes.iterator(); iterator5.hasNext(); ) {
            StorageVolume vol = (StorageVolume) iterator5.next();
            for (Iterator iterator6 = volumes.iterator(); iterator6.hasNext(); ) {
                StorageVolume subvol = (StorageVolume) iterator6.next();
                if (!vol.equals(subvol) && isChildOf(subvol.mountPoint, vol.mountPoint) && (vol.location == VolumeLocation.PRIMARY || vol.location == VolumeLocation.SECONDARY) && vol.securityType == StorageSecurity.PUBLIC)
                    subvol.covered = true;
            }

        }

    }


    /**
     * Built on the first call and kept until the next detectStorages run clears it.
     */
    public final List<File> getPrivatePaths() {
        // The returned list is the cached object itself, so any change a caller makes to it
        // persists until the next detectStorages run.
        if (privatePaths == null) {
            privatePaths = new ArrayList();
            StorageVolume vol;
            for (Iterator iterator = storages.iterator(); iterator.hasNext(); )
                if ((vol = (StorageVolume) iterator.next()).securityType == StorageSecurity.PRIVATE)
                    privatePaths.add(vol.mountPoint);

        }
        return privatePaths;
    }


    /**
     * Collects mount points of volumes that are PUBLIC and not covered, that is, volumes not
     * nested inside a public primary or secondary volume. The cached list is returned directly, as
     * with getPrivatePaths.
     */
    public final List<File> getUnsharedPublicPaths() {
        if (publicPaths == null) {
            publicPaths = new ArrayList();
            StorageVolume vol;
            for (Iterator iterator = storages.iterator(); iterator.hasNext(); )
                if ((vol = (StorageVolume) iterator.next()).securityType == StorageSecurity.PUBLIC && !vol.covered)
                    publicPaths.add(vol.mountPoint);

        }
        return publicPaths;
    }


    /**
     * Includes covered PUBLIC volumes as well. It is built and sorted once and kept until the next
     * detectStorages run.
     */
    public final List<File> getSortedPublicPaths() {
        if (sortedPublicPaths == null) {
            sortedPublicPaths = new ArrayList();
            StorageVolume vol;
            for (Iterator iterator = storages.iterator(); iterator.hasNext(); )
                if ((vol = (StorageVolume) iterator.next()).securityType == StorageSecurity.PUBLIC)
                    sortedPublicPaths.add(vol.mountPoint);

            // The order comes from Comparators.firstComparator. Sorting happens only when the
            // cache is rebuilt.
            Collections.sort(sortedPublicPaths, Comparators.firstComparator);
        }
        return sortedPublicPaths;
    }


    /**
     * Compares canonical paths, so symbolic links are resolved first. The child counts when it
     * equals the parent or any of its ancestors does, and a parent that doesn't exist or isn't a
     * directory gives false.
     */
    private static boolean isChildOf(File child, File parent) {
        try {
            parent = parent.getCanonicalFile();
            if (!parent.exists() || !parent.isDirectory())
                return false;
            for (child = child.getCanonicalFile(); child != null; child = child.getParentFile())
                if (child.equals(parent))
                    return true;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
