/*
 * Safeguard receiver that re-creates the schedule if the scheduler is enabled in preferences but
 * ScheduleManager reports no schedule. scheduleCheck arranges a single such check about three
 * seconds later through AlarmManager.
 */
package eu.lorvebex.sdm.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import eu.lorvebex.sdm.tools.Logger;

public class SchedulerWard extends BroadcastReceiver {
    public SchedulerWard() {
        super();
    }

    public void onReceive(Context context, Intent intent) {
        Logger.info("SDM:SchedulerWard", "Checking scheduler...");
        ScheduleManager manager = new ScheduleManager(context);
        // Nothing happens when the scheduler is disabled or already scheduled, so repeated checks
        // do not duplicate the schedule.
        if ((manager.prefs.getBoolean("scheduler.enabled", false)) && (!manager.isScheduled())) {
            Logger.warn("SDM:SchedulerWard", "No schedule exists, but it should, correcting this now...");
            manager.schedule();
        }
    }

    /**
     * ELAPSED_REALTIME does not wake the device, so the check runs 3000 ms from now or at the next
     * wake-up after that.
     */
    public static void scheduleCheck(Context context) {
        ((AlarmManager) context.getSystemService("alarm")).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000, PendingIntent.getBroadcast(context, 1002, new Intent(context, SchedulerWard.class).setAction("eu.lorvebex.sdm.scheduler.intent.action.TRIGGER_SCHEDULER_CHECK"), 0x10000000));
    }
}
