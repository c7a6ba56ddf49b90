/*
 * Finds duplicate files and deletes a chosen set of them. buildItems lists files under the search
 * paths into a map of candidate lists and drops lists with fewer than two files. It groups the
 * rest by MD5, rebuilds and prunes those groups, and fills items with every grouped file sorted by
 * size. deleteSelection deletes given files only while another copy with the same checksum
 * remains, updating groups, items and counters. onSchedule runs scan and clean actions in order.
 * Between phases a cancel check zeroes the counters and stops the run.
 */
package eu.lorvebex.sdm.duplicates;

import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerCallback;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.tools.Checksum;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.tools.delete.ByteCounter;
import eu.lorvebex.sdm.tools.delete.DeleterManager;
import eu.lorvebex.sdm.tools.delete.FileComparators;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DuplicatesWorker extends AbstractListWorker implements SchedulerCallback {
    /**
     * Each is set only while a scan or a deletion runs, so onCancel can stop the active one. Both
     * are nulled in finally blocks.
     */
    private HybridReader scanner;
    private DeleterManager cleaner;

    /**
     * fileCount is the progress total for checksumming. duplicateCount is the number of extra
     * copies shown in the title. resetCounters zeroes both whenever a run is canceled.
     */
    int fileCount;
    int duplicateCount;
    /**
     * Maps a checksum to a list of DuplicateFile. After buildItems each list holds at least two
     * files, and deleteSelection takes deleted files out of it.
     */
    Map groups;
    /**
     * Timing for the op/s message: when the phase began, when the message was last shown, and how
     * many operations have run in this phase.
     */
    long phaseStartTime;
    long lastUpdateTime;
    long opCount;

    public DuplicatesWorker(final SDMContext context) {
        super(context);
        this.fileCount = 0;
        this.duplicateCount = 0;
        this.groups = new HashMap();
        this.phaseStartTime = 0L;
        this.lastUpdateTime = System.currentTimeMillis();
        this.opCount = 0L;
        this.setDescriptionFromRes(8, R.string.navigation_label_duplicates);
        // When checkUnlocked(false) fails, the title is set to the requires_pro string.
        if (!context.checkUnlocked(false)) {
            this.setTitleRes(R.string.requires_pro);
        }
    }

    public final int getGroupCount() {
        return this.groups.size();
    }

    private void resetCounters() {
        this.fileCount = 0;
        this.duplicateCount = 0;
    }

    @Override
    public final void onCancel() {
        final HybridReader currentScanner = this.scanner;
        // The scanner is cancelled only while it reports running. The cleaner is cancelled
        // whenever one exists.
        if (currentScanner != null && currentScanner.running) {
            currentScanner.cancel();
        }
        final DeleterManager currentCleaner = this.cleaner;
        if (currentCleaner != null) {
            currentCleaner.cancelAll();
        }
        super.onCancel();
    }

    @Override
    protected final void buildItems() {
        this.clearItems();
        this.setTitleRes(R.string.progress_searching);
        this.setState(1);
        this.resetCounters();
        if (this.resetIfCanceled()) {
            return;
        }
        // Filled by DuplicatesCollector during scanPath. Each key holds a list of candidate files.
        final Map<String, List<FileEntry>> m = new HashMap<>();
        final ArrayList<String> arrayList = StorageHelper.getStringList(this.prefs, "duplicates.searchpaths");
        List<File> list;
        // An empty duplicates.searchpaths preference means the storage manager's unshared public
        // paths are searched instead.
        if (arrayList.isEmpty()) {
            list = this.context.getStorageManager().getUnsharedPublicPaths();
        } else {
            list = new ArrayList<>();
            final Iterator<String> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                list.add(new File(iterator.next()));
            }
        }

        for (final File file : list) {
            this.scanPath(m, file);
            // After each path, a cancel ends the search with the counters zeroed.
            if (this.resetIfCanceled()) {
                this.resetCounters();
                return;
            }
        }
        Logger.debug("SDM:DuplicatesWorker", this.fileCount + " files.");
        if (this.resetIfCanceled()) {
            this.resetCounters();
            return;
        }
        final Iterator<Map.Entry<String, List<FileEntry>>> iterator3 = m.entrySet().iterator();
        while (iterator3.hasNext()) {
            // Lists with fewer than two files are dropped before checksumming. fileCount falls by
            // one for each dropped list, which lowers the progress total that groupByChecksum
            // sets.
            if (iterator3.next().getValue().size() >= 2) continue;
            iterator3.remove();
            --this.fileCount;
            Logger.verbose("SDM:DuplicatesWorker", "single removed, left:" + m.size());
        }
        this.groups.clear();
        // groupByChecksum empties m as it goes, and its groups replace the old contents of the
        // shared map.
        this.groups.putAll(this.groupByChecksum(m));
        if (this.resetIfCanceled()) {
            this.resetCounters();
            return;
        }
        this.removeLoneClones();
        this.confirmResults(this.groups);
        if (this.resetIfCanceled()) {
            this.resetCounters();
            return;
        }
        Logger.debug("SDM:DuplicatesWorker", "Sorting...");
        this.setTitleRes(R.string.progress_sorting);
        this.setState(1);
        this.items.clear();
        final Iterator<List> iterator4 = this.groups.values().iterator();
        while (iterator4.hasNext()) {
            this.items.addAll(iterator4.next());
        }
        Collections.sort(this.items, FileComparators.SIZE_ASC);
        if (this.resetIfCanceled()) {
            this.resetCounters();
            return;
        }
        // All files in a group share an MD5, so the first file's size stands for each. A group of
        // 3 files of 10 MB adds 20 MB and 2 duplicates: the copy that would be kept is not counted.
        long n = 0L;
        for (final List<FileEntry> list2 : (Collection<List<FileEntry>>) this.groups.values()) {
            n += (list2.size() - 1) * list2.get(0).size;
            this.duplicateCount += list2.size() - 1;
        }
        this.setTitle(this.context.context.getString(R.string.x_space_in_x_items, new Object[]{Formatter.formatFileSize(this.context.context, n), this.duplicateCount}));
    }

    /**
     * Lists one root through a HybridReader without following links. The reader's
     * DuplicatesCollector gets the DUPLICATES excludes and the shared map, and the timing fields
     * are reset for each root. An IOException ends this root's listing, but the search goes on
     * with the next root.
     */
    private void scanPath(final Map map, final File file) {
        Logger.debug("SDM:DuplicatesWorker", "Getting all files for " + file);
        this.phaseStartTime = System.currentTimeMillis();
        this.lastUpdateTime = System.currentTimeMillis();
        this.opCount = 0L;
        try {
            this.scanner = new HybridReader(this.context, new DuplicatesCollector(this, this.context.getExcludesManager().getExcludesFor(ExcludeTag.DUPLICATES), map));
            this.scanner.addPath(file.getAbsolutePath());
            this.scanner.listFollowLinks(false);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Clearing the scanner in finally keeps onCancel from reaching a reader that has
            // finished.
            this.scanner = null;
        }
        this.setMessage(null);
    }

    /**
     * Computes an MD5 for every candidate and groups the files by it. Each entry and each file is
     * removed once read, so the input map ends up empty unless the run is canceled. A cancel stops
     * both loops at the next file.
     */
    private Map groupByChecksum(final Map map) {
        final Map<String, List<DuplicateFile>> hashMap = new HashMap<String, List<DuplicateFile>>();
        this.setTitleRes(R.string.progress_building_checksums);
        this.setProgress(0, this.fileCount);
        this.lastUpdateTime = System.currentTimeMillis();
        this.opCount = 0L;
        this.phaseStartTime = System.currentTimeMillis();
        final Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext() && !this.canceled) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            iterator.remove();
            final Iterator<FileEntry> iterator1 = ((List<FileEntry>) entry.getValue()).iterator();
            while (iterator1.hasNext() && !this.canceled) {
                final FileEntry fileEntry = iterator1.next();
                iterator1.remove();
                try {
                    final String md5File = Checksum.md5File(fileEntry.getFile());
                    // A null digest, or one shorter than three characters, is logged and the file
                    // is left out of every group. An exception from Checksum is printed and also
                    // skips the file, but progress still advances.
                    if (md5File != null && md5File.length() >= 3) {
                        List<DuplicateFile> list = hashMap.get(md5File);
                        if (list == null) {
                            list = new ArrayList<DuplicateFile>();
                        }
                        list.add(new DuplicateFile(fileEntry, md5File));
                        hashMap.put(md5File, list);
                    } else {
                        Logger.warn("SDM:DuplicatesWorker", "Failed to calculate MD5 for " + fileEntry.getFile());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.incrementProgress();
                ++this.opCount;
                // About once a second, the message shows the rate since the phase began. For
                // example, 1500 files after 3000 ms gives 1000*1500/3000 = 500 op/s.
                if (System.currentTimeMillis() - this.lastUpdateTime > 1000L) {
                    this.setMessage("(" + (int) (1000L * this.opCount / (System.currentTimeMillis() - this.phaseStartTime)) + " op/s)");
                    this.lastUpdateTime = System.currentTimeMillis();
                }
            }
        }
        return hashMap;
    }

    /**
     * Rebuilds the groups so that each file key appears once. The first pass moves every file into
     * a map keyed by getKey, where a later file with the same key replaces an earlier one, and
     * empties the groups. The second pass puts each remaining file back under its checksum, and
     * the last pass drops groups with fewer than two files. buildItems passes this.groups itself,
     * so map and this.groups are the same object.
     */
    private void confirmResults(final Map map) {
        this.setTitleRes(R.string.confirming_results);
        Logger.debug("SDM:DuplicatesWorker", "Starting out with " + map.size() + " items left.");
        final Map<String, DuplicateFile> m = new HashMap<String, DuplicateFile>();
        this.setProgress(0, map.size());
        final Iterator<Map.Entry<String, List<DuplicateFile>>> iterator = this.groups.entrySet().iterator();
        while (iterator.hasNext()) {
            for (final DuplicateFile duplicateFile : iterator.next().getValue()) {
                m.put(duplicateFile.getKey(), duplicateFile);
            }
            iterator.remove();
            this.incrementProgress();
        }
        Logger.debug("SDM:DuplicatesWorker", "cloneMap is empty:" + map.size());
        this.setProgress(0, m.size());
        final Iterator<DuplicateFile> iterator2 = m.values().iterator();
        while (iterator2.hasNext()) {
            final DuplicateFile duplicateFile2 = iterator2.next();
            iterator2.remove();
            List<DuplicateFile> list = (List<DuplicateFile>) this.groups.get(duplicateFile2.checksum);
            if (list == null) {
                list = new ArrayList<DuplicateFile>();
            }
            list.add(duplicateFile2);
            map.put(duplicateFile2.checksum, list);
            this.incrementProgress();
        }
        this.setProgress(0, map.size());
        final Iterator<Map.Entry<Object, List>> iterator3 = map.entrySet().iterator();
        while (iterator3.hasNext()) {
            if (iterator3.next().getValue().size() < 2) {
                iterator3.remove();
            }
            this.incrementProgress();
        }
        Logger.debug("SDM:DuplicatesWorker", "After failsafe there are " + map.size() + " items left.");
    }

    /**
     * Drops every group with fewer than two files and takes those files out of items and
     * fileCount. deleteSelection calls it so that a group whose other copies were deleted no
     * longer shows a single file.
     */
    private void removeLoneClones() {
        final Iterator iterator = this.groups.entrySet().iterator();
        while (iterator.hasNext()) {
            final List list = (List) ((Map.Entry) iterator.next()).getValue();
            if (list.size() < 2) {
                iterator.remove();
                this.items.removeAll(list);
                this.fileCount -= list.size();
                Logger.verbose("SDM:DuplicatesWorker", "Lone clone removed, left:" + this.groups.size());
            }
        }
    }

    /**
     * Deletes the files in cloneList one by one until canceled; onSchedule passes in what
     * DuplicatesAutoSelector.select returns. A failed deploy, or a cancel from before the call,
     * returns before anything is changed.
     */
    public final void deleteSelection(final List cloneList) {
        if (!this.deploy() || this.resetIfCanceled()) {
            return;
        }
        this.setTitleRes(R.string.progress_deleting_selection);
        this.setProgress(0, cloneList.size());
        long bytes = 0L;
        try {
            this.cleaner = new DeleterManager(this.context);
            for (final DuplicateFile clone : (List<DuplicateFile>) cloneList) {
                if (this.canceled) {
                    break;
                }
                // Only delete if another copy with the same checksum is kept
                boolean safe = false;
                for (final Object item : this.items) {
                    final DuplicateFile duplicateFile = (DuplicateFile) item;
                    // A match must be another item with the same checksum that is not itself in
                    // cloneList. If every copy of a checksum is listed, none of them is deleted.
                    if (!clone.equals(duplicateFile) && clone.checksum.equals(duplicateFile.checksum) && !cloneList.contains(duplicateFile)) {
                        safe = true;
                        break;
                    }
                }
                if (!safe) {
                    Logger.warn("SDM:DuplicatesWorker", clone.file.getName() + " wasn't safe, skipping");
                    continue;
                }
                // Paths of one character or less are passed over: nothing is deleted and progress
                // does not advance.
                if (clone.file.getAbsolutePath().length() > 1) {
                    this.setMessage(clone.file.getAbsolutePath());
                    final ByteCounter byteCounter = this.cleaner.delete(clone, false);
                    // A byte count of -1 counts as a failure: the file stays in its group and in
                    // items, and it is unselected. On success, the statistics, duplicateCount, its
                    // group, items and the freed total are all updated.
                    if (byteCounter.bytes != -1L) {
                        this.context.getStatistics().finished(byteCounter.bytes);
                        --this.duplicateCount;
                        ((List) this.groups.get(clone.checksum)).remove(clone);
                        bytes += byteCounter.bytes;
                        this.items.remove(clone);
                        Logger.debug("SDM:DuplicatesWorker", "doClean: " + clone.file.getName() + "(" + cloneList.indexOf(clone) + ")");
                    } else {
                        Logger.warn("SDM:DuplicatesWorker", "Deletion failed:" + clone.file.getAbsolutePath());
                        clone.selected = false;
                    }
                    this.incrementProgress();
                }
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            // cancelAll runs even after a normal finish, and nulling the field keeps onCancel from
            // using this manager later.
            if (this.cleaner != null) {
                this.cleaner.cancelAll();
                this.cleaner = null;
            }
        }
        this.setMessage("");
        // After a cancel, the method returns before pruning groups, reporting freed space or
        // calling finish.
        if (this.resetIfCanceled()) return;
        this.removeLoneClones();
        Tracker.getInstance(this.context.context).trackFreedSpace(this, bytes);
        this.setTitle(this.context.context.getString(R.string.x_have_been_freed, new Object[]{Formatter.formatFileSize(this.context.context, bytes)}));
        this.finish();
    }

    /**
     * Runs the parcels of a WorkerSpec in order. duplicates.scan calls buildData, and
     * duplicates.clean deletes what DuplicatesAutoSelector picks from the current items. The clean
     * mode comes from the parcel extras and defaults to 2, which keeps the oldest copy. A spec for
     * another worker class throws, and a cancel skips the remaining actions.
     */
    @Override
    public final void onSchedule(final WorkerSpec workerSpec) {
        if (!workerSpec.workerClassName.equals(DuplicatesWorker.class.getName())) {
            throw new RuntimeException("Got served with the wrong task");
        }
        Logger.debug("SDM:DuplicatesWorker", "Running ScheduledTask");
        for (final SchedulerParcel schedulerParcel : (ArrayList<SchedulerParcel>) workerSpec.actions) {
            if (schedulerParcel.key.equals("duplicates.scan")) {
                this.buildData();
            } else if (schedulerParcel.key.equals("duplicates.clean")) {
                this.deleteSelection(new DuplicatesAutoSelector(this.context.context).select(schedulerParcel.extras.getInt("duplicates.autoselection.mode", 2), this.items));
            }
            if (this.resetIfCanceled()) {
                break;
            }
        }
    }

    @Override
    public final String getTrackingCategory() {
        return "Duplicates";
    }
}
