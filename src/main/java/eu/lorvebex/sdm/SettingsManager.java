package eu.lorvebex.sdm;

/**
 * Process-wide start-up state. Screens that can be entered on their own call prepare() first, so the
 * state exists even when the launcher screen never ran in this process. It records whether busybox
 * was found and passed its check; the busybox error screen clears both.
 */
public final class SettingsManager {
    private static SettingsManager instance;
    private volatile boolean busyboxVerified = true;
    private volatile boolean busyboxAvailable = true;

    public static synchronized void prepare() {
        if (instance == null) instance = new SettingsManager();
    }

    public static synchronized SettingsManager getInstance() {
        prepare();
        return instance;
    }

    public void setBusyboxVerified(boolean verified) {
        busyboxVerified = verified;
    }

    public void setBusyboxAvailable(boolean available) {
        busyboxAvailable = available;
    }
}
