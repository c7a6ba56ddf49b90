package eu.lorvebex.sdm.tools;

import android.os.Build;

/**
 * One method per API-level check. Lollipop also stands for what came with it: SUPPORTED_ABIS, ART as
 * default runtime with per-ABI dalvik-cache folders, and commands run in SELinux contexts.
 */
public final class AndroidVersion {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isIcs() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /** Position independent executables run from JellyBean on. */
    public static boolean isPieSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** KitKat only (19 and 20), the versions where the MediaStore delete trick applies. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20;
    }

    public static boolean isLollipopOrNewer() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** From 5.1 on getRunningAppProcesses only lists the caller's own processes. */
    public static boolean shouldUseRunningServices() {
        return Build.VERSION.SDK_INT >= 22;
    }

    /** freeStorageAndNotify takes a volume UUID from Marshmallow on. */
    public static boolean hasVolumeUuidOverload() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
