/*
 * Binder callback for getPackageSizeInfo. It stores dataSize plus cacheSize in the shared
 * ValueHolder, for example 40 + 10 = 50 bytes, and notifies the thread waiting in
 * AppTools.getTotalSize.
 */
package eu.lorvebex.sdm.tools;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

final class TotalSizeObserver extends IPackageStatsObserver.Stub {
    final ValueHolder holder;

    TotalSizeObserver(ValueHolder valueHolder) {
        this.holder = valueHolder;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
        ValueHolder valueHolder = this.holder;
        synchronized (valueHolder) {
            this.holder.value = packageStats.dataSize + packageStats.cacheSize;
            this.holder.notify();
        }
    }
}
