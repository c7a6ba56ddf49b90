package android.support.v4.b;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for the support library's WakefulBroadcastReceiver (short name m): starts the service while holding a
 * partial wake lock that times out after a minute.
 */
public abstract class m extends BroadcastReceiver {
    /** startWakefulService */
    public static ComponentName a(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + intent.getComponent());
        lock.setReferenceCounted(false);
        lock.acquire(60 * 1000);
        return context.startService(intent);
    }
}
