/*
 * Robolectric tests of the main activity: drawer navigation between screens, a debug-mode
 * preference that takes effect at launch, and running a task on a worker of the bound service.
 * open clicks the drawer entry with the given icon, idles the main looper, and then checks that
 * exactly one child of the content frame is visible and that the expected screen class and title
 * are in place.
 */
package eu.lorvebex.sdm;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.biggest.BiggestFragment;
import eu.lorvebex.sdm.biggest.BiggestWorker;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderFragment;
import eu.lorvebex.sdm.listactions.OneClickFragment;
import eu.lorvebex.sdm.overview.OverviewFragment;
import eu.lorvebex.sdm.tasks.NavigationItem;
import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.TaskDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDMMainActivityTest {

    @Test
    public void drawerBackAndForthShowsOneScreenAtATimeWithItsTitle() {
        SDMMainActivity activity = TestHost.launch();
        // Right after launch the one-click screen is expected.
        assertTrue(activity.b_3.a(R.id.content_frame) instanceof OneClickFragment);

        // Overview is opened twice with one-click between, so returning to a screen is checked
        // too.
        open(activity, R.drawable.ic_nav_overview, R.string.navigation_label_overview, OverviewFragment.class);
        open(activity, R.drawable.ic_nav_oneclick, 0, OneClickFragment.class);
        open(activity, R.drawable.ic_nav_overview, R.string.navigation_label_overview, OverviewFragment.class);
        open(activity, R.drawable.ic_nav_corpsefinder, R.string.navigation_label_corpsefinder, CorpseFinderFragment.class);
        open(activity, R.drawable.ic_nav_biggest, R.string.navigation_label_biggest, BiggestFragment.class);
        // The last screen opened is remembered under main.mainui.lastopen by its fragment class
        // name.
        assertEquals(BiggestFragment.class.getName(), activity.preferences.getString("main.mainui.lastopen", null));
    }

    @Test
    public void debugModeChosenInTheSettingsAppliesAtTheNextStart() throws Exception {
        SDMContext sdm = TestHost.freshContext();
        // commit writes at once, so the value is stored before the activity starts.
        sdm.getPreferences().edit().putString("debug.mode", "1").commit();
        try {
            SDMMainActivity activity = TestHost.launch();
            assertTrue(activity.b_3.a(R.id.content_frame) instanceof OneClickFragment);
            boolean debugLogged = false;
            // Debug mode shows as any DEBUG-level log entry whose tag starts with SDM:.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) debugLogged |= item.type == Log.DEBUG && item.tag.startsWith("SDM:");
            assertTrue(debugLogged);
        } finally {
            // Puts debug mode back to 0, reapplies it and sets the Logger level to 0, so later
            // tests do not inherit debug logging.
            sdm.getPreferences().edit().putString("debug.mode", "0").commit();
            sdm.initDebugMode();
            Logger.setLevel(0);
        }
    }

    private static void open(SDMMainActivity activity, int icon, int title, Class<?> screen) {
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigationitems);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object entry = drawer.getAdapter().getItem(i);
            // Entries that are not a NavigationItem are skipped; each entry with the icon is
            // clicked.
            if (entry instanceof NavigationItem && ((NavigationItem) entry).iconRes == icon) shadowOf(drawer).performItemClick(i);
        }
        // Work posted by the click runs on the main looper, so it is idled before the checks.
        ShadowLooper.idleMainLooper();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_frame);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        assertEquals(1, shown);
        assertTrue(screen.isInstance(activity.b_3.a(R.id.content_frame)));
        // One-click shows no title
        assertEquals(title == 0 ? null : activity.getString(title), Objects.toString(activity.getTitle(), null));
    }

    @Test
    public void serviceFromRequestBinderRunsATaskOnAWorker() throws Exception {
        SDMMainActivity activity = TestHost.launch();
        final SDMBinder[] bound = new SDMBinder[1];
        // bound[0] is read right after this call, so the callback must run before requestBinder
        // returns; the one-element array lets the anonymous class hand the binder out.
        activity.requestBinder(new ResultCallback() {
            @Override
            public void onResult(SDMBinder binder) {
                bound[0] = binder;
            }
        });
        AbstractWorker worker = bound[0].service.getWorker(BiggestWorker.class);
        final CountDownLatch finished = new CountDownLatch(1);
        BaseTask task = new BaseTask() {
            @Override
            public void execute() {
                ((BiggestWorker) context).buildData();
            }

            @Override
            public void onFinished() {
                finished.countDown();
            }
        };
        // The worker becomes the task's context, which execute casts back to BiggestWorker.
        task.context = worker;
        // This dispatcher runs each runnable at once on the calling thread.
        task.listener = new TaskDispatcher() {
            @Override
            public void runWhenIdle(Runnable runnable) {
                runnable.run();
            }
        };
        // The worker is staged before the task is submitted, and staging must report true.
        assertTrue(worker.stage());
        bound[0].service.submit(task);
        // Waits up to 60 seconds for onFinished to count the latch down.
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        assertTrue(!worker.isRunning());
    }
}
