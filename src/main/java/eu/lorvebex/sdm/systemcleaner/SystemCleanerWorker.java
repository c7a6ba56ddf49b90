/*
 * Runs the system cleaner. buildItems loads custom and default filters, reads public storage and,
 * with root, private paths and the download cache, then drops excluded files and empty filters and
 * publishes the rest as items. onFileFound assigns a found file to the first filter that matches
 * it. deleteFiles removes the matched files of the given filters, tallies freed bytes and prunes
 * emptied filters. The scanner and deleter fields are set only while an operation runs so onCancel
 * can stop them. onSchedule replays scheduled scan and clean actions in order.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerCallback;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.delete.DeleterManager;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SystemCleanerWorker extends AbstractListWorker implements SchedulerCallback {
    /**
     * Single-quoted wildcard patterns passed to listExcluding in both scan passes.
     */
    public static final String[] EXCLUDED_PATHS = {"'*hwvefs*'", "'*/proc/*'", "'/acct/*'", "'/mnt/asec/*'", "'/config/*'", "'/cache/dc/*'", "'*/dalvik-cache/*'", "'*/vendor/*'", "'*/sbin/*'", "'/radio/*'", "'/dev/*'", "'*/efs/*'", "'/sys/*'", "'/system/*'"};
    private HybridReader scanner;
    private DeleterManager deleter;
    /**
     * scanStartTime and operationCount are reset before each scan pass; lastProgressTime only
     * throttles title updates and starts at construction time.
     */
    private long scanStartTime = 0;
    private long lastProgressTime = System.currentTimeMillis();
    private long operationCount = 0;


    /**
     * Custom JSON filters come first, then defaults; a JSONException loses only the custom ones.
     * This order decides which filter wins a file in onFileFound.
     */
    private List<SystemCleanerFilter> loadFilters() {
        List<SystemCleanerFilter> data = new ArrayList<>();
        FilterStore store = new FilterStore(this.context);
        try {
            data.addAll(store.loadJsonFilters(true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.addAll(store.loadDefaultFilters(true));
        return data;
    }

    public SystemCleanerWorker(SDMContext context) {
        super(context);
        setDescriptionFromRes(6, R.string.navigation_label_systemcleaner);
    }

    @Override
    public final void onCancel() {
        // Reads each field once into a local, since buildItems and deleteFiles set them to null
        // when their work ends.
        HybridReader scanner = this.scanner;
        if (scanner != null && scanner.running) {
            scanner.cancel();
        }
        DeleterManager deleter = this.deleter;
        if (deleter != null) {
            deleter.cancelAllDeleters();
        }
        super.onCancel();
    }

    @Override
    protected final void buildItems() {
        // resetIfCanceled is consulted before each phase; when it returns true the method returns
        // without adding items.
        clearItems();
        Logger.debug("SDM:SystemCleanerWorker", "Preparing SystemCleaner");
        setState(1);
        if (!resetIfCanceled()) {
            List<SystemCleanerFilter> scfs = loadFilters();
            Logger.debug("SDM:SystemCleanerWorker", "Loaded " + scfs.size() + " filter.");
            try {
                // The scanner sits in the field only during the pass so onCancel can reach it;
                // finally clears it even when reading throws.
                this.scanner = new HybridReader(this.context, new PlainDeleteListener(this, scfs));
                // Each unshared public path is a starting point of the public pass.
                for (File directory : this.context.getStorageManager().getUnsharedPublicPaths()) {
                    this.scanner.addFile(directory);
                }
                Logger.debug("SDM:SystemCleanerWorker", "Reading public directories...");
                setTitleRes(R.string.progress_filtering);
                this.scanStartTime = System.currentTimeMillis();
                this.operationCount = 0;
                this.scanner.listExcluding(false, false, EXCLUDED_PATHS);
                Logger.debug("SDM:SystemCleanerWorker", "...finished reading public directories.");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                this.scanner = null;
            }
            if (!resetIfCanceled()) {
                // Private paths and the download cache are read only when root is ready; matches
                // from both passes build up in the same filter list.
                if (this.context.getRootStatus().isReady()) {
                    try {
                        this.scanner = new HybridReader(this.context, new SecureDeleteListener(this, scfs));
                        this.scanner.addPaths(this.context.getStorageManager().getPrivatePaths());
                        this.scanner.addFile(SDMContext.getDownloadCacheDirectory());
                        Logger.debug("SDM:SystemCleanerWorker", "Reading private directories...");
                        setTitleRes(R.string.progress_filtering);
                        this.scanStartTime = System.currentTimeMillis();
                        this.operationCount = 0;
                        this.scanner.listExcluding(true, false, EXCLUDED_PATHS);
                        Logger.debug("SDM:SystemCleanerWorker", "...finished reading private directories.");
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } finally {
                        this.scanner = null;
                    }
                }
                if (!resetIfCanceled()) {
                    // System cleaner excludes are removed from both match lists, and filters left
                    // with no files are dropped through the iterator.
                    List<String> excludes = this.context.getExcludesManager().getExcludesFor(ExcludeTag.SYSTEMCLEANER);
                    Iterator<SystemCleanerFilter> iterator = scfs.iterator();
                    while (iterator.hasNext()) {
                        SystemCleanerFilter filter = iterator.next();
                        FileOpsHelper.removeExcluded(filter.matchedScanFiles, excludes);
                        FileOpsHelper.removeExcluded(filter.matchedCleanFiles, excludes);
                        if (filter.matchedScanFiles.isEmpty() && filter.matchedCleanFiles.isEmpty()) {
                            iterator.remove();
                        }
                    }
                    this.items.addAll(scfs);
                    Logger.debug("SDM:SystemCleanerWorker", "Finished " + scfs.size() + " filters.");
                    // The title shows the item count, then the formatted total of getSize over all
                    // items.
                    setTitle(this.context.context.getString(R.string.x_items, new Object[]{Integer.valueOf(this.items.size())}) + ", " + Formatter.formatFileSize(this.context.context, totalSize(this.items)));
                }
            }
        }
    }

    /**
     * Sums getSize, which caches each filter's total on first use.
     */
    private static long totalSize(List filters) {
        long sum = 0;
        for (SystemCleanerFilter filter : (List<SystemCleanerFilter>) filters) {
            sum += filter.getSize();
        }
        return sum;
    }

    protected final void onFileFound(FileEntry file, List filters, boolean fullRead) {
        // Every file counts toward the rate, even one that matches no filter.
        operationCount++;
        // The title updates only when more than 1000 ms have passed since the last update.
        if (System.currentTimeMillis() - this.lastProgressTime > 1000) {
            // Rate is files per second since the pass started: 5000 files after 2500 ms gives
            // 1000*5000/2500 = 2000 op/s. max(1, ...) avoids dividing by zero in the first
            // millisecond.
            int ops = (int) ((1000 * this.operationCount) / Math.max(1L, System.currentTimeMillis() - this.scanStartTime));
            setTitle(getString(R.string.progress_filtering) + " (" + ops + " op/s)");
            this.lastProgressTime = System.currentTimeMillis();
        }
        // Only the first matching filter gets the file, so one call adds it to at most one filter.
        // fullRead picks the clean list over the scan list.
        for (SystemCleanerFilter filter : (List<SystemCleanerFilter>) filters) {
            if (matchesFilter(this.context, file, filter)) {
                Logger.debug("SDM:SystemCleanerWorker", "Matched:" + file.file.getAbsolutePath());
                // The message shows the matched file's name, not its path.
                setMessage(file.file.getName());
                if (fullRead) {
                    filter.matchedCleanFiles.add(file);
                    return;
                } else {
                    filter.matchedScanFiles.add(file);
                    return;
                }
            }
        }
    }

    // Checks a file against every criterion of the given filter.
    private static boolean matchesFilter(SDMContext context, FileEntry file, SystemCleanerFilter filter) {
        // Order of tests: needsRoot, isDirectory, isEmpty, main path prefix, path substring, name
        // prefix, name suffix, excludes, size bounds, general storage, patterns. needsRoot FALSE
        // accepts only writable files and TRUE only non-writable ones.
        List<File> gpsd = context.getStorageManager().getSortedPublicPaths();
        if (filter.needsRoot == TriState.UNDEFINED || ((filter.needsRoot == TriState.FALSE && file.isWritable()) || (filter.needsRoot == TriState.TRUE && !file.isWritable()))) {
            // isDirectory FALSE requires a regular file, so an entry that is neither a directory
            // nor a regular file fails both TRUE and FALSE.
            if (filter.isDirectory == TriState.UNDEFINED || ((filter.isDirectory == TriState.TRUE && file.isDirectory()) || (filter.isDirectory == TriState.FALSE && file.isRegularFile()))) {
                if (filter.isEmpty == TriState.UNDEFINED || ((filter.isEmpty == TriState.TRUE && file.isEmpty()) || (filter.isEmpty == TriState.FALSE && !file.isEmpty()))) {
                    boolean mainPathMatch = false;
                    for (String mainPath : filter.mainPaths) {
                        if (file.file.getAbsolutePath().startsWith(mainPath)) {
                            mainPathMatch = true;
                            break;
                        }
                    }
                    // An empty list means no constraint; otherwise one entry must match. Example:
                    // main path /a/b/ accepts /a/b/c.txt by prefix.
                    if (mainPathMatch || filter.mainPaths.isEmpty()) {
                        boolean containMatch = false;
                        for (String pathContain : filter.pathContains) {
                            if (file.file.getAbsolutePath().contains(pathContain)) {
                                containMatch = true;
                                break;
                            }
                        }
                        if (containMatch || filter.pathContains.isEmpty()) {
                            boolean nameInitMatch = false;
                            for (String possibleNameInit : filter.possibleNameInits) {
                                // Name tests use only the last path segment, not the absolute
                                // path.
                                if (file.file.getName().startsWith(possibleNameInit)) {
                                    nameInitMatch = true;
                                    break;
                                }
                            }
                            if (nameInitMatch || filter.possibleNameInits.isEmpty()) {
                                boolean nameEndingMatch = false;
                                for (String possibleNameEnding : filter.possibleNameEndings) {
                                    if (file.file.getName().endsWith(possibleNameEnding)) {
                                        nameEndingMatch = true;
                                        break;
                                    }
                                }
                                if (nameEndingMatch || filter.possibleNameEndings.isEmpty()) {
                                    for (String exclude : filter.excludes) {
                                        if (file.file.getAbsolutePath().contains(exclude)) {
                                            return false;
                                        }
                                    }
                                    // Bounds are inclusive: with maximumSize 100, a size of 100
                                    // passes and 101 fails.
                                    if ((filter.maximumSize != null && file.size > filter.maximumSize) || (filter.minimumSize != null && file.size < filter.minimumSize)) {
                                        return false;
                                    }
                                    boolean f = false;
                                    // f becomes true when the storage test rejects the file. TRUE
                                    // requires the path to start with one of the sorted public
                                    // paths; FALSE forbids that.
                                    if (filter.isInGeneralStorage != TriState.UNDEFINED) {
                                        if (filter.isInGeneralStorage == TriState.TRUE) {
                                            Iterator<File> it = gpsd.iterator();
                                            while (true) {
                                                if (it.hasNext()) {
                                                    File pub = it.next();
                                                    // Plain string prefix test: a public path /a also
                                                    // prefixes /ab/x.
                                                    if (file.file.getAbsolutePath().startsWith(pub.getAbsolutePath())) {
                                                        f = false;
                                                        break;
                                                    }
                                                } else {
                                                    f = true;
                                                    break;
                                                }
                                            }
                                        } else if (filter.isInGeneralStorage == TriState.FALSE) {
                                            Iterator<File> it2 = gpsd.iterator();
                                            while (true) {
                                                if (it2.hasNext()) {
                                                    File pub2 = it2.next();
                                                    if (file.file.getAbsolutePath().startsWith(pub2.getAbsolutePath())) {
                                                        f = true;
                                                        break;
                                                    }
                                                } else {
                                                    f = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    boolean excludedPattern = false;
                                    for (Pattern pattern : filter.excludePatterns) {
                                        if (pattern.matcher(file.file.getAbsolutePath()).matches()) {
                                            excludedPattern = true;
                                            break;
                                        }
                                    }
                                    // Accepts unless the storage test failed or a non-empty
                                    // pattern list had no full match.
                                    return !((!excludedPattern && !filter.excludePatterns.isEmpty()) || f);
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Deletes the matched files of the given filters. result.startValue counts deleted files and
     * endValue the total found; an empty result comes back when deploy fails or the worker was
     * canceled.
     */
    public final OperationResult deleteFiles(List filters) {
        OperationResult result = new OperationResult();
        if (!deploy() || resetIfCanceled()) {
            return result;
        }
        Logger.debug("SDM:SystemCleanerWorker", "Starting deletion...");
        long totalFreed = 0;
        int totalAmount = 0;
        // Totals are counted before any deletion, so they include clean-list files that are
        // skipped without root. Example: filters with 3 and 2 files give 5.
        for (SystemCleanerFilter filter : (List<SystemCleanerFilter>) filters) {
            totalAmount += filter.matchedScanFiles.size();
            totalAmount += filter.matchedCleanFiles.size();
        }
        setProgress(0, totalAmount);
        result.endValue = totalAmount;
        try {
            this.deleter = new DeleterManager(this.context);
            for (SystemCleanerFilter filter2 : (List<SystemCleanerFilter>) filters) {
                // Cancellation is checked before each filter and each file; files already deleted
                // stay removed from the lists.
                if (this.canceled) {
                    break;
                }
                setTitle(filter2.label);
                Iterator it = filter2.matchedScanFiles.iterator();
                while (it.hasNext()) {
                    if (this.canceled) {
                        break;
                    }
                    FileEntry fcfile = (FileEntry) it.next();
                    setMessage(fcfile.file.getAbsolutePath());

                    long freed = deleter.delete(fcfile, true).bytes;

                    // -1 marks a failed delete: the file stays in the list and the filter is
                    // disabled. A result of 0 counts the file's recorded size instead.
                    if (freed != -1) {
                        if (freed == 0) {
                            freed = fcfile.size;
                        }
                        totalFreed += freed;
                        result.startValue++;
                        // Removing deleted files leaves only failures in the list, so the filter's
                        // recomputed size reflects what is left.
                        it.remove();
                    } else {
                        filter2.enabled = false;
                    }
                    incrementProgress();
                }
                // Clean-list files are deleted only when root is ready; otherwise they stay and
                // keep the filter in items.
                if (this.context.getRootStatus().isReady()) {
                    Iterator it2 = filter2.matchedCleanFiles.iterator();
                    while (it2.hasNext()) {
                        if (this.canceled) {
                            break;
                        }
                        FileEntry fcfile2 = (FileEntry) it2.next();
                        setMessage(fcfile2.file.getAbsolutePath());

                        long freed = deleter.delete(fcfile2, true).bytes;

                        if (freed != -1) {
                            if (freed == 0) {
                                freed = fcfile2.size;
                            }
                            totalFreed += freed;
                            result.startValue++;
                            it2.remove();
                        } else {
                            filter2.enabled = false;
                        }
                        incrementProgress();
                    }
                }
                // Emptied filters leave items; the others get cachedSize reset so getSize
                // recomputes from the remaining files.
                if (filter2.matchedScanFiles.isEmpty() && filter2.matchedCleanFiles.isEmpty()) {
                    this.items.remove(filter2);
                } else {
                    filter2.cachedSize = -1;
                }
            }
            // Statistics receive the freed total only when the loop ends without an exception.
            this.context.getStatistics().finished(totalFreed);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // finally cancels and clears the deleter even after an exception, so onCancel never
            // sees a finished instance.
            if (this.deleter != null) {
                this.deleter.cancelAll();
                this.deleter = null;
            }
        }
        // Freed bytes are tracked and shown even when the loop stopped early or threw.
        Tracker.getInstance(this.context.context).trackFreedSpace(this, totalFreed);
        setTitle(this.context.context.getString(R.string.x_have_been_freed, new Object[]{Formatter.formatFileSize(this.context.context, totalFreed)}));
        finish();
        Logger.debug("SDM:SystemCleanerWorker", "...finished deletion.");
        return result;
    }

    @Override
    public final void onSchedule(WorkerSpec job) {
        // Only specs naming this class are accepted; any other spec throws.
        if (job.workerClassName.equals(SystemCleanerWorker.class.getName())) {
            Logger.debug("SDM:SystemCleanerWorker", "Running ScheduledTask");
            Iterator it = job.actions.iterator();
            while (it.hasNext()) {
                SchedulerParcel action = (SchedulerParcel) it.next();
                if (action.key.equals("systemcleaner.scan")) {
                    buildData();
                } else if (action.key.equals("systemcleaner.clean")) {
                    // Copies items first because deleteFiles removes emptied filters from items
                    // while iterating the list it is given.
                    List<SystemCleanerFilter> todo = new ArrayList<>();
                    todo.addAll(this.items);
                    deleteFiles(todo);
                }
                // Checked after each action, so a cancel skips the job's remaining actions.
                if (resetIfCanceled()) {
                    return;
                }
            }
            return;
        }
        throw new RuntimeException("Got served with the wrong task");
    }

    @Override
    public final String getTrackingCategory() {
        return "SystemCleaner";
    }
}
