/*
 * Robolectric UI tests for the databases screen. setUp builds a rootless context, installs one app
 * and puts a fragmented database in that app's data folder. It then binds the service, opens the
 * fragment, presses its start button and waits for the worker's scan, so each test begins with
 * exactly one listed database. One test drives the vacuum menu entry and checks that the file
 * shrinks and the row is marked modified. The other long-presses the row and checks the contextual
 * menu and the info dialog.
 */
package eu.lorvebex.sdm.databases;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.view.Menu;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static eu.lorvebex.sdm.TestHost.idle;
import static eu.lorvebex.sdm.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatabasesFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabasesWorker worker;
    private SDMMainActivity activity;
    private DatabasesFragment fragment;
    private File db;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        TestHost.installApp("com.example.notes");
        // The database sits under the installed package's data folder, so the scan can attribute
        // it to an owner that exists; the tests expect fragmentedDatabase to leave enough free
        // space for a vacuum to cut the file below a tenth of its size.
        db = TestHost.fragmentedDatabase(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.notes/databases/notes.db"));
        SDMService service = Launcher.bindService();
        worker = (DatabasesWorker) service.getWorker(DatabasesWorker.class);
        activity = TestHost.startOn(DatabasesFragment.class);
        fragment = (DatabasesFragment) activity.fragmentManager.a(R.id.content_frame);
        // Pressing the start button begins the scan, and waitFor blocks until the worker is idle,
        // so listView already holds its row when a test runs.
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
    }

    @Test
    public void vacuumAllShrinksTheFoundDatabase() throws Exception {
        assertEquals(1, fragment.listView.getCount());
        long before = db.length();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_vacuum));
        waitFor(worker);
        // Requiring less than a tenth of the old length shows that free pages were reclaimed, not
        // just a few trailing bytes.
        assertTrue(db.length() < before / 10);
        // After a vacuum the listed item reports itself as modified, so the row can show the
        // result.
        assertTrue(((DatabaseFile) fragment.listView.getItemAtPosition(0)).hasModified());
    }

    @Test
    public void checkedRowOffersVacuumInfoAndExclude() throws Exception {
        fragment.listView.getChildAt(0).performLongClick();
        idle();
        Menu menu = ((android.support.v7.view.ActionMode) fragment.actionMode).m.getMenu();
        assertTrue(menu.findItem(R.id.cab_vacuum).isVisible());
        assertTrue(menu.findItem(R.id.cab_exclude).isVisible());
        // performIdentifierAction returns true only when the info entry is handled; the dialog it
        // opens is checked below.
        assertTrue(menu.performIdentifierAction(R.id.cab_info, 0));
        idle();
        android.widget.ListView list = (android.widget.ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // The info dialog is a list whose third entry (index 2) is the database's absolute path.
        assertEquals(db.getAbsolutePath(), list.getAdapter().getItem(2));
    }
}
