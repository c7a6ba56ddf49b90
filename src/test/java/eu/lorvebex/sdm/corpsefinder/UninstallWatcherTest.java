/*
 * Tests the uninstall flow from the removal broadcast to the leftover dialog. UninstallWatcher
 * reacts to a package removal by starting SDMService with a check task. Robolectric only records
 * that start, so popUpAfterRemovalOf hands the intent to the bound service by hand and waits for
 * the started UninstallWatcherPopUpActivity. The pop-up's dialog lists the leftovers: positive
 * deletes them and finishes the activity, negative keeps them. A removal with EXTRA_REPLACING
 * starts no check, and a package with no leftovers gets no pop-up.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UninstallWatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SDMContext sdm;
    private SDMService service;
    private File obb;
    private UninstallWatcherPopUpActivity popUpActivity;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContext(ClutterDatabase.class);
        // clutterDB.xml marks Android/obb/com.google.android.apps.maps.offline as the maps app's
        obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.google.android.apps.maps.offline");
        assertTrue(obb.mkdirs());
        // A file inside the obb folder makes the leftover non-empty, so deleting it is visible on
        // disk.
        assertTrue(new File(obb, "map.obb").createNewFile());
        service = Launcher.bindService();
    }

    private static Intent removal(String pkg, boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        // EXTRA_REPLACING true marks the removal as part of an update rather than an uninstall.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        return intent;
    }

    private AlertDialog popUpAfterRemovalOf(String pkg) throws Exception {
        new UninstallWatcher().onReceive(app, removal(pkg, false));
        // Robolectric records services started by the receiver without running them, so the test
        // forwards this intent to onStartCommand itself.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(SDMService.class.getName(), check.getComponent().getClassName());
        service.onStartCommand(check, 0, 1);
        Intent popUp = null;
        // The check finishes asynchronously, so the test polls up to 100 times at 100 ms for the
        // pop-up activity to be started.
        for (int i = 0; i < 100 && popUp == null; i++) {
            Thread.sleep(100);
            popUp = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(UninstallWatcherPopUpActivity.class.getName(), popUp.getComponent().getClassName());
        popUpActivity = Robolectric.buildActivity(UninstallWatcherPopUpActivity.class, popUp).setup().get();
        // Idling the main looper lets the activity show its dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void removalShowsLeftoversAndDeleteRemovesThem() throws Exception {
        AlertDialog dialog = popUpAfterRemovalOf("com.google.android.apps.maps");
        // The result text starts with the leftover folder's name followed by "(".
        assertTrue(((TextView) dialog.findViewById(R.id.tv_result)).getText().toString().startsWith("com.google.android.apps.maps.offline("));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete is asynchronous, so the test polls until the obb folder is gone.
        for (int i = 0; i < 100 && obb.exists(); i++) Thread.sleep(100);
        assertFalse(obb.exists());
        assertTrue(popUpActivity.isFinishing());
    }

    @Test
    public void excludedFileSurvivesDeleteFromPopUp() throws Exception {
        File keep = new File(obb, "keep.obb");
        assertTrue(keep.createNewFile());
        // The exclude names keep.obb relative to the obb folder and carries the CorpseFinder tag,
        // so the pop-up's delete must skip it.
        Exclude exclude = new Exclude("com.google.android.apps.maps.offline/keep.obb");
        exclude.addTag(ExcludeTag.CORPSEFINDER);
        sdm.getExcludesManager().addOrUpdate(exclude);
        AlertDialog dialog = popUpAfterRemovalOf("com.google.android.apps.maps");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test waits for the CorpseFinder worker to finish the delete before checking which
        // file survived.
        TestHost.waitFor((CorpseFinderWorker) service.getWorker(CorpseFinderWorker.class));
        assertFalse(new File(obb, "map.obb").exists());
        assertTrue(keep.exists());
    }

    @Test
    public void cancelKeepsLeftovers() throws Exception {
        AlertDialog dialog = popUpAfterRemovalOf("com.google.android.apps.maps");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popUpActivity.isFinishing());
        assertTrue(new File(obb, "map.obb").exists());
    }

    @Test
    public void updateStartsNoCheck() {
        new UninstallWatcher().onReceive(app, removal("com.google.android.apps.maps", true));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void packageWithoutLeftoversGetsNoPopUp() throws Exception {
        new UninstallWatcher().onReceive(app, removal("com.example.clean", false));
        Intent check = shadowOf(app).getNextStartedService();
        // The test takes the first task bundle from the started intent and runs it directly on the
        // worker through onSchedule. After onSchedule returns the worker is idle and no pop-up was
        // started, because com.example.clean has no leftovers.
        Bundle spec = check.<Bundle>getParcelableArrayListExtra("service.tasklist").get(0);
        CorpseFinderWorker worker = (CorpseFinderWorker) service.getWorker(CorpseFinderWorker.class);
        worker.stage();
        worker.onSchedule(new WorkerSpec(spec));
        assertFalse(worker.isRunning());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
