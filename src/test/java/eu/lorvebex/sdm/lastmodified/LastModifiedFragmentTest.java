/*
 * Robolectric tests of the last-modified screen. setUp makes a fresh folder on external storage
 * holding one empty file, stores preferences so the main activity opens on this screen and
 * searches only that folder, binds the service to take its worker, then builds the activity and
 * idles the main looper. One test presses the start view, waits on the worker, checks the single
 * listed item and expects a long press on its row to bring up the explorer screen. The other
 * counts adapter change notifications over three simulated seconds.
 */
package eu.lorvebex.sdm.lastmodified;

import android.app.Application;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.explorer.ExplorerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static eu.lorvebex.sdm.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LastModifiedFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LastModifiedWorker worker;
    private ActivityController<SDMMainActivity> controller;
    private SDMMainActivity activity;
    private LastModifiedFragment fragment;
    private File file;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        File base = new File(Environment.getExternalStorageDirectory(), "lm");
        // mkdirs returns false when the folder already exists, so this also fails setUp if an
        // earlier run left it behind.
        assertTrue(base.mkdirs());
        file = new File(base, "new.txt");
        assertTrue(file.createNewFile());
        // commit writes synchronously, so both values are stored before the service and activity
        // are created below; the search paths value is a JSON-style array with one path.
        sdm.getPreferences().edit().putString("main.mainui.lastopen", LastModifiedFragment.class.getName())
                .putString("lastmodified.searchpaths", "[\"" + base.getAbsolutePath() + "\"]").commit();
        SDMService service = Launcher.bindService();
        worker = (LastModifiedWorker) service.getWorker(LastModifiedWorker.class);
        // setup() takes the activity through create, start and resume, and the idle after it runs
        // whatever that posted to the main thread.
        controller = Robolectric.buildActivity(SDMMainActivity.class).setup();
        activity = controller.get();
        idle();
        fragment = (LastModifiedFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    @Test
    public void listsTheTouchedFileAndOpensItInExplorer() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        // The adapter is read only after waiting on the worker, so it holds the finished scan
        // rather than an empty or partial list.
        TestHost.waitFor(worker);
        assertEquals(1, fragment.adapter.getCount());
        // File.equals compares paths, so this checks the listed entry is the very file setUp
        // created.
        assertEquals(file, ((LastModifiedItem) fragment.adapter.getItem(0)).entry.file);

        // getChildAt(0) is the first visible row, which matches item 0 here because the list has
        // just been filled and not scrolled.
        fragment.listView.getChildAt(0).performLongClick();
        idle();
        assertTrue(activity.fragmentManager.a(R.id.content_frame) instanceof ExplorerFragment);
    }

    @Test
    public void elapsedTimesRefreshOnceASecond() {
        // Idling after the restart, before the observer is registered, lets notifications queued
        // by the resume run without being counted.
        controller.pause().resume();
        idle();
        // A one-element array, because the anonymous observer can only capture an effectively
        // final local.
        int[] refreshes = {0};
        fragment.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // idleFor moves the looper clock on by 3000 ms and runs the delayed tasks that fall due,
        // so one refresh per second gives changes at 1000, 2000 and 3000 ms, three in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3, refreshes[0]);
    }
}
