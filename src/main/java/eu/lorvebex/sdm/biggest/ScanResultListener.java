/*
 * Forwards each scan entry to the worker, counting it first so the progress message in addFile
 * already includes that entry.
 */
package eu.lorvebex.sdm.biggest;

import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.ResultListener;

final class ScanResultListener implements ResultListener
{
    public final void onEntry(FileEntry fileEntry)
    {
        worker.scannedCount++;
        worker.addFile(fileEntry.getFile());
    }

    ScanResultListener(BiggestWorker biggestworker1)
    {
        worker = biggestworker1;
    }

    final BiggestWorker worker;
}
