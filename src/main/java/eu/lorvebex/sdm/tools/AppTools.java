/*
 * Wraps package-manager calls that free cache space, report an app's storage use and open an app's
 * settings screen. The storage calls reach methods through reflection and pass a binder observer.
 * The calling thread holds a monitor and waits on it with a timeout. The observer is called back
 * on another thread, stores its result in the shared holder and notifies it. If no callback
 * arrives, the caller resumes after the timeout, and the size methods then return the initial -1.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppTools {
    public static void freeStorage(Context context) throws IllegalAccessException, InterruptedException, InvocationTargetException {
        PackageManager packageManager = context.getPackageManager();
        Method[] methods = packageManager.getClass().getDeclaredMethods();
        Object lock = new Object();
        // The monitor is taken before the invoke. The observer's synchronized notify therefore
        // cannot run until wait releases it, so an early callback is not missed.
        synchronized (lock) {
            // Hidden API, looked up by reflection
            for (Method method : methods) {
                // Every matching branch ends in break. Only the first method with this name, in
                // getDeclaredMethods order, is ever tried.
                if (!method.getName().equals("freeStorageAndNotify")) continue;
                RemoveObserver removeObserver = new RemoveObserver(lock);
                // The two-parameter form takes the size argument, here Long.MAX_VALUE, and the
                // observer.
                if (method.getGenericParameterTypes().length == 2) {
                    method.invoke(packageManager, Long.MAX_VALUE, removeObserver);
                    break;
                }
                // The three-parameter form gets a null first argument, and only when
                // AndroidVersion.hasVolumeUuidOverload() is true. Otherwise the loop stops without
                // invoking anything, and the wait below runs its full 10 seconds.
                if (!AndroidVersion.hasVolumeUuidOverload() || method.getGenericParameterTypes().length != 3) break;
                method.invoke(packageManager, null, Long.MAX_VALUE, removeObserver);
                break;
            }
            lock.wait(10000);
        }
    }

    public static long getCacheSize(Context context, String packageName) throws IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException {
        // -1 stays as the result if no callback arrives within the 5-second wait.
        ValueHolder valueHolder = new ValueHolder(-1L);
        PackageManager packageManager = context.getPackageManager();
        Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        synchronized (valueHolder) {
            // The call is invoked while holding valueHolder, so CacheSizeObserver's synchronized
            // write and notify wait until wait() releases the monitor.
            method.invoke(packageManager, packageName, new CacheSizeObserver(valueHolder));
            valueHolder.wait(5000L);
        }
        return (Long)valueHolder.value;
    }

    public static long getTotalSize(Context context, String packageName) throws IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException {
        // Works like getCacheSize, but TotalSizeObserver stores data plus cache size. -1 means no
        // callback within 5 seconds.
        ValueHolder valueHolder = new ValueHolder(-1L);
        PackageManager packageManager = context.getPackageManager();
        Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        synchronized (valueHolder) {
            method.invoke(packageManager, packageName, new TotalSizeObserver(valueHolder));
            valueHolder.wait(5000L);
        }
        return (Long)valueHolder.value;
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI scheme names the app whose details screen the settings action opens.
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

}
