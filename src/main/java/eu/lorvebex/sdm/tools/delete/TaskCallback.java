/*
 * Records one task's outcome into the shared DeleteResult, and wakes the thread blocked in runTask
 * once no callbacks remain.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.tools.Logger;

final class TaskCallback implements DeleteCallback {
    final DeleteResult result;
	final HybridDeleter owner;

    TaskCallback(HybridDeleter owner, DeleteResult result) {
        super();
		this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onFinished(int exitcode, long bytes) {
        Logger.verbose("SDM:HybridDeleter", "Exitcode: " + exitcode + " freeed:" + bytes);

        // Bytes are kept only on exit code 0, so a failed task leaves bytes untouched while still
        // setting its code.
        if (exitcode == 0) result.bytes = bytes;
        result.exitCode = exitcode;

        synchronized (owner.callbackLock) {
            owner.pendingCallbacks--;
            Logger.verbose("SDM:HybridDeleter", "Callbacks is now "
                        + owner.pendingCallbacks);
            if (owner.pendingCallbacks == 0) {
            	owner.callbackLock.notifyAll();
                Logger.verbose("SDM:HybridDeleter", "Notified runTask waiters");
            }
        }
    }

}
