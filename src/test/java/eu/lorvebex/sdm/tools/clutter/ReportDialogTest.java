/*
 * Tests the clutter report dialog against the HomeServer supplied by the OutsideServers rule.
 * checkAvailability consults the server first and then either shows the dialog or only a toast.
 * The first test types a comment, sends the report and reads the JSON the server received; the
 * second closes reports and expects the unavailable toast with no dialog.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.HomeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {
    /**
     * The rule supplies the server; setUp keeps its handle so tests can set reportsOpen or read
     * the received reports.
     */
    @Rule
    public final TestHost.OutsideServers servers = new TestHost.OutsideServers();
    private HomeServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
        server = servers.server;
    }

    @Test
    public void aReportWithACommentReachesTheServer() throws Exception {
        SDMMainActivity main = TestHost.launch();
        // The stored acra.user.email preference must come through as the report's email field.
        SDMContext.getInstance(main).getPreferences().edit().putString("acra.user.email", "me@example.org").commit();
        File clutter = new File(Environment.getExternalStorageDirectory(), "leftover");
        assertTrue(clutter.mkdirs());
        ReportDialog.newInstance(clutter.getPath(), true).checkAvailability(main);
        // The dialog appears only after the availability check has finished, so the looper is
        // idled until one exists.
        TestHost.idleWhile(() -> ShadowDialog.getLatestDialog() == null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Send stays disabled until a comment has been typed.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("left behind by an old app");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Waits until the server holds a report and the success toast has shown, since either may
        // happen first.
        TestHost.idleWhile(() -> server.reports.isEmpty() || !main.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = server.reports.get(0);
        assertEquals(clutter.getPath(), report.getString("clutterPath"));
        assertEquals("left behind by an old app", report.getString("comment"));
        assertEquals("me@example.org", report.getString("email"));
        // The true passed to newInstance arrives as isFalsePositive.
        assertTrue(report.getBoolean("isFalsePositive"));
        assertEquals(main.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedServiceShowsNoDialog() throws Exception {
        server.reportsOpen = false;
        SDMMainActivity main = TestHost.launch();
        ReportDialog.newInstance("/sdcard/x", false).checkAvailability(main);
        TestHost.idleWhile(() -> !main.getString(R.string.unavailable).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.unavailable), ShadowToast.getTextOfLatestToast());
        // With reports closed, no dialog is ever created.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
