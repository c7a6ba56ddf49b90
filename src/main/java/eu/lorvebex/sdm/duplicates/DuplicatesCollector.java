/*
 * Groups scanned files by byte size, so that only files of equal size need to be compared later,
 * and reports throttled progress to the worker. Each entry passes the filters, lands in a list
 * keyed by its size in the shared map, and bumps the worker's counters, which this listener
 * changes directly.
 */
package eu.lorvebex.sdm.duplicates;

import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.ResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DuplicatesCollector implements ResultListener {
    final DuplicatesWorker worker;
    final List excludes;
    final Map filesBySize;

    DuplicatesCollector(DuplicatesWorker worker, List excludes, Map filesBySize) {
        this.worker = worker;
        this.excludes = excludes;
        this.filesBySize = filesBySize;
    }

    @Override
    public final void onEntry(FileEntry entry) {
        // Only non-empty regular files that are not symbolic links and lie outside any
        // /Android/data/ folder are considered.
        if (entry.isRegularFile() && !entry.isEmpty() && !entry.isSymbolicLink() && !entry.file.getAbsolutePath().contains("/Android/data/")) {
            boolean exclude = false;
            Iterator iterator = excludes.iterator();
            while (iterator.hasNext()) {
                // Excludes match as plain substrings of the absolute path, so one matching rule is
                // enough to skip the file.
                if (entry.file.getAbsolutePath().contains(((Exclude) iterator.next()).exclude)) {
                    exclude = true;
                    break;
                }
            }
            if (!exclude) {
                List list = (List) filesBySize.get(entry.size.longValue());
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(entry);
                // Keys are boxed Long sizes; putting the list back matters only when it was just
                // created and is harmless otherwise.
                filesBySize.put(entry.size.longValue(), list);
                worker.fileCount++;
                worker.opCount++;
                // Progress text is refreshed at most about once per second; speed is total ops
                // over elapsed phase time, e.g. 5000 ops after 2500 ms gives 2000 op/s.
                if (System.currentTimeMillis() - worker.lastUpdateTime > 1000) {
                    int speed = (int) ((worker.opCount * 1000L) / (System.currentTimeMillis() - worker.phaseStartTime));
                    worker.setMessage("(" + worker.getItemsLabel(worker.fileCount) + " | " + speed + " op/s)");
                    worker.lastUpdateTime = System.currentTimeMillis();
                }
            }
        }
    }
}
