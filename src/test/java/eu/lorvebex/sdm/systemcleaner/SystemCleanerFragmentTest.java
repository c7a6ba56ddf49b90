/*
 * Drives the system cleaner screen under Robolectric. Each test starts from a root-less context
 * with one file under albumthumbs on external storage, binds the service, opens the main activity
 * on the cleaner fragment and then clicks through its views, menus and dialogs. Scans and
 * deletions run on the service's SystemCleanerWorker, so each UI action that starts one is
 * followed by waitFor(worker) before results are read from the fragment's adapter, list or
 * dialogs.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import static eu.lorvebex.sdm.TestHost.idle;
import static eu.lorvebex.sdm.TestHost.waitFor;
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
        TestHost.freshContextWithoutRoot();
        // This single seeded file is what the built-in "Album covers" filter is expected to match,
        // which is why a scan in these tests yields exactly one result row.
        cover = new File(Environment.getExternalStorageDirectory(), "albumthumbs/cover.jpg");
        // mkdirs returns false when the folder already exists, so this assert also checks that the
        // fresh context starts without an albumthumbs folder.
        assertTrue(cover.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(cover)) {
            w.write("jpeg");
        }
        SDMService service = Launcher.bindService();
        // The worker is kept so tests can block on it with waitFor after UI actions that start
        // work.
        worker = (SystemCleanerWorker) service.getWorker(SystemCleanerWorker.class);
        activity = TestHost.startOn(SystemCleanerFragment.class);
        // The result is cast to SystemCleanerFragment so later asserts can read its adapter,
        // listView and actionMode fields.
        fragment = (SystemCleanerFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    @Test
    public void goScansAndConfirmedCleanAllDeletesTheMatches() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
        assertEquals(1, fragment.adapter.getCount());
        assertEquals("Album covers", ((SystemCleanerFilter) fragment.adapter.getItem(0)).label);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_result).getVisibility());

        // Clean all does not delete directly: after idle() the latest dialog is taken as the
        // confirmation and its positive button pressed, then the worker is awaited before checking
        // that the file is gone and the list is empty.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_clean_all));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertFalse(cover.exists());
        assertEquals(0, fragment.adapter.getCount());
    }

    @Test
    public void filterMenuLoadsTheFiltersBehindAProgressDialog() throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_filter));
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof eu.lorvebex.sdm.dialogs.WorkingProgressDialog);
        // Idles the main looper until the progress dialog stops showing, so the assert below
        // checks the end state rather than racing the load.
        TestHost.idleWhile(() -> progress.isShowing());
        // Dismissed in the branch that starts FilterManagerActivity (startActivityIfNeeded,
        // which Robolectric does not record)
        assertFalse(progress.isShowing());
    }

    @Test
    public void detailsListTheFilesOfTheCheckedFilter() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
        // A long click on the first row starts the fragment's action mode, whose menu must then
        // offer cab_info for the checked filter.
        fragment.listView.getChildAt(0).performLongClick();
        idle();
        android.view.Menu menu = ((android.support.v7.view.ActionMode) fragment.actionMode).m.getMenu();
        assertTrue(menu.findItem(R.id.cab_info).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.cab_info, 0));
        idle();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // The details dialog's view is a ListView of absolute paths; the cover file still existing
        // afterwards shows that opening details deletes nothing.
        android.widget.ListView list = (android.widget.ListView) shadowOf(details).getView();
        assertEquals(cover.getAbsolutePath(), list.getAdapter().getItem(0));
        assertTrue(cover.exists());
    }
}
