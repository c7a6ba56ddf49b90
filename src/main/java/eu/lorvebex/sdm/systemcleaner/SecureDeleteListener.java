/*
 * Forwards each FileEntry reported to it, with the shared files list, to the worker's onFileFound
 * with the flag set to true, unlike PlainDeleteListener.
 */
package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.ResultListener;

import java.util.List;

final class SecureDeleteListener implements ResultListener {
    final SystemCleanerWorker worker;
    final List files;

    SecureDeleteListener(SystemCleanerWorker worker, List files) {
        this.worker = worker;
        this.files = files;
    }

    @Override
    public final void onEntry(FileEntry item) {
        worker.onFileFound(item, files, true);
    }
}
