/*
 * UI tests of the CorpseFinder screen. setUp installs only com.example.notes but creates
 * Android/data folders for both notes and gone, each holding files/a.txt, so a scan should report
 * gone as the only leftover. Each test presses go, waits for the worker, then acts on rows with a
 * tap, the contextual action bar or the options menu. It answers any dialog, then checks both the
 * disk and the adapter. Deletions run on the worker, so tests wait for it again after confirming.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static eu.lorvebex.sdm.TestHost.idle;
import static eu.lorvebex.sdm.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CorpseFinderFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private CorpseFinderWorker worker;
    private CorpseFinderFragment fragment;
    private SDMMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The context is built with ClutterDatabase, which the scan uses.
        TestHost.freshContext(ClutterDatabase.class);
        // notes stays installed, so its data folder is owned and never listed.
        TestHost.installApp("com.example.notes");
        data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (String pkg : new String[]{"com.example.notes", "com.example.gone"}) {
            assertTrue(new File(data, pkg + "/files").mkdirs());
            try (FileWriter w = new FileWriter(new File(data, pkg + "/files/a.txt"))) {
                w.write("text");
            }
        }
        SDMService service = Launcher.bindService();
        worker = (CorpseFinderWorker) service.getWorker(CorpseFinderWorker.class);
        activity = TestHost.startOn(CorpseFinderFragment.class);
        fragment = (CorpseFinderFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    @Test
    public void goScansAndConfirmedRowTapDeletesTheLeftover() throws Exception {
        fragment.D.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
        assertEquals(1, fragment.adapter.getCount());
        assertEquals("com.example.gone", ((CorpseItem) fragment.adapter.getItem(0)).file.file.getName());

        // Tapping a row only asks for confirmation; the delete starts from the dialog's positive
        // button.
        fragment.listView.performItemClick(null, 0, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The delete runs on the worker, so the file checks wait for it to finish.
        waitFor(worker);
        assertFalse(new File(data, "com.example.gone").exists());
        assertTrue(new File(data, "com.example.notes/files/a.txt").exists());
        assertEquals(0, fragment.adapter.getCount());
    }

    /**
     * Checking a row enters the contextual action mode. The returned menu acts on that checked
     * leftover.
     */
    private Menu scanAndCheckFirstRow() throws Exception {
        fragment.D.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
        fragment.listView.setItemChecked(0, true);
        idle();
        return TestHost.cabMenu(fragment.listView);
    }

    @Test
    public void detailsListTheLeftoversFiles() throws Exception {
        Menu cab = scanAndCheckFirstRow();
        assertTrue(cab.findItem(R.id.cab_info).isVisible());
        cab.performIdentifierAction(R.id.cab_info, 0);
        idle();
        ListView files = TestHost.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The details dialog lists two rows for the leftover; the second is the absolute path of
        // its a.txt.
        assertEquals(2, files.getAdapter().getCount());
        assertEquals(new File(data, "com.example.gone/files/a.txt").getAbsolutePath(), files.getAdapter().getItem(1));
    }

    @Test
    public void savedExcludeKeepsTheLeftoverOutOfTheNextScan() throws Exception {
        scanAndCheckFirstRow().performIdentifierAction(R.id.cab_exclude, 0);
        idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        // The exclude editor opens with the leftover's absolute path filled in and the
        // CorpseFinder tag already checked.
        assertEquals(new File(data, "com.example.gone").getAbsolutePath(), ((EditText) editor.findViewById(R.id.et_exclude)).getText().toString());
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_corpsefinder)).isChecked());
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Rescanning synchronously on the test thread shows the saved exclude hides gone from the
        // next result.
        worker.stage();
        worker.buildData();
        assertTrue(worker.getItemsCopy().isEmpty());
    }

    @Test
    public void reportChecksTheReportServiceFirst() throws Exception {
        scanAndCheckFirstRow().performIdentifierAction(R.id.cab_report, 0);
        idle();
        // The report action first shows the loading toast.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.progress_loading)));
    }

    @Test
    public void cleanAllDeletesEveryLeftoverAfterConfirmation() throws Exception {
        // A second unowned folder, gone2, makes two leftovers, so clean-all has more than one row
        // to delete.
        assertTrue(new File(data, "com.example.gone2/cache").mkdirs());
        fragment.D.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
        assertEquals(2, fragment.adapter.getCount());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_clean_all));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertFalse(new File(data, "com.example.gone").exists());
        assertFalse(new File(data, "com.example.gone2").exists());
        assertEquals(0, fragment.adapter.getCount());
    }

    @Test
    public void cancelledConfirmationDeletesNothing() throws Exception {
        fragment.D.findViewById(R.id.tv_init_layout_go).performClick();
        waitFor(worker);
        fragment.listView.performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(new File(data, "com.example.gone/files/a.txt").exists());
        assertEquals(1, fragment.adapter.getCount());
    }
}
