/*
 * Tests the daily scheduler: its screen without pro, SchedulerWard setting the alarm,
 * SchedulerReceiver running or skipping the ticked tools, and the run-now action of the skip
 * notification. setUp stores a sticky battery broadcast for 50% on power and ticks CorpseFinder
 * with cleaning. As a result, scheduled task lists carry CorpseFinder's scan and clean actions.
 * Alarms are read from the shadow AlarmManager, and their saved intents are handed straight to the
 * receiver to act as the alarm firing.
 */
package eu.lorvebex.sdm.scheduler;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderWorker;
import eu.lorvebex.sdm.tasks.NavigationItem;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = TestHost.freshContext(ClutterDatabase.class).getPreferences();
        // The system keeps a sticky battery broadcast; here the test plays that part.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100).putExtra("plugged", 1));
        // CorpseFinder is ticked with scanonly off, so the task built for it is expected to carry
        // both a scan and a clean action.
        prefs.edit().putBoolean("scheduler.corpsefinder", true).putBoolean("scheduler.corpsefinder.scanonly", false).apply();
    }

    private Intent alarmIntent() {
        // Reads the next alarm from the shadow AlarmManager, checks that it repeats daily, and
        // returns the intent saved in its PendingIntent; with no alarm set, this fails with a
        // NullPointerException.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static ArrayList<Bundle> tasks(Intent intent) {
        // The scheduled work travels as a list of Bundles under this extra, each one read back
        // into a WorkerSpec.
        return intent.getParcelableArrayListExtra("service.tasklist");
    }

    @Test
    public void lockedScreenShowsRequiresProAndLocksControls() {
        SDMMainActivity activity = TestHost.launch();
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigationitems);
        // The scheduler entry is picked out by its icon resource among the adapter's items; items
        // that are not NavigationItem are skipped.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof NavigationItem && ((NavigationItem) item).iconRes == R.drawable.ic_nav_scheduler) shadowOf(drawer).performItemClick(i);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(activity.b_3.a(R.id.content_frame) instanceof SchedulerFragment);
        // Without pro, the next-time field shows requires_pro and the CorpseFinder checkbox is
        // disabled.
        assertEquals(app.getString(R.string.requires_pro), ((TextView) activity.findViewById(R.id.tv_nexttime)).getText().toString());
        assertFalse(activity.findViewById(R.id.cb_corpsefinder).isEnabled());
    }

    @Test
    public void wardSetsTheAlarmWithTheTickedToolsOnlyWhenEnabledAndMissing() {
        // scheduler.enabled is not set yet, so the ward must leave no alarm.
        new SchedulerWard().onReceive(app, new Intent());
        assertNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        prefs.edit().putBoolean("scheduler.enabled", true).apply();
        new SchedulerWard().onReceive(app, new Intent());
        // Once enabled, the alarm's first task is CorpseFinder, with scan before clean.
        WorkerSpec spec = new WorkerSpec(tasks(alarmIntent()).get(0));
        assertEquals(CorpseFinderWorker.class.getName(), spec.workerClassName);
        assertEquals("corpsefinder.scan", ((SchedulerParcel) spec.actions.get(0)).key);
        assertEquals("corpsefinder.clean", ((SchedulerParcel) spec.actions.get(1)).key);
        assertTrue(new ScheduleManager(app).isScheduled());
    }

    @Test
    public void dueAlarmRunsTheTickedToolOnTheServiceAndCountsDown() throws Exception {
        // An obb folder with a subfolder, for a package the test never installs; the scheduled
        // CorpseFinder clean is expected to delete it.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.google.android.apps.maps.offline");
        assertTrue(new File(obb, "x").mkdirs());
        // Robolectric only records startService calls, so a created service is kept here and the
        // recorded intent is passed to onStartCommand by hand.
        SDMService service = Robolectric.buildService(SDMService.class).create().get();
        ScheduleManager manager = new ScheduleManager(app);
        manager.schedule();
        Intent alarm = alarmIntent();
        // An interval of 3 days with the counter at 0 means the run is due now: the receiver
        // starts it and sets the counter to 2.
        prefs.edit().putInt("scheduler.day", 3).putInt("scheduler.day.counter", 0).apply();

        new SchedulerReceiver().onReceive(app, alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("Scheduler", started.getStringExtra("origin"));
        assertEquals(2, prefs.getInt("scheduler.day.counter", -1));
        service.onStartCommand(started, 0, 1);
        // The run is asynchronous, so the folder is polled up to 100 times at 100 ms, about 10
        // seconds.
        for (int i = 0; i < 100 && obb.exists(); i++) Thread.sleep(100);
        assertFalse(obb.exists());

        // On the next call the counter drops from 2 to 1 and nothing starts.
        new SchedulerReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, prefs.getInt("scheduler.day.counter", -1));
        prefs.edit().putInt("scheduler.day", 30).apply();
        // With a 30-day interval, the time this returns is expected to lie more than 29 days after
        // now.
        assertTrue(manager.getRemainingMillis(true) - System.currentTimeMillis() > 29 * AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void skippedRunPostsANotificationWhoseRunNowRuns() throws Exception {
        // The charger condition is written to global_preferences, and the sticky battery broadcast
        // is replaced by one with plugged 0, so the condition fails.
        app.getSharedPreferences("global_preferences", 0).edit().putBoolean("scheduler.condition.charger.enabled", true).apply();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100).putExtra("plugged", 0));
        new ScheduleManager(app).schedule();
        new SchedulerReceiver().onReceive(app, alarmIntent());
        // The run is skipped and a notification is posted instead; its first action carries the
        // run-now intent.
        assertNull(shadowOf(app).getNextStartedService());
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(nm).getNotification(9001);
        Intent runNow = shadowOf(notification.actions[0].actionIntent).getSavedIntent();

        // Handing that intent to the receiver starts the service with one task and removes the
        // notification.
        new SchedulerReceiver().onReceive(app, runNow);
        assertEquals(1, tasks(shadowOf(app).getNextStartedService()).size());
        assertNull(shadowOf(nm).getNotification(9001));
    }
}
