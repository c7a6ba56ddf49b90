/*
 * Builds, sets and cancels the single repeating alarm that delivers a task list to
 * SchedulerReceiver, and keeps the "scheduler.enabled" preference in step with it. The task list
 * is built from the per-module preferences that the fragment's checkboxes write. The trigger time
 * comes from the stored hour and minute. setRepeating fires every 24 hours, while
 * getRemainingMillis adds the day-based recurrence only for display. schedule, cancelSchedule and
 * isScheduled all address the broadcast PendingIntent by request code 1001 and the
 * SchedulerReceiver target, so the three must agree on both. Any change to one of them breaks the
 * detection and cancelling of alarms already set.
 */
package eu.lorvebex.sdm.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerScheduler;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderScheduler;
import eu.lorvebex.sdm.appcleaner.AppcleanerJobBuilder;
import eu.lorvebex.sdm.duplicates.DuplicatesScheduler;
import eu.lorvebex.sdm.databases.DatabasesTask;
import eu.lorvebex.sdm.tools.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Schedulermanager
 */
public final class ScheduleManager
{
    Context context;
    SharedPreferences prefs;

    public ScheduleManager(Context context)
    {
        // The application context is kept, so this object and the PendingIntents built from it do
        // not depend on the caller's lifetime.
        this.context = context.getApplicationContext();
        this.prefs = SDMContext.getInstance(context).getPreferences();
    }

