package android.support.v4.b;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Stand-in for the support library's WakefulBroadcastReceiver (short name m): starts the service while holding a
 * partial wake lock (timing out after a minute) that completeWakefulIntent releases.
 */
public abstract class m extends BroadcastReceiver {
    private static final String EXTRA_ID = "android.support.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> locks = new SparseArray<>();
    private static int nextId = 1;

    /** startWakefulService */
    public static ComponentName a(Context context, Intent intent) {
        synchronized (locks) {
            // Unlike the support library, which puts the counter back to 1 once it wraps to zero
            // or below, this stub lets nextId overflow past the int maximum.
            int id = nextId++;
            intent.putExtra(EXTRA_ID, id);
            ComponentName started = context.startService(intent);
            if (started == null) return null;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + started.flattenToShortString());
            lock.setReferenceCounted(false);
            lock.acquire(60 * 1000);
            locks.put(id, lock);
            return started;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (id == 0) return false;
        synchronized (locks) {
            PowerManager.WakeLock lock = locks.get(id);
            if (lock == null) return true;
            lock.release();
            locks.remove(id);
            return true;
        }
    }
}
