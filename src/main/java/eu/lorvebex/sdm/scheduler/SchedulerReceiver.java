/*
 * Decides on each scheduler broadcast whether to start SDMService. A non-forced trigger first
 * counts down the day counter and returns until it reaches zero. Unless skipchecks is set, the
 * battery level and charger state are then checked against the conditions enabled in preferences.
 * A failed condition posts a notification whose Run now action rebroadcasts with forced and
 * skipchecks set. When every check passes, the service intent carries all of the trigger's extras.
 */
package eu.lorvebex.sdm.scheduler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.a.bo;
import android.support.v4.a.bs;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.tools.Logger;

public class SchedulerReceiver extends android.support.v4.b.m {
    /**
     * Set on every run that checks conditions: any nonzero plugged value counts as charging.
     */
    private boolean isCharging;
    /**
     * Battery percentage from the last check; -2 means the level or scale was unreadable, and -1
     * is the value before any check.
     */
    private int lastBatteryLevel;
    private SharedPreferences prefs;
    /**
     * The same id (9001) is used to post the skipped notification and to cancel it on a skipchecks
     * run.
     */
    private final int notificationId;

    public SchedulerReceiver() {
        super();
        this.notificationId = 9001;
        this.lastBatteryLevel = -1;
        this.isCharging = false;
    }

    public void onReceive(Context context, Intent intent) {
        boolean isDue = false;
        // Condition settings come from global_preferences, while the day counter lives in
        // ScheduleManager's own prefs.
        this.prefs = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
        Logger.info("SDM:SchedulerReceiver", "Scheduler triggered, checking conditions...");
        ScheduleManager manager = new ScheduleManager(context);
        boolean forced = intent.getBooleanExtra("forced", false);
        if (forced) {
            Logger.info("SDM:SchedulerReceiver", "This scheduler trigger was forced");
        }

        // Forced triggers skip the countdown and leave the counter unchanged.
        if (!forced) {
            // Count the remaining days down; when zero is reached, reset the counter and run
            int counter = manager.prefs.getInt("scheduler.day.counter", 0);
            // Example with scheduler.day 3 and counter 0: the run happens and the counter resets
            // to 2, then later triggers step it 2→1, 1→0, and the next trigger runs again.
            if (counter == 0) {
                counter = manager.prefs.getInt("scheduler.day", 3) - 1;
                manager.prefs.edit().putInt("scheduler.day.counter", counter).apply();
                isDue = true;
            } else {
                manager.prefs.edit().putInt("scheduler.day.counter", counter - 1).apply();
            }

            if (!isDue) {
                Logger.info("SDM:SchedulerReceiver", "It\'s not time yet. Come back 24h later.");
                return;
            }
        }

        // Without skipchecks, the sticky battery broadcast is read; registering with a null
        // receiver only returns the last BATTERY_CHANGED intent.
        if (!intent.getBooleanExtra("skipchecks", false)) {
            Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            int level = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);
            if ((level >= 0) && (scale > 0)) {
                // Scales the raw level to a percentage; for example, level 45 with scale 50 gives
                // 90.
                level = level * 100 / scale;
                this.lastBatteryLevel = level;
            } else {
                // -2 is below any non-negative minimum, so an unreadable battery fails an enabled
                // battery condition.
                this.lastBatteryLevel = -2;
            }

            // A missing plugged extra defaults to -1, which is nonzero and therefore counts as
            // charging.
            if (batteryIntent.getIntExtra("plugged", -1) != 0) {
                this.isCharging = true;
            } else {
                this.isCharging = false;
            }

            if (this.prefs.getBoolean("scheduler.condition.battery.enabled", false)) {
                int minimum = this.prefs.getInt("scheduler.condition.battery.minimum", 30);
                // The minimum defaults to 30, so at 29% the run is skipped and the notification
                // posted, while 30% passes.
                if (this.lastBatteryLevel < minimum) {
                    Logger.info("SDM:SchedulerReceiver", "Skipping because battery was below " + minimum);
                    SchedulerReceiver.showSkippedNotification(context, intent);
                    return;
                }
            }

            // The charger condition applies only when enabled; running on battery with it enabled
            // skips the run.
            if ((!this.isCharging) && (this.prefs.getBoolean("scheduler.condition.charger.enabled", false))) {
                Logger.info("SDM:SchedulerReceiver", "Skipping because we are not on the charger");
                SchedulerReceiver.showSkippedNotification(context, intent);
                return;
            }
        } else {
            ((NotificationManager)context.getSystemService("notification")).cancel(this.notificationId);
        }

        Logger.info("SDM:SchedulerReceiver", "Launching service");
        Intent serviceIntent = new Intent(context, SDMService.class);
        serviceIntent.putExtra("origin", "Scheduler");
        // All trigger extras, including forced and skipchecks, are passed on to the service along
        // with origin.
        serviceIntent.putExtras(intent.getExtras());
        this.a(context, serviceIntent);
    }

    /**
     * Posts the skipped-run notification with a Run now action that rebroadcasts the same extras
     * plus forced and skipchecks.
     */
    private static void showSkippedNotification(Context context, Intent intent) {
        // Tapping the notification reorders SDMMainActivity to the front and passes
        // SchedulerFragment's class name under "switch".
        Intent mainIntent = new Intent();
        mainIntent.setClass(context, SDMMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mainIntent.putExtra("switch", SchedulerFragment.class.getName());
        Intent runNowIntent = new Intent(context, SchedulerReceiver.class);
        // The Run now broadcast copies every extra of the original trigger and then overrides
        // forced and skipchecks, so it runs at once without any checks.
        runNowIntent.putExtras(intent);
        runNowIntent.putExtra("forced", true);
        runNowIntent.putExtra("skipchecks", true);
        bs builder = new bs(context);
        bs notificationBuilder = builder.a();
        Notification notification = notificationBuilder.B;
        notification.defaults |= Notification.DEFAULT_ALL;
        notification = notificationBuilder.B;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notificationBuilder.B.when = System.currentTimeMillis();
        notificationBuilder = notificationBuilder.a(context.getString(R.string.scheduler_notification_title)).b(context.getString(R.string.scheduler_notification_skipped_message));
        // The content and Run now PendingIntents share request code 9001 but target different
        // components (an activity and a broadcast), so they do not replace each other.
        notificationBuilder.d = PendingIntent.getActivity(context, 9001, mainIntent, 0);
        notificationBuilder.a(R.drawable.ic_launcher_playful).u.add(new bo(context.getString(R.string.run_now), PendingIntent.getBroadcast(context, 9001, runNowIntent, 0)));
        ((NotificationManager)context.getSystemService("notification")).notify(9001, builder.b());
    }
}
