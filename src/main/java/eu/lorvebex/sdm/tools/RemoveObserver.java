/*
 * Binder callback for freeStorageAndNotify. It logs the outcome and notifies the thread waiting on
 * the shared lock in AppTools.freeStorage, whether or not the operation succeeded.
 */
package eu.lorvebex.sdm.tools;

import android.content.pm.IPackageDataObserver;

final class RemoveObserver extends IPackageDataObserver.Stub {
    final Object lock;

    RemoveObserver(Object lock) {
        this.lock = lock;
    }

    @Override
    public final void onRemoveCompleted(String packageName, boolean succeeded) {
        Logger.debug("SDM:AppTools", packageName + " success:" + succeeded);
        Object object = this.lock;
        synchronized (object) {
            this.lock.notify();
        }
    }
}
