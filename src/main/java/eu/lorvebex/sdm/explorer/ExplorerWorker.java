/*
 * Backs a file explorer. buildItems lists currentDir into items through changeDirectory, and each
 * finished listing is cached as a FileSnapshot in a bounded history keyed by absolute path.
 * Delete, copy or move, size, permission, rename and disk-space operations run mostly as busybox
 * shell commands, using root when it is available and needed. The loops check canceled between
 * entries and report through setProgress and incrementProgress. The active scanner or shell is
 * held in a field only while it runs, so onCancel can stop whatever is in progress.
 */
package eu.lorvebex.sdm.explorer;

import android.os.Environment;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.BoundedCache;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.delete.DeleterManager;
import eu.lorvebex.sdm.tools.delete.FileComparators;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridDeleter;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.filter.PathFilter;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;
import eu.lorvebex.sdm.tools.storage.PathRedirect;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExplorerWorker extends AbstractListWorker {

    /**
     * Matches one line of df -P output. Group 2 is the total block count and group 3 the used
     * count, while the available count, percentage and mount point are matched but not captured.
     * For example, "/dev/block/sda1 1000 400 600 40% /data" gives 1000 and 400.
     */
    private static final Pattern DF_OUTPUT_PATTERN = Pattern.compile("^([\\:/a-zA-Z0-9_.-]+)+\\W+([0-9]+)\\s+([0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+%)\\s+(?:[/a-zA-Z0-9_\\+.-]+)+$");
    StorageVolume storage;
    Clipboard clipboard = new Clipboard();
    /**
     * Keyed by absolute directory path with FileSnapshot values; a key's position in its order
     * list sets how old that snapshot may be before it is reread.
     */
    private final BoundedCache history = new BoundedCache();
    /**
     * Replaced in the constructor by a saved path when one exists; the path is not checked there,
     * because buildItems falls back when the directory cannot be read.
     */
    File currentDir = Environment.getExternalStorageDirectory();
    private Shell shellTask;
    /**
     * Both stay 0 until the first updateSpaceInfo, which sets them to -1 when neither df nor the
     * mount point can supply a value.
     */
    long usedSpace = 0;
    long totalSpace = 0;
    private DeleterManager deleteTask;
    private HybridReader dirScanner;
    private StaticShell busyboxTask;

    public ExplorerWorker(SDMContext c) {
        super(c);
        setDescriptionFromRes(2, R.string.navigation_label_explorer);

        String tmp = prefs.getString("explorer.savedPath", "");
        // The saved path is used only when it is non-empty and the remember preference, true by
        // default, is on.
        if (tmp.length() > 0 && prefs.getBoolean("explorer.rememberPath", true)) {
            currentDir = new File(tmp);
        }
    }

    @Override
    public final void onCancel() {
        // Each task field is read into a local once, so a finally block setting the field to null
        // between the check and the call cannot break it.
        HybridReader dirScanner = this.dirScanner;
        if (dirScanner != null && dirScanner.running) {
            dirScanner.cancel();
        }
        StaticShell busyboxTask = this.busyboxTask;
        if (busyboxTask != null && busyboxTask.isRunning()) {
            busyboxTask.executor.destroyExecutor();
        }
        Shell shellTask = this.shellTask;
        if (shellTask != null && shellTask.isRunning()) {
            shellTask.kill();
        }
        DeleterManager deleteTask = this.deleteTask;
        if (deleteTask != null && deleteTask.isAnyRunning()) {
            deleteTask.cancelAllDeleters();
        }
        super.onCancel();
    }

    /**
     * If the newest snapshot is for currentDir, changeDirectory treats this as a refresh and
     * clears the whole history, forcing a fresh read.
     */
    final void refresh() {
        Logger.debug("SDM:ExplorerWorker", "refresh()");
        changeDirectory(currentDir);
        setTitle(currentDir.getAbsolutePath());
    }

    /**
     * Deletes the entries one at a time with root mode enabled. startValue counts the deletions
     * that returned bytes other than -1, and endValue is the full count, so a cancel or failure
     * leaves startValue below endValue. I/O and interrupt errors are only printed, and the partial
     * result is returned.
     */
    final OperationResult deleteEntries(List<ExplorerEntry> deleteEntries) {
        final OperationResult deleteResults = new OperationResult();
        setProgress(0, deleteEntries.size());
        deleteResults.endValue = deleteEntries.size();

        try {
            long freedSpace = 0L;

            deleteTask = new DeleterManager(context);
            deleteTask.enableRootMode();
            for (ExplorerEntry entry : deleteEntries) {
                if (canceled) break;
                setMessage(entry.file.getName());
                long deleteResult = deleteTask.delete(entry, true).bytes;
                if (deleteResult != -1L) {
                    freedSpace += deleteResult;
                    deleteResults.startValue++;
                    // Each deleted entry is also dropped from its parent's cached snapshot, so
                    // going back to that directory does not show it again without a rescan.
                    items.remove(entry);
                    // Minimally edit cached results
                    FileSnapshot snapshot = (FileSnapshot) history.values.get(entry.getFile().getParent());
                    if (snapshot != null) {
                        snapshot.children.remove(entry);
                    }
                }
                incrementProgress();
            }
            setMessage(null);

            // The freed total is recorded even when the loop stopped early.
            context.getStatistics().finished(freedSpace);
            Tracker.getInstance(context.context).trackFreedSpace(this, freedSpace);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (deleteTask != null) {
                deleteTask.cancelAll();
                deleteTask = null;
            }
        }

        return deleteResults;
    }

    public final void addToClipboard(List<ExplorerEntry> files, boolean cut) {
        // Earlier clipboard contents are dropped on every call.
        clipboard.reset(cut);
        for (ExplorerEntry entry : files) {
            clipboard.addFile(entry.getFile());
        }
    }


    /**
     * Copies (cp -R) or moves (mv) each file into targetPath, one shell command per file. Root is
     * used when available, unless every source is readable and the target is writable and
     * executable. In root mode, paths go through the storage manager's redirect, and remount
     * commands are added when the origin's or target's mount options contain "ro".
     */
    final OperationResult transferFiles(List<File> transferFiles, File targetPath, boolean move) {
        final OperationResult results = new OperationResult();
        results.endValue = transferFiles.size();

        setState(1);
        setProgress(0, transferFiles.size());
        boolean needRoot = context.getRootStatus().hasRoot();

        boolean allReadable = true;
        for (File f : transferFiles) {
            if (!f.canRead()) {
                allReadable = false;
                break;
            }
        }

        // Everything is accessible, no root needed
        if (allReadable && targetPath.canWrite() && targetPath.canExecute()) {
            needRoot = false;
        }

        ShellOptions options = new ShellOptions();
        options.setUseRoot(needRoot);
        options.addVariable("BUSYBOX", context.getSecondaryPath());
        options.setTierTwo(SDMContext.isTierTwo());

        shellTask = options.build();

        try {
            shellTask.open();
            String target = targetPath.getAbsolutePath();
            PathRedirect tmpRedirect = null;
            // The redirect is taken only in root mode, so origins are redirected only in root mode
            // as well.
            if (needRoot) {
                tmpRedirect = context.getStorageManager().rdr;
                if (tmpRedirect != null) {
                    target = tmpRedirect.redirect(target);
                }
            }
            final PathRedirect pathRedirect = tmpRedirect;

            final String escapedTarget = ShellUtils.escape(target);

            final StorageVolume targetVolume = FileOpsHelper.findMountPoint(context, target);
            // Computed once because the target volume is the same for every file.
            final boolean checkVolumeState = (targetVolume != null && targetVolume.options.contains("ro"));

            for (File transFile : transferFiles) {
                if (canceled) break;

                ArrayList<String> commands = new ArrayList<String>();
                String origin = transFile.getAbsolutePath();
                if (pathRedirect != null)
                    origin = pathRedirect.redirect(origin);

                if (move) {
                    // The trailing slash makes the shell treat the target as a directory.
                    commands.add("$BUSYBOX mv " + ShellUtils.escape(origin) + " " + escapedTarget + "/");
                } else {
                    commands.add("$BUSYBOX cp -R " + ShellUtils.escape(origin) + " " + escapedTarget + "/");
                }
                final StorageVolume originVolume = FileOpsHelper.findMountPoint(context, origin);

                if (originVolume != null && originVolume.options.contains("ro"))
                    ShellUtils.addRemount(commands, originVolume);

                if (checkVolumeState) // Target's mountpoint is read only
                    ShellUtils.addRemount(commands, targetVolume);

                setMessage(transFile.getAbsolutePath());
                ScanStepListener listener = new ScanStepListener(this, results);
                shellTask.addCommand(commands.toArray(new String[0]), 0, listener);
                // Waiting after each file means only one command is queued at a time, so the
                // cancel check and the message match the file being transferred.
                shellTask.waitFor();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when open failed, and clears the field so onCancel no longer targets this
            // shell.
            shellTask.close();
            shellTask = null;
        }

        setMessage(null);

        return results;
    }

    /**
     * Runs one size command per entry in a single shell and sums group 1 of each output line
     * matching HybridDeleter.sizePattern. Lines with group values 1024 and 2048 give 3072. The
     * result is -1 if the work was canceled or no line matched; a matching line that fails to
     * parse is logged and skipped but still turns -1 into 0.
     */
    final long calculateSize(List<ExplorerEntry> selection) {
        long total = -1L;
        final List<String> output = new ArrayList<String>();
        final ShellBuilder scanBuilder = new ShellBuilder();
        scanBuilder.setUseRoot(context.getRootStatus().hasRoot());
        scanBuilder.addVariable("BUSYBOX", context.getSecondaryPath());
        scanBuilder.setOutputLines(output);
        for (ExplorerEntry selected : selection) {
            scanBuilder.addCommand(HybridDeleter.buildSizeCommand(selected.file.getAbsolutePath()));
        }
        busyboxTask = scanBuilder.build();
        try {

            busyboxTask.execute();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            busyboxTask = null;
        }
        if (!canceled) {
            total = -1L;
            Matcher outputMatcher;
            for (String line : output) {
                outputMatcher = HybridDeleter.sizePattern.matcher(line);
                if (outputMatcher.matches()) {
                    if (total == -1L) total = 0L;
                    try {
                        total += Long.parseLong(outputMatcher.group(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.warn("SDM:ExplorerWorker", "Failed to parse size:" + line);
                    }
                }
            }
        }
        return total;
    }

    /**
     * Turns a ten-character mode string whose characters 1 to 9 are the rwx triplets into symbolic
     * chmod arguments; any character other than the expected letter clears that bit. For example,
     * "-rwxr-x---" becomes "u+r+w+x,g+r-w+x,o-r-w-x". A string shorter than ten characters throws
     * StringIndexOutOfBoundsException.
     */
    final OperationResult changePermissions(List<ExplorerEntry> permList, String permissions, boolean recursive) {
        OperationResult results = new OperationResult();
        StringBuilder sb = new StringBuilder();
        char[] chmod_array;
        StringBuilder tmpString;

        chmod_array = permissions.substring(1, 4).toCharArray();
        tmpString = new StringBuilder();
        tmpString.append("u");
        if (chmod_array[0] == 'r') {
            tmpString.append("+r");
        } else {
            tmpString.append("-r");
        }
        if (chmod_array[1] == 'w') {
            tmpString.append("+w");
        } else {
            tmpString.append("-w");
        }
        if (chmod_array[2] == 'x') {
            tmpString.append("+x");
        } else {
            tmpString.append("-x");
        }
        sb.append(tmpString.toString() + ",");

        chmod_array = permissions.substring(4, 7).toCharArray();
        tmpString = new StringBuilder();
        tmpString.append("g");
        if (chmod_array[0] == 'r') {
            tmpString.append("+r");
        } else {
            tmpString.append("-r");
        }
        if (chmod_array[1] == 'w') {
            tmpString.append("+w");
        } else {
            tmpString.append("-w");
        }
        if (chmod_array[2] == 'x') {
            tmpString.append("+x");
        } else {
            tmpString.append("-x");
        }
        sb.append(tmpString.toString() + ",");

        chmod_array = permissions.substring(7, 10).toCharArray();
        tmpString = new StringBuilder();
        tmpString.append("o");
        if (chmod_array[0] == 'r') {
            tmpString.append("+r");
        } else {
            tmpString.append("-r");
        }
        if (chmod_array[1] == 'w') {
            tmpString.append("+w");
        } else {
            tmpString.append("-w");
        }
        if (chmod_array[2] == 'x') {
            tmpString.append("+x");
        } else {
            tmpString.append("-x");
        }
        sb.append(tmpString.toString());

        ShellOptions options = new ShellOptions();
        // Unlike transferFiles, this uses root whenever it is available, without a readability
        // check.
        boolean needRoot = context.getRootStatus().hasRoot();
        options.setUseRoot(needRoot);
        options.addVariable("BUSYBOX", context.getSecondaryPath());
        options.setTierTwo(SDMContext.isTierTwo());
        shellTask = options.build();
        setProgress(0, permList.size());
        results.endValue = permList.size();
        try {
            shellTask.open();
            for (ExplorerEntry entry : permList) {
                if (!canceled) {
                    ArrayList<String> commands = new ArrayList<String>();
                    setTitle(context.context.getString(R.string.changing_permission, entry.file.getName()));
                    // When recursive is false the flag is an empty string, which only adds an
                    // extra space to the command.
                    commands.add("$BUSYBOX chmod " + (recursive ? "-R" : "") + " " + sb + " " + ShellUtils.escape(entry.file.getAbsolutePath()));
                    StorageVolume volume = FileOpsHelper.findMountPoint(context, entry.file.getAbsolutePath());
                    if (volume != null && volume.options.contains("ro")) ShellUtils.addRemount(commands, volume);
                    shellTask.addCommand(commands.toArray(new String[0]), 0, new ScanProgressListener(this, results));
                    shellTask.waitFor();
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Guarded because open may have failed before the command loop ran.
            if (shellTask != null) {
                shellTask.close();
                shellTask = null;
            }
        }
        return results;
    }

    @Override
    protected final void buildItems() {
        setTitleRes(R.string.working);
        setState(1);

        if (!resetIfCanceled()) {
            boolean changeDirIsSuccess = changeDirectory(currentDir);

            if (!resetIfCanceled() && !changeDirIsSuccess && !history.isEmpty()) {
                // changeDirectory removes the failed directory's snapshot before it can fail, so
                // this fallback is a different directory; history can also be empty here, which
                // the isEmpty check above covers.
                currentDir = ((FileSnapshot) history.peekNewest()).file;
                changeDirIsSuccess = changeDirectory(currentDir);
            }

            if (!resetIfCanceled() && !changeDirIsSuccess) {
                currentDir = new File("/");
                changeDirIsSuccess = changeDirectory(currentDir);
            }

            if (!resetIfCanceled() && changeDirIsSuccess) {
                updateSpaceInfo(currentDir.getAbsolutePath());
                setTitle(currentDir.getAbsolutePath());
            } else {
                setTitleRes(R.string.unknown);
            }
        }
    }

    /**
     * Fills items for dest from a fresh enough cached snapshot, or reads, sorts and inspects the
     * directory and caches the result. Returns false when the read throws or a cancel interrupts
     * it.
     */
    private boolean changeDirectory(File dest) {
        Logger.debug("SDM:ExplorerWorker", "doCd(" + dest.getAbsolutePath() + ")");
        long finishTime = System.currentTimeMillis();
        setTitleRes(R.string.reading_dir);
        setMessage(dest.getAbsolutePath());
        setState(1);

        // Asking for the newest snapshot's directory again counts as a refresh, so the whole
        // history is cleared and dest is reread.
        if (history.peekNewest() != null && ((FileSnapshot) history.peekNewest()).file.equals(dest)) {
            Logger.debug("SDM:ExplorerWorker", "This is a refresh. Clearing history!");
            history.clear();
        }

        // indexOf is -1 for an uncached path. With 5 keys, index 4 allows 10000 ms and index 1
        // allows 10000 + 3 * 3000 = 19000 ms.
        final int keyPosition = history.order.indexOf(dest.getAbsolutePath());
        // The deeper in the history, the older it is allowed to be.
        final long keyMaxAge = 10000 + (history.order.size() - keyPosition - 1) * 3000;

        // The snapshot is removed up front: a stale one is discarded, and a valid one is put back
        // below so it becomes the newest.
        FileSnapshot cacheed = (FileSnapshot) history.remove(dest.getAbsolutePath());

        clearItems();

        if (cacheed != null && (System.currentTimeMillis() - cacheed.timestamp < keyMaxAge)) {
            Logger.debug("SDM:ExplorerWorker", "Historycache: valid");
            items.addAll(cacheed.children);
            history.put(cacheed.file.getAbsolutePath(), cacheed);
        } else {
            Logger.debug("SDM:ExplorerWorker", "Historycache: unavailable/invalid");
            boolean useRoot = context.getRootStatus().hasRoot();
            // Check if the directory is readable without root
            if (dest.canRead()) {
                // Root is used only when it is available and dest cannot be read normally.
                useRoot = false;
            }

            // Get list of the files
            final List<FileEntry> dirListing;
            try {
                dirScanner = new HybridReader(context);
                dirScanner.addPath(dest.getAbsolutePath());
                // The listing is copied into a list owned here, so the sort below works on it.
                dirListing = new ArrayList<>(dirScanner.listTopLevel(useRoot));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Clearing the field keeps onCancel from touching a finished scanner.
                dirScanner = null;
            }

            if (canceled) return false;

            setTitleRes(R.string.progress_sorting);
            // "Linux" keeps the reader's order, "Windows" (the default) uses
            // FileComparators.sortEntries, and "Alphabetical" sorts by name; any other value also
            // leaves the reader's order.
            final String sort_order = prefs.getString("explorer.sortmode", "Windows");
            if (sort_order.equals("Linux")) {
                // Do nothing
            } else if (sort_order.equals("Windows")) {
                FileComparators.sortEntries(dirListing);
            } else if (sort_order.equals("Alphabetical")) {
                Collections.sort(dirListing, FileComparators.NAME_ORDER);
            }

            // When on, the default, each entry gets an owner payload and is checked if PathFilter
            // excludes that payload.
            final boolean doResearch = prefs.getBoolean("explorer.researchOwners", true);
            final OwnerForensics seeker;
            final PathFilter filterStore;
            if (doResearch) {
                setTitleRes(R.string.progress_comparing);
                seeker = new OwnerForensics(context);
                filterStore = new PathFilter(context);
            } else {
                seeker = null;
                filterStore = null;
            }

            setProgress(0, dirListing.size());
            long startTime = System.currentTimeMillis();
            for (FileEntry origEntry : dirListing) {
                if (canceled) break;
                ExplorerEntry entry = new ExplorerEntry(origEntry);
                if (doResearch) {
                    entry.payload = seeker.inspect(origEntry.getFile());
                    long startTime2 = System.nanoTime();
                    entry.checked = filterStore.isExcluded(entry.payload);
                    Logger.verbose("SDM:ExplorerWorker", "NS cacheTime:" + (System.nanoTime() - startTime2));
                }
                entry.info = FileOpsHelper.getAccessLevel(context, origEntry.getFile());
                items.add(entry);
                incrementProgress();
            }
            long cacheTime = System.currentTimeMillis() - startTime;
            Logger.debug("SDM:ExplorerWorker", "Research time:" + cacheTime + "ms");


            // A canceled scan discards its partial items and caches nothing, so history never
            // holds an incomplete listing.
            if (canceled) {
                items.clear();
                return false;
            }

            // Timestamped at completion, so the max-age rule counts from the end of the scan.
            cacheed = new FileSnapshot(System.currentTimeMillis(), dest, items);
            history.put(dest.getAbsolutePath(), cacheed);
        }

        finishTime = System.currentTimeMillis() - finishTime;
        Logger.verbose("SDM:ExplorerWorker", "Finished in " + finishTime);

        return true;
    }

    /**
     * NORMAL and ROOT entries are renamed by a shell mv inside the parent directory, with root
     * only for ROOT; PROVIDER entries are renamed through a DocumentFile, and only when their
     * volume has a documents provider URI. Any other access level returns false. A success
     * refreshes the listing.
     */
    final boolean rename(ExplorerEntry entry, String target) {
        boolean success = false;
        boolean providerSuccess = false;

        AccessLevel info = FileOpsHelper.getAccessLevel(context, entry.getFile());
        if (info == AccessLevel.NORMAL || info == AccessLevel.ROOT) {
            // Use conventional ways
            try {
                final ShellBuilder moveBuilder = new ShellBuilder();
                moveBuilder.setUseRoot(info == AccessLevel.ROOT);
                moveBuilder.addVariable("BUSYBOX", context.getSecondaryPath());
                moveBuilder.addCommand("cd " + ShellUtils.escape(entry.file.getParent()));
                // After the cd, target is resolved against the parent directory. The test exits
                // with 1 if the target exists, and mv -n also refuses to overwrite, so the exit
                // code is 0 only when the move ran.
                moveBuilder.addCommand("$BUSYBOX test -e " + ShellUtils.escape(target) + " && exit 1 || $BUSYBOX mv -n " + ShellUtils.escape(entry.file.getName()) + " " + ShellUtils.escape(target));
                final StorageVolume storage = FileOpsHelper.findMountPoint(context, entry.file.getAbsolutePath());
                if (storage != null && storage.options.contains("ro"))
                    ShellUtils.addRemount(moveBuilder.getCommands(), storage);

                StaticShell mv = moveBuilder.build();
                mv.execute();
                providerSuccess = mv.executor.exitCode == 0;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("SDM:ExplorerWorker", "Error in default rename function " + e.toString());
            }
        } else if (info == AccessLevel.PROVIDER) {
            // Use the documents provider
            final StorageVolume vol = FileOpsHelper.findMountPoint(context, entry.file.getAbsolutePath());
            if (vol != null && vol.documentsProviderUri != null) {
                try {
                    providerSuccess = context.getVolumeMapper().getDocumentFile(entry.getFile()).renameTo(target);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warn("SDM:ExplorerWorker", "Error in DocumentFile based rename function " + e.toString());
                }
            }
        }

        if (providerSuccess) {
            success = true;
            refresh();
            Logger.debug("SDM:ExplorerWorker", "Rename successfull");
        } else {
            Logger.debug("SDM:ExplorerWorker", "Rename failed");
        }
        return success;
    }

    /**
     * Sets usedSpace and totalSpace to -1, then parses df -P output; if several lines match, the
     * last one wins. POSIX df -P reports 1024-byte blocks, so 1000 blocks become 1,024,000 bytes.
     * If either value is still -1, the mount point's used and size values are used instead. Root
     * is used only when available and the path is unreadable.
     */
    private void updateSpaceInfo(String currentPath) {
        usedSpace = -1L;
        totalSpace = -1L;
        if (currentPath != null) {
            final List<String> results = new ArrayList<String>();
            final ShellBuilder spaceBuilder = new ShellBuilder();
            boolean anyDanger = context.getRootStatus().hasRoot() && !new File(currentPath).canRead();
            spaceBuilder.setUseRoot(anyDanger);
            spaceBuilder.setOutputLines(results);
            spaceBuilder.addVariable("BUSYBOX", context.getSecondaryPath());
            spaceBuilder.addCommand("$BUSYBOX df -P " + ShellUtils.escape(currentPath));
            StaticShell spacer = spaceBuilder.build();

            try {
                spacer.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (String line : results) {
                Matcher outputMatcher = DF_OUTPUT_PATTERN.matcher(line);
                if (outputMatcher.matches()) {
                    totalSpace = 1024 * Long.parseLong(outputMatcher.group(2));
                    usedSpace = 1024 * Long.parseLong(outputMatcher.group(3));
                }
            }
        }

        // The storage field is refreshed on every call, including when currentPath is null and df
        // is skipped.
        storage = FileOpsHelper.findMountPoint(context, currentPath);
        // BusyBox method didn't work, try our second option
        if (storage != null && (usedSpace == -1L || totalSpace == -1L)) {
            usedSpace = storage.used;
            totalSpace = storage.size;
        }
    }

    @Override
    public final String getTrackingCategory() {
        return "Explorer";
    }
}
