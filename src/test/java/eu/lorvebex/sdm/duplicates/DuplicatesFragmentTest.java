/*
 * Robolectric UI tests for the duplicates screen. setUp writes three identical files at different
 * depths and one same-size file with other content, binds the service, opens the fragment and
 * presses start. It then sleeps, polls the worker and drains the main looper several times so the
 * results reach the adapter. Tests cover the summary line and the search filter, shortest-path
 * autoselection, the refusal to check every copy, the info and exclude actions, and how the screen
 * behaves without the pro unlock.
 */
package eu.lorvebex.sdm.duplicates;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.FrameLayout;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.tools.Checksum;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuplicatesFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File base;
    private DuplicatesWorker worker;
    private DuplicatesFragment fragment;
    private SDMMainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContextWithoutRoot();
        base = new File(Environment.getExternalStorageDirectory(), "dup");
        write("x.bin", "same text");
        write("a/x.bin", "same text");
        write("b/c/x.bin", "same text");
        // "else text" has the same 9-byte length as "same text", so size alone cannot separate it
        // and only a content comparison keeps it out of the group.
        write("other.bin", "else text");
        SDMService service = Launcher.bindService();
        worker = (DuplicatesWorker) service.getWorker(DuplicatesWorker.class);
        activity = TestHost.startOn(DuplicatesFragment.class);
        fragment = (DuplicatesFragment) activity.fragmentManager.a(R.id.content_frame);
        fragment.D.findViewById(R.id.tv_init_layout_go).performClick();
        // The short sleep gives the scan time to start before isRunning is polled, for up to 100 ×
        // 100 ms.
        Thread.sleep(200);
        for (int i = 0; i < 100 && worker.isRunning(); i++) Thread.sleep(100);
        // The looper is idled twenty times with pauses, giving results posted from the worker
        // thread time to arrive and be handled on the main thread.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    private void write(String path, String text) throws Exception {
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private String path(int position) {
        // Gives the item's path relative to base with a leading slash, for example "/b/c/x.bin".
        return ((DuplicateFile) fragment.adapter.getItem(position)).file.getAbsolutePath().substring(base.getAbsolutePath().length());
    }

    @Test
    public void goScansOneGroupAndTypingFiltersByPath() throws Exception {
        // All three identical files are listed; the other file has no match and is left out.
        assertEquals(3, fragment.adapter.getCount());
        // The arguments 2 and 1 match the two surplus copies among three identical files and the
        // single group they form.
        assertEquals(app.getString(R.string.duplicates_scan_summary, 2, 1), ((android.widget.TextView) fragment.D.findViewById(R.id.tv_result)).getText().toString());

        // The upper-case query still matches "/b/c/x.bin", so the filter ignores case.
        fragment.searchField.setText("/B/C/");
        // Waits until the filter has been applied, because typing updates the adapter through the
        // looper.
        TestHost.idleWhile(() -> fragment.adapter.getCount() != 1);
        assertEquals(1, fragment.adapter.getCount());
        assertEquals("/b/c/x.bin", path(0));
    }

    @Test
    public void autoselectionChecksAllButTheShortestPath() throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_autoselection));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.autoselection_shortestpath).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        for (int i = 0; i < 3; i++) {
            // The path is the failure message; every row is expected checked except "/x.bin",
            // which has the shortest path.
            assertEquals(path(i), !path(i).equals("/x.bin"), fragment.listView.getCheckedItemPositions().get(i));
        }
    }

    @Test
    public void checkingTheLastUncheckedCopyIsUndone() throws Exception {
        fragment.listView.setItemChecked(0, true);
        fragment.listView.setItemChecked(1, true);
        // Checking the third copy would leave no copy unchecked, so that check is undone and a
        // toast explains why.
        fragment.listView.setItemChecked(2, true);
        idle();
        assertFalse(fragment.listView.getCheckedItemPositions().get(2));
        assertEquals(app.getString(R.string.sdmduplicates_one_unselected), ShadowToast.getTextOfLatestToast());
    }

    private Menu checkRow(int position) throws Exception {
        fragment.listView.setItemChecked(position, true);
        idle();
        // Checking one row starts the contextual mode, and TestHost.cabMenu returns its menu.
        return TestHost.cabMenu(fragment.listView);
    }

    @Test
    public void infoShowsTheChecksumAndExcludeKeepsTheCopyOutOfTheNextScan() throws Exception {
        DuplicateFile file = (DuplicateFile) fragment.adapter.getItem(0);
        checkRow(0).performIdentifierAction(R.id.cab_info, 0);
        idle();
        ListView lines = TestHost.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first line of the info dialog is the MD5 label, a colon, then the file's checksum.
        assertEquals(app.getString(R.string.md5_checksum) + ":" + Checksum.md5File(file.file), lines.getAdapter().getItem(0));

        checkRow(0).performIdentifierAction(R.id.cab_exclude, 0);
        idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        // An exclude editor opened from this screen starts with the duplicates tag checked.
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_duplicates)).isChecked());
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A synchronous rescan must leave the two other copies and drop the excluded file.
        worker.buildData();
        assertEquals(2, worker.items.size());
        for (Object left : worker.items) assertFalse(((DuplicateFile) left).file.equals(file.file));
    }

    @Test
    public void withoutUnlockDeleteAsksForProAndPreviewsStayHidden() throws Exception {
        // A plain click on row 1 without the unlock shows the buy-pro question, and the file stays
        // on disk.
        fragment.listView.performItemClick(null, 1, 1);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.buy_pro_question), shadowOf(dialog).getMessage().toString());
        assertTrue(new File(base, path(1)).exists());

        // A freshly built row keeps its preview hidden while the app is locked.
        View row = fragment.adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(View.GONE, row.findViewById(R.id.preview).getVisibility());
    }
}
