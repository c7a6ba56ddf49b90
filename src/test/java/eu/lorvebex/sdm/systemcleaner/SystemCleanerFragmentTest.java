package eu.lorvebex.sdm.systemcleaner;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AppComponents;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell2.RootState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemCleanerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SystemCleanerWorker worker;
    private SDMMainActivity activity;
    private SystemCleanerFragment fragment;
    private File cover;

    @Before
    public void setUp() throws Exception {
        Field instance = SDMContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field root = AppComponents.class.getDeclaredField("rootStatus");
        root.setAccessible(true);
        root.set(SDMContext.getInstance(app), new RootInfo(RootState.UNAVAILABLE, null, null, null));
        cover = new File(Environment.getExternalStorageDirectory(), "albumthumbs/cover.jpg");
        assertTrue(cover.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(cover)) {
            w.write("jpeg");
        }
        SDMService service = Robolectric.buildService(SDMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SDMService.class), service.onBind(null));
        worker = (SystemCleanerWorker) service.getWorker(SystemCleanerWorker.class);
        SDMContext.getInstance(app).getPreferences().edit().putString("main.mainui.lastopen", SystemCleanerFragment.class.getName()).commit();
        activity = Robolectric.buildActivity(SDMMainActivity.class).setup().get();
        idle();
        fragment = (SystemCleanerFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForWorker() throws Exception {
        Thread.sleep(200);
        for (int i = 0; i < 100 && worker.isRunning(); i++) Thread.sleep(100);
        idle();
    }

    @Test
    public void goScansAndConfirmedCleanAllDeletesTheMatches() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        waitForWorker();
        assertEquals(1, fragment.adapter.getCount());
        assertEquals("Album covers", ((SystemCleanerFilter) fragment.adapter.getItem(0)).label);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_result).getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_clean_all));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitForWorker();
        assertFalse(cover.exists());
        assertEquals(0, fragment.adapter.getCount());
    }

    @Test
    public void filterMenuLoadsTheFiltersBehindAProgressDialog() throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_filter));
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof eu.lorvebex.sdm.dialogs.WorkingProgressDialog);
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Dismissed in the branch that starts FilterManagerActivity (startActivityIfNeeded,
        // which Robolectric does not record)
        assertFalse(progress.isShowing());
    }

    @Test
    public void detailsListTheFilesOfTheCheckedFilter() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        waitForWorker();
        fragment.listView.getChildAt(0).performLongClick();
        idle();
        android.view.Menu menu = ((android.support.v7.view.ActionMode) fragment.actionMode).m.getMenu();
        assertTrue(menu.findItem(R.id.cab_info).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.cab_info, 0));
        idle();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) shadowOf(details).getView();
        assertEquals(cover.getAbsolutePath(), list.getAdapter().getItem(0));
        assertTrue(cover.exists());
    }
}
