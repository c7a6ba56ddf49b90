/*
 * Shows and edits the scheduler settings: five module checkboxes, each paired with a scan-only
 * box, are loaded from and written back to shared preferences through the listener classes. A
 * ScheduleManager sets and cancels the alarm. refresh() checks the licence and the schedule state,
 * drives a NextRunCountDownTimer that writes into nextTimeView, and locks the boxes while a
 * schedule exists. The menu runs the task list at once, opens a RecurrencePickerDialog seeded from
 * the stored settings, or cancels the schedule. onScheduleSet stores a picked recurrence and time,
 * then reschedules. prefs and scheduleManager are created in a(Bundle) and must exist before the
 * view is built or refresh runs.
 */
package eu.lorvebex.sdm.scheduler;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.a.x;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SchedulerFragment extends x implements ScheduleCallback, Page
{
    /**
     * Created once for all instances and applied to the countdown text.
     */
    private static final Typeface thinTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
    /**
     * The same preferences that ScheduleManager reads, so values written by the listeners are what
     * createTaskList sees.
     */
    SharedPreferences prefs;
    ScheduleManager scheduleManager;
    // Views
    TextView nextTimeView;
    private CheckBox
            corpsefinderCheck, systemcleanerCheck, appcleanerCheck, duplicatesCheck, databasesCheck;
    /**
     * Package-private so the check listeners can enable or disable the matching scan-only box
     * directly.
     */
    CheckBox
            corpsefinderScanOnlyCheck, systemcleanerScanOnlyCheck, appcleanerScanOnlyCheck, duplicatesScanOnlyCheck, databasesScanOnlyCheck;
    // Activity
    private SDMMainActivity mainActivity;
    /**
     * Holds at most one live countdown; each place that replaces or stops it cancels the old one
     * first.
     */
    private CountDownTimer countDownTimer;
    /**
     * The number of menu items present before this fragment inflates its own, so only items from
     * that index on are hidden later.
     */
    private int menuItemCount = 0;

    public SchedulerFragment()
    {

    }

    @Override
    public final void a(Activity activity)
    {
        // The cast throws unless the activity is an SDMMainActivity.
        this.mainActivity = (SDMMainActivity) activity;
        super.a(activity);
    }

    @Override
    public final void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
        // Must run before the view is built, since the view-building method reads prefs for every
        // checkbox.
        this.prefs = SDMContext.getInstance(this.D).getPreferences();
        this.scheduleManager = new ScheduleManager(this.D);

    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_scheduler_layout, container, false);

        this.corpsefinderCheck = (CheckBox) view.findViewById(R.id.cb_corpsefinder);
        this.corpsefinderCheck.setChecked(this.prefs.getBoolean("scheduler.corpsefinder", false));
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire the listener and rewrite the preference. The same order holds for each box below.
        this.corpsefinderCheck.setOnCheckedChangeListener(new CorpsefinderCheckListener(this));

        this.corpsefinderScanOnlyCheck = (CheckBox) view.findViewById(R.id.cb_corpsefinder_scanonly);
        // The default of true matches ScheduleManager's default, so an unset value means scan only
        // in both places.
        this.corpsefinderScanOnlyCheck.setChecked(this.prefs.getBoolean("scheduler.corpsefinder.scanonly", true));
        this.corpsefinderScanOnlyCheck.setOnCheckedChangeListener(new CorpsefinderScanOnlyListener(this));

        this.systemcleanerCheck = (CheckBox) view.findViewById(R.id.cb_systemcleaner);
        this.systemcleanerCheck.setChecked(this.prefs.getBoolean("scheduler.systemcleaner", false));
        this.systemcleanerCheck.setOnCheckedChangeListener(new SystemcleanerCheckListener(this));

        this.systemcleanerScanOnlyCheck = (CheckBox) view.findViewById(R.id.cb_systemcleaner_scanonly);
        this.systemcleanerScanOnlyCheck.setChecked(this.prefs.getBoolean("scheduler.systemcleaner.scanonly", true));
        this.systemcleanerScanOnlyCheck.setOnCheckedChangeListener(new SystemcleanerScanOnlyListener(this));

        this.appcleanerCheck = (CheckBox) view.findViewById(R.id.cb_appcleaner);
        this.appcleanerCheck.setChecked(this.prefs.getBoolean("scheduler.appcleaner", false));
        this.appcleanerCheck.setOnCheckedChangeListener(new AppcleanerCheckListener(this));

        this.appcleanerScanOnlyCheck = (CheckBox) view.findViewById(R.id.cb_appcleaner_scanonly);
        this.appcleanerScanOnlyCheck.setChecked(this.prefs.getBoolean("scheduler.appcleaner.scanonly", true));
        this.appcleanerScanOnlyCheck.setOnCheckedChangeListener(new AppcleanerScanOnlyListener(this));

        this.duplicatesCheck = (CheckBox) view.findViewById(R.id.cb_duplicates);
        this.duplicatesCheck.setChecked(this.prefs.getBoolean("scheduler.duplicates", false));
        this.duplicatesCheck.setOnCheckedChangeListener(new DuplicatesCheckListener(this));

        this.duplicatesScanOnlyCheck = (CheckBox) view.findViewById(R.id.cb_duplicates_scanonly);
        this.duplicatesScanOnlyCheck.setChecked(this.prefs.getBoolean("scheduler.duplicates.scanonly", true));
        this.duplicatesScanOnlyCheck.setOnCheckedChangeListener(new DuplicatesScanOnlyListener(this));

        this.databasesCheck = (CheckBox) view.findViewById(R.id.cb_databases);
        this.databasesCheck.setChecked(this.prefs.getBoolean("scheduler.databases", false));
        this.databasesCheck.setOnCheckedChangeListener(new DatabasesCheckListener(this));

        this.databasesScanOnlyCheck = (CheckBox) view.findViewById(R.id.cb_databases_scanonly);
        this.databasesScanOnlyCheck.setChecked(this.prefs.getBoolean("scheduler.databases.scanonly", true));
        this.databasesScanOnlyCheck.setOnCheckedChangeListener(new DatabasesScanOnlyListener(this));

        this.nextTimeView = (TextView) view.findViewById(R.id.tv_nexttime);
        this.nextTimeView.setTypeface(SchedulerFragment.thinTypeface);

        return view;
    }

    @Override
    public final void d(Bundle savedInstanceState)
    {
        super.d(savedInstanceState);
        Tracker.getInstance(this.D).trackPage(this);
        i();
    }

    @Override
    public final void k()
    {
        super.k();
        this.refresh();
    }

    @Override
    public final void e()
    {
        // Stops the per-second updates so the timer no longer writes to the view.
        if (this.countDownTimer != null)
            this.countDownTimer.cancel();
        super.e();
    }

    @Override
    public final void onScheduleSet(int recurrence, int hour, int minute)
    {
        // All values go into one editor and are applied together, so schedule() below reads the
        // new hour and minute.
        SharedPreferences.Editor editor = this.scheduleManager.prefs.edit();
        editor.putInt("scheduler.day", recurrence);
        editor.putInt("scheduler.hour", hour);
        editor.putInt("scheduler.minute", minute);
        GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar when = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hour, minute);
        when.clear(Calendar.SECOND);

        // The counter holds the whole days still to wait. If today's slot has passed, the full
        // recurrence remains; otherwise today's run counts as one. For example, recurrence 3 set
        // at 14:00 for 23:00 stores 2.
        if (now.after(when))
        {
            editor.putInt("scheduler.day.counter", recurrence);
        }
        else
        {
            editor.putInt("scheduler.day.counter", recurrence - 1);
        }
        editor.apply();

        Tracker tracker = Tracker.getInstance(this.D);
        org.a.a.f event = new org.a.a.f();
        // Sends an analytics event with the chosen recurrence as its value, before the alarm is
        // set.
        event.a(org.a.a.e.EVENT_CATEGORY, "Scheduler").a(org.a.a.e.EVENT_ACTION, "Setup").a(org.a.a.e.EVENT_NAME, "Recurrence").a(org.a.a.e.EVENT_VALUE, recurrence);
        tracker.piwikTracker.a(event);

        // Schedules with the values just applied, then refresh() restarts the countdown from the
        // new counter.
        this.scheduleManager.schedule();
        this.refresh();
    }

    private void setControlsEnabled(boolean enabled)
    {
        this.corpsefinderCheck.setEnabled(enabled);
        // A scan-only box is usable only when its module box is checked and the controls as a
        // whole are enabled.
        this.corpsefinderScanOnlyCheck.setEnabled(this.corpsefinderCheck.isChecked() && enabled);
        this.systemcleanerCheck.setEnabled(enabled);
        this.systemcleanerScanOnlyCheck.setEnabled(this.systemcleanerCheck.isChecked() && enabled);
        this.appcleanerCheck.setEnabled(enabled);
        this.appcleanerScanOnlyCheck.setEnabled(this.appcleanerCheck.isChecked() && enabled);
        this.duplicatesCheck.setEnabled(enabled);
        this.duplicatesScanOnlyCheck.setEnabled(this.duplicatesCheck.isChecked() && enabled);
        this.databasesCheck.setEnabled(enabled);
        this.databasesScanOnlyCheck.setEnabled(this.databasesCheck.isChecked() && enabled);
    }

    private void refresh()
    {
        SDMContext sdm = SDMContext.getInstance(this.D);

        // Retrieve the licence status first
        if (sdm.checkUnlocked(false))
        {
            // Licence valid
            boolean isScheduled = this.scheduleManager.isScheduled();
            // isScheduled also logs the state, and the same answer decides both the countdown and
            // the locking of the boxes.
            if (isScheduled)
            {
                // false selects the remaining-day counter, so the countdown shows the time to the
                // next run and not a full cycle.
                this.startCountDown(this.scheduleManager.getRemainingMillis(false));
            }
            else
            {
                if (this.countDownTimer != null)
                    this.countDownTimer.cancel();
                this.nextTimeView.setText("--:--:--");
            }

            // The boxes are locked while a schedule exists, because the task list was fixed into
            // the alarm when it was set.
            this.setControlsEnabled(!isScheduled);
        }
        else
        {
            // Licence invalid
            this.nextTimeView.setText(R.string.requires_pro);
            // Without a licence, every box is disabled and the countdown is replaced by the
            // pro-required message.
            this.nextTimeView.setTextSize(20);
            this.setControlsEnabled(false);
        }

        // Refresh the options menu
        this.D.d();
    }

    void startCountDown(long end)
    {
        if (this.countDownTimer != null)
            this.countDownTimer.cancel();
        // end is an absolute time from getRemainingMillis, turned into the milliseconds left from
        // now; an end already past gives zero or less.
        this.countDownTimer = new NextRunCountDownTimer(this, end - new GregorianCalendar().getTimeInMillis());
        this.countDownTimer.start();
    }

    @Override
    public final void a(Menu menu, MenuInflater inflater)
    {
        // Taken before inflating, so the count covers only the items already in the menu.
        this.menuItemCount = menu.size();
        inflater.inflate(R.menu.scheduler_menu, menu);

        super.a(menu, inflater);
    }

    @Override
    public final void a(Menu menu)
    {
        // While a task runs with the activity not active, only this fragment's items are hidden,
        // using the index saved when the menu was built.
        if (this.mainActivity != null && this.mainActivity.isTaskRunning() && !this.mainActivity.isActive)
        {
            //Activity is in background but a task is running
            for (int x = this.menuItemCount; x < menu.size(); x++)
            {
                menu.getItem(x).setVisible(false);
            }
        }
        else
        {
            SDMContext sdm = SDMContext.getInstance(this.D.getApplicationContext());
            if (!sdm.checkUnlocked(false))
            {
                menu.findItem(R.id.menu_runnow).setVisible(false);
                menu.findItem(R.id.menu_setschedule).setVisible(false);
                menu.findItem(R.id.menu_cancelschedule).setVisible(false);
            }
            else
            {
                boolean isScheduled = this.scheduleManager.isScheduled();
                // The run and set actions need at least one module selected; cancel depends only
                // on an alarm existing.
                boolean selected = this.corpsefinderCheck.isChecked()
                        || this.systemcleanerCheck.isChecked()
                        || this.appcleanerCheck.isChecked()
                        || this.duplicatesCheck.isChecked()
                        || this.databasesCheck.isChecked();
                // Run-now also requires the experimental setting to be on.
                menu.findItem(R.id.menu_runnow).setVisible(sdm.isExperimentalEnabled() && selected);
                menu.findItem(R.id.menu_setschedule).setVisible(!isScheduled && selected);
                menu.findItem(R.id.menu_cancelschedule).setVisible(isScheduled);
            }
        }

        super.a(menu);
    }

    @Override
    public final boolean a(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_runnow)
        {
            ScheduleManager sm = this.scheduleManager;
            // Builds the same intent as schedule() with a fresh task list plus a "forced" flag,
            // and broadcasts it at once instead of setting an alarm.
            final Intent taskService = new Intent(sm.context, SchedulerReceiver.class);
            taskService.putParcelableArrayListExtra("service.tasklist", sm.createTaskList());
            taskService.putExtra("forced", true);

            sm.context.sendBroadcast(taskService);
        }
        else if (item.getItemId() == R.id.menu_setschedule)
        {
            // The dialog opens with the stored recurrence, hour and minute, or 3, 23 and 0 when
            // unset, matching ScheduleManager's defaults.
            RecurrencePickerDialog rpd = RecurrencePickerDialog.newInstance(this.scheduleManager.prefs.getInt("scheduler.day", 3), this.scheduleManager.prefs.getInt("scheduler.hour", 23), this.scheduleManager.prefs.getInt("scheduler.minute", 0));
            rpd.a(this);
            rpd.a(this.D.b_3, "tag");
        }
        else if (item.getItemId() == R.id.menu_cancelschedule)
        {
            // Cancelling clears "scheduler.enabled", and refresh() then stops the countdown and
            // unlocks the boxes.
            this.scheduleManager.cancelSchedule();
            this.refresh();
        }

        return super.a(item);
    }

    @Override
    public final String getName()
    {
        // The name and path identify this page for Tracker.trackPage.
        return "Scheduler/Manager";
    }

    @Override
    public final String getPath()
    {
        return "/mainapp/scheduler/";
    }
}
