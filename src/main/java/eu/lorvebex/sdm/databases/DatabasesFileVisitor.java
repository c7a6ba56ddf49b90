/*
 * Result listener that turns scanned entries into DatabaseFile items. It ignores names not ending
 * in .db, drops any whose path contains an exclude string, and appends the rest to the caller's
 * results list.
 */
package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.ResultListener;

import java.util.List;

final class DatabasesFileVisitor implements ResultListener {
    final List excludes;
    final List results;
    final DatabasesWorker worker;

    DatabasesFileVisitor(final DatabasesWorker databasesWorker, final List excludes, final List results) {
        this.worker = databasesWorker;
        this.excludes = excludes;
        this.results = results;
    }

    @Override
    public final void onEntry(final FileEntry fileEntry) {
        // The suffix test is case-sensitive, so a file named notes.DB is ignored.
        if (fileEntry.file.getName().endsWith(".db")) {
            boolean excluded = false;
            for (final Object entry : this.excludes) {
                // Excludes match as substrings anywhere in the absolute path: an exclude of cache
                // drops /x/cache/app.db and also /x/mycache.db.
                if (fileEntry.file.getAbsolutePath().contains(((Exclude) entry).exclude)) {
                    excluded = true;
                    break;
                }
            }
            // The message is shown for every .db file, whether or not it was excluded.
            this.worker.setMessage(fileEntry.file.getAbsolutePath());
            if (!excluded) {
                this.results.add(new DatabaseFile(fileEntry));
            }
        }
    }
}
