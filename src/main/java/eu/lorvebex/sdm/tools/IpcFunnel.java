/*
 * Serializes package-manager queries through a single-permit semaphore, so at most one query per
 * instance is in flight. Each public method acquires the permit, makes its query and releases the
 * permit in a finally block. An interrupt while waiting prints the stack trace and returns that
 * method's fallback without querying. Installed-package lists go through queryInstalledPackages,
 * which turns failures and suspicious empty results into RuntimeException.
 */
package eu.lorvebex.sdm.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.TransactionTooLargeException;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

public final class IpcFunnel {
    private final PackageManager packageManager;
    /**
     * One permit, held by each method for the whole of its query.
     */
    private final Semaphore semaphore = new Semaphore(1);

    public IpcFunnel(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public final List queryBroadcastReceivers(Intent intent, int flags) {
        List list = null;
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt while acquiring returns null without querying.
            return list;
        }
        try {
            list = this.packageManager.queryBroadcastReceivers(intent, flags);
        }
        finally {
            this.semaphore.release();
        }
        return list;
    }

    public final List getInstalledPackages(int flags) {
        List list = null;
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return list;
        }
        try {
            // queryInstalledPackages may throw RuntimeException. The finally block still releases
            // the permit before it propagates.
            list = IpcFunnel.queryInstalledPackages(this.packageManager, flags);
        }
        finally {
            this.semaphore.release();
        }
        return list;
    }

    public final PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt returns null here instead of throwing NameNotFoundException.
            return null;
        }
        try {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.packageManager.getPackageInfo(packageName, flags);
            }
            catch (PackageManager.NameNotFoundException e) {
                // Fall back to the installed package list; the last match wins
                for (PackageInfo candidate : (List<PackageInfo>) IpcFunnel.queryInstalledPackages(this.packageManager, flags)) {
                    if (!candidate.packageName.equals(packageName)) continue;
                    packageInfo = candidate;
                }
                if (packageInfo == null) {
                    // Rethrows the original exception when the installed list has no entry with
                    // this name.
                    throw e;
                }
            }
            return packageInfo;
        }
        finally {
            this.semaphore.release();
        }
    }

    public final String getAppLabel(String packageName) {
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        try {
            String label = null;
            try {
                // GET_UNINSTALLED_PACKAGES widens the lookup to packages uninstalled while their
                // data was kept.
                label = this.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).loadLabel(this.packageManager).toString();
            }
            catch (PackageManager.NameNotFoundException e) {
                Logger.debug("SDM:IPCFunnel", "App had no name:" + packageName);
                // An unknown package and any runtime failure both give an empty string. Callers
                // see null only after an interrupt.
                return "";
            }
            catch (RuntimeException e) {
                return "";
            }
            return label;
        }
        finally {
            this.semaphore.release();
        }
    }

    public final boolean isPackageInstalled(String packageName) {
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt reports the package as installed, unlike the null fallback of the other
            // methods.
            return true;
        }
        try {
            try {
                // Only whether getPackageInfo throws decides the answer, and the returned info is
                // discarded.
                this.packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            }
            catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        finally {
            this.semaphore.release();
        }
    }

    /**
     * TransactionTooLargeException exists from API 15, which is why that target is declared.
     */
    @TargetApi(value=15)
    private static List queryInstalledPackages(PackageManager packageManager, int flags) {
        List<PackageInfo> installedPackages;
        try {
            installedPackages = packageManager.getInstalledPackages(flags);
        }
        catch (Exception e) {
            // On Lollipop or newer, a failure caused by TransactionTooLargeException becomes a
            // RuntimeException whose message names the flags, for example flags 0 gives
            // "...internalGetInstalledPackages(0):TransactionTooLargeException". Other failures
            // are wrapped as they are.
            if (AndroidVersion.isLollipopOrNewer() && e.getCause() instanceof TransactionTooLargeException) {
                throw new RuntimeException("SDM:IPCFunnel:internalGetInstalledPackages(" + flags + "):TransactionTooLargeException");
            }
            throw new RuntimeException(e);
        }
        // An empty list is treated as a failed transaction
        if (installedPackages.isEmpty() && !AndroidVersion.isLollipopOrNewer()) {
            // On older versions an empty list gets the same message as a transaction failure, so
            // callers cannot tell the two apart.
            throw new RuntimeException("SDM:IPCFunnel:internalGetInstalledPackages(" + flags + "):TransactionTooLargeException");
        }
        return installedPackages;
    }

    public final PackageInfo getPackageArchiveInfo(File file, int flags) {
        PackageInfo packageInfo = null;
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return packageInfo;
        }
        try {
            // Parses an APK file on disk instead of looking up an installed package. The result is
            // null if the file cannot be parsed.
            packageInfo = this.packageManager.getPackageArchiveInfo(file.getAbsolutePath(), flags);
        }
        finally {
            this.semaphore.release();
        }
        return packageInfo;
    }

    public final Drawable getAppIcon(String packageName) throws PackageManager.NameNotFoundException {
        Drawable drawable = null;
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return drawable;
        }
        try {
            // An unknown package throws NameNotFoundException to the caller, and the finally block
            // still releases the permit.
            drawable = this.packageManager.getApplicationIcon(packageName);
        }
        finally {
            this.semaphore.release();
        }
        return drawable;
    }

    public final ResolveInfo resolveActivity(Intent intent) {
        ResolveInfo resolveInfo = null;
        try {
            this.semaphore.acquire();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return resolveInfo;
        }
        try {
            // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category.
            // The result is null if none matches.
            resolveInfo = this.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        finally {
            this.semaphore.release();
        }
        return resolveInfo;
    }
}
