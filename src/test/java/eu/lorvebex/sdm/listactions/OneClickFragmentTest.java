/*
 * Robolectric tests of the one-click screen, whose go button scans and then cleans and whose lines
 * each drive one tool. setUp creates a fresh context without root, registers one installed app and
 * binds the service. Each test writes its files and preferences first and only then calls start,
 * which builds the main activity and takes the fragment and go button. waitForLines polls until no
 * line reports running work, and confirm presses a button on the latest alert dialog. The tests
 * cover a full scan and clean, a cancelled confirmation, tapping and long-pressing one line,
 * single-pass mode, and lines locked without the unlocker.
 */
package eu.lorvebex.sdm.listactions;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderFragment;
import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OneClickFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File ext = Environment.getExternalStorageDirectory();
    /**
     * Per-package folders under external storage; a folder with no installed package behind it is
     * what the tests expect to be removed as a leftover.
     */
    private final File data = new File(ext, "Android/data");
    private SDMContext sdm;
    private SDMMainActivity activity;
    private OneClickFragment fragment;
    private Button go;

    @Before
    public void setUp() throws Exception {
        // Without root the tools stay inside the app's storage paths.
        sdm = TestHost.freshContextWithoutRoot(ClutterDatabase.class);
        // Registering this package keeps its folder under Android/data; the first test checks its
        // file survives the clean.
        TestHost.installApp("com.example.notes");
        Launcher.bindService();
    }

    private void start() {
        // Runs after each test has written its files and preferences, since setup() takes the
        // activity all the way through resume.
        activity = Robolectric.buildActivity(SDMMainActivity.class).setup().get();
        idle();
        fragment = (OneClickFragment) activity.fragmentManager.a(R.id.content_frame);
        go = (Button) activity.findViewById(R.id.bt_go);
    }

    private static File write(File file, String text) throws Exception {
        // The return value of mkdirs is ignored because the parent folder may already exist from
        // an earlier write.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    private void waitForLines() throws Exception {
        // The first sleep gives the started work time to begin, because polling at once could see
        // nothing running yet and return early.
        Thread.sleep(200);
        // The loop is capped at 300 rounds of 100 ms, about 30 seconds, and the idle that follows
        // delivers results the workers posted to the main thread.
        for (int i = 0; i < 300 && OneClickFragment.checkAnyRunning(fragment); i++) Thread.sleep(100);
        idle();
    }

    private void confirm(int button) {
        // Idling first lets the dialog raised by the click appear, and idling after runs whatever
        // the pressed button posts.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void goScansThenCleansAfterConfirmation() throws Exception {
        File leftover = write(new File(data, "com.example.gone/files/a.txt"), "leftover");
        File notes = write(new File(data, "com.example.notes/files/a.txt"), "notes");
        File cover = write(new File(ext, "albumthumbs/cover.jpg"), "cover");
        // The size is recorded before any run so the check after cleaning can require the file to
        // end under a tenth of it.
        File db = TestHost.fragmentedDatabase(new File(data, "com.example.notes/databases/notes.db"));
        long dbSize = db.length();
        start();
        // CorpseFinder, SystemCleaner, AppCleaner and Databases; Duplicates is off by default.
        assertEquals(4, fragment.lines.size());
        // Before a scan the button reads scan; after a scan it reads clean, and once cleaning
        // finishes it reads scan again.
        assertEquals(app.getString(R.string.button_scan), go.getText().toString());

        go.performClick();
        waitForLines();
        assertEquals(app.getString(R.string.button_clean), go.getText().toString());
        // A scan alone deletes nothing: the leftover is still there until the clean is confirmed.
        assertTrue(leftover.exists());

        go.performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitForLines();
        // The whole package folder goes, not only its file, along with the cover under
        // albumthumbs, while the installed package's file stays.
        assertFalse(new File(data, "com.example.gone").exists());
        assertFalse(cover.exists());
        assertTrue(notes.exists());
        assertTrue(db.length() < dbSize / 10);
        assertEquals(app.getString(R.string.button_scan), go.getText().toString());
    }

    @Test
    public void cancelledConfirmationCleansNothing() throws Exception {
        File leftover = write(new File(data, "com.example.gone/files/a.txt"), "leftover");
        start();
        go.performClick();
        waitForLines();
        go.performClick();
        // The negative button leaves the file in place, and the button still reads clean because
        // the scan results remain pending.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        waitForLines();
        assertTrue(leftover.exists());
        assertEquals(app.getString(R.string.button_clean), go.getText().toString());
    }

    @Test
    public void lineTapScansThenCleansThatToolAndLongPressOpensItsScreen() throws Exception {
        File leftover = write(new File(data, "com.example.gone/files/a.txt"), "leftover");
        start();
        // Index 0 is the corpse finder line, following the line order noted in the first test.
        OneClickLine corpses = (OneClickLine) fragment.lines.get(0);
        TextView info = (TextView) corpses.findViewById(R.id.tv_info);
        corpses.performClick();
        waitForLines();
        assertTrue(corpses.needsRun());
        // One leftover folder gives an item count of 1; startsWith allows for any text after the
        // count.
        assertTrue(info.getText().toString().startsWith(app.getString(R.string.x_items, 1)));
        corpses.performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitForLines();
        assertFalse(leftover.exists());
        // Formatting the freed message with an empty size and trimming it leaves only the fixed
        // tail, so the check ignores the actual figure.
        assertTrue(info.getText().toString().endsWith(app.getString(R.string.x_have_been_freed, "").trim()));

        corpses.performLongClick();
        idle();
        assertTrue(activity.fragmentManager.a(R.id.content_frame) instanceof CorpseFinderFragment);
    }

    @Test
    public void singlePassScansAndCleansInOneGo() throws Exception {
        File leftover = write(new File(data, "com.example.gone/files/a.txt"), "leftover");
        // Even with confirmation turned on, single-pass mode is expected to scan and clean on one
        // click, so no dialog is answered in this test.
        sdm.getPreferences().edit().putBoolean("oneclick.singlepass", true).putBoolean("oneclick.confirmation", true).commit();
        start();
        go.performClick();
        waitForLines();
        assertFalse(leftover.exists());
    }

    @Test
    public void proLinesOpenTheBuyDialogWithoutTheUnlocker() throws Exception {
        // Enabling the duplicates tool adds its line, so both pro lines exist and the count at the
        // end can reach 2.
        sdm.getPreferences().edit().putBoolean("oneclick.tool.duplicates", true).commit();
        start();
        int locked = 0;
        for (Object o : fragment.lines) {
            OneClickLine line = (OneClickLine) o;
            // Only the app cleaner and duplicates lines are checked; every other line is skipped.
            if (!(line instanceof AppCleanerLine) && !(line instanceof DuplicatesLine)) continue;
            line.performClick();
            idle();
            assertNotNull(activity.getFragmentManager().findFragmentByTag(BuyProDialogFragment.class.getSimpleName()));
            // commitNow removes the dialog at once, so the next line's check cannot be satisfied
            // by the previous line's dialog.
            activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentByTag(BuyProDialogFragment.class.getSimpleName())).commitNow();
            assertFalse(line.isWorkerRunning());
            // A locked line creates no task, so its click cannot start any work.
            assertEquals(null, line.createTask());
            locked++;
        }
        assertEquals(2, locked);
    }
}