    public final void cancelSchedule()
    {
        final Intent recurring = new Intent(this.context, SchedulerReceiver.class);
        // PendingIntent matching ignores extras, so this bare intent finds the alarm that
        // schedule() set with its task list extra. FLAG_UPDATE_CURRENT creates a PendingIntent
        // when none exists, and that one is cancelled right below.
        final PendingIntent recurringPending = PendingIntent.getBroadcast(this.context, 1001, recurring, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(recurringPending);
        // Cancelling the PendingIntent itself, and not just the alarm, is what makes the
        // FLAG_NO_CREATE lookup in isScheduled return null afterwards.
        recurringPending.cancel();
        this.setEnabledState(false);
        // The result is ignored; the call only logs the new state.
        this.isScheduled();
    }

    public final boolean isScheduled()
    {
        final Intent recurring = new Intent(this.context, SchedulerReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating one, so the lookup only tests for an
        // existing live PendingIntent with code 1001.
        boolean schedulerState = PendingIntent.getBroadcast(this.context, 1001, recurring, PendingIntent.FLAG_NO_CREATE) != null;

        Logger.warn("SDM:ScheduleManager", "Schedulerstate:" + schedulerState);

        return schedulerState;
    }

    /**
     * Replaces any schedule with a daily wake-up alarm that carries the task list built now.
     * cancelSchedule() runs first, so the enabled flag stays false unless an alarm is really set.
     */
    public final void schedule()
    {
        this.cancelSchedule();

        final Intent taskService = new Intent(this.context, SchedulerReceiver.class);
        // The list is fixed into the intent now; checkbox changes made later take effect only when
        // schedule() runs again.
        taskService.putParcelableArrayListExtra("service.tasklist", this.createTaskList());

        PendingIntent pendingTaskService = PendingIntent.getBroadcast(this.context, 1001, taskService, PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager alarms = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        long interval = AlarmManager.INTERVAL_DAY;

        long want = this.getNextTriggerTime();
        // Only a nonzero trigger time sets the alarm and flips "scheduler.enabled" to true;
        // otherwise the flag stays false from cancelSchedule.
        if (want != 0)
        {
            final long now = System.currentTimeMillis();
            Logger.debug("SDM:ScheduleManager", "TIME now:" + now);
            Logger.debug("SDM:ScheduleManager", "TIME want:" + want);

            // Example: at 14:37:25 with the time set to 08:00, want is today 08:00:25, which has
            // passed, so the first fire moves to tomorrow 08:00:25.
            if (want <= now)
            {
                // We're in the past, so increase one interval
                Logger.debug("SDM:ScheduleManager", "Scheduled time has already passed, increasing next trigger time by 24h.");
                want = want + interval;
            }
            // The interval is always one day here, whatever the "scheduler.day" recurrence stored
            // beside it.
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, want, interval, pendingTaskService);
            this.setEnabledState(true);
        }
        this.isScheduled();
    }

    private long getNextTriggerTime()
    {
        // The defaults of 23 and 0 match those RecurrencePickerDialog is opened with in
        // SchedulerFragment.
        int hour = this.prefs.getInt("scheduler.hour", 23);
        int minute = this.prefs.getInt("scheduler.minute", 0);

        GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar when = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hour, minute);
        when.clear(Calendar.SECOND);

        // Die Stunden
        long want = now.getTimeInMillis() + (hour - now.get(Calendar.HOUR_OF_DAY)) * 3600000;
        // Die Minuten
        want = want + (minute - now.get(Calendar.MINUTE)) * 60000;

        // The result is shifted from the current instant, so the seconds and milliseconds of now
        // carry over; for example, at 14:37:25 with 23:00 stored, want = now + 9 h − 37 min =
        // today 23:00:25. The products fit in an int (at most 23 × 3,600,000).
        return want;
    }

    /**
     * Returns an absolute epoch time, not a duration: today's trigger time plus a number of whole
     * days, which startCountDown then turns into a countdown by subtracting now.
     */
    public final long getRemainingMillis(boolean tickAfter)
    {
        long nextTime = this.getNextTriggerTime();
        // true reads the full recurrence, used after a countdown ends; false reads the
        // remaining-day counter that onScheduleSet stores. For example, with the trigger at today
        // 23:00:25 and a counter of 2, the result is 23:00:25 two days later.
        int recurrence =  tickAfter ? this.prefs.getInt("scheduler.day", 3) : this.prefs.getInt("scheduler.day.counter", 3);

        nextTime = nextTime + (recurrence * 86400000L);
        Logger.debug("SDM:ScheduleManager", "CountDown diff:" + (nextTime - System.currentTimeMillis()));

        return nextTime;
    }

    private void setEnabledState(boolean enabled)
    {
        this.prefs.edit().putBoolean("scheduler.enabled", enabled).apply();
    }

    public final ArrayList createTaskList()
    {
        // Modules are added in a fixed order: corpsefinder, systemcleaner, appcleaner, duplicates,
        // databases. The list is empty when no module is enabled.
        ArrayList taskList = new ArrayList();

        if (this.prefs.getBoolean("scheduler.corpsefinder", false))
        {
            CorpseFinderScheduler cfs = new CorpseFinderScheduler();
            cfs.actions.add(new SchedulerParcel("corpsefinder.scan"));

            // The scan-only flag defaults to true, so a clean action is added only after the user
            // has explicitly cleared the scan-only box.
            if (!this.prefs.getBoolean("scheduler.corpsefinder.scanonly", true))
            {
                cfs.actions.add(new SchedulerParcel("corpsefinder.clean"));
            }
            taskList.add(cfs.build());
        }
        if (this.prefs.getBoolean("scheduler.systemcleaner", false))
        {
            SystemCleanerScheduler scs = new SystemCleanerScheduler();
            scs.actions.add(new SchedulerParcel("systemcleaner.scan"));

            if (!this.prefs.getBoolean("scheduler.systemcleaner.scanonly", true))
            {
                scs.actions.add(new SchedulerParcel("systemcleaner.clean"));
            }
            taskList.add(scs.build());
        }
        if (this.prefs.getBoolean("scheduler.appcleaner", false))
        {
            AppcleanerJobBuilder acjb = new AppcleanerJobBuilder();
            acjb.actions.add(new SchedulerParcel("appcleaner.scan"));

            if (!this.prefs.getBoolean("scheduler.appcleaner.scanonly", true))
            {
                acjb.actions.add(new SchedulerParcel("appcleaner.clean"));
            }
            taskList.add(acjb.build());
        }
        if (this.prefs.getBoolean("scheduler.duplicates", false))
        {
            DuplicatesScheduler ds = new DuplicatesScheduler();
            ds.actions.add(new SchedulerParcel("duplicates.scan"));

            if (!this.prefs.getBoolean("scheduler.duplicates.scanonly", true))
            {
                // The clean step carries the auto-selection mode, default 2, as it is when the
                // list is built, not when it runs.
                int autoselectionMode = this.prefs.getInt("duplicates.autoselection.mode", 2);
                SchedulerParcel parcel = new SchedulerParcel("duplicates.clean");
                parcel.extras.putInt("duplicates.autoselection.mode", autoselectionMode);
                ds.actions.add(parcel);
            }
            taskList.add(ds.build());
        }
        if (this.prefs.getBoolean("scheduler.databases", false))
        {
            DatabasesTask dt = new DatabasesTask();
            dt.actions.add(new SchedulerParcel("databases.scan"));

            if (!this.prefs.getBoolean("scheduler.databases.scanonly", true))
            {
                dt.actions.add(new SchedulerParcel("databases.clean"));
            }
            taskList.add(dt.build());
        }

        return taskList;
    }
}
