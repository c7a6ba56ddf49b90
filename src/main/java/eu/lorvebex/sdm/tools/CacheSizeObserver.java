/*
 * Binder callback for getPackageSizeInfo. It stores the package's cacheSize in the shared
 * ValueHolder and notifies the thread waiting in AppTools.getCacheSize, holding the holder's
 * monitor as notify requires.
 */
package eu.lorvebex.sdm.tools;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

final class CacheSizeObserver extends IPackageStatsObserver.Stub {
    final ValueHolder holder;

    CacheSizeObserver(ValueHolder valueHolder) {
        this.holder = valueHolder;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
        ValueHolder valueHolder = this.holder;
        synchronized (valueHolder) {
            this.holder.value = packageStats.cacheSize;
            this.holder.notify();
        }
    }
}
