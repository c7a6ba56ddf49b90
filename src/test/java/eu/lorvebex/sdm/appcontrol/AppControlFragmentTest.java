/*
 * Exercises the AppControl screen from the drawer down to what reaches the system. setUp installs
 * two apps with APKs and data dirs, and gives Notes a launcher activity and a boot receiver. It
 * then binds the service, opens AppControl from the navigation drawer and runs the first scan.
 * Tests tap row actions or feed items to the action mode, then check the results. These include
 * shell commands found in the log, started intents, exported files, the shadow ActivityManager and
 * the worker's progress title. setUp sets Logger level 2 and tearDown sets it back to 0, so the
 * level does not carry into other tests.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.tasks.ComponentTask;
import eu.lorvebex.sdm.tasks.NavigationFragment;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static eu.lorvebex.sdm.TestHost.idle;
import static eu.lorvebex.sdm.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppControlFragmentTest {
    private static final String NOTES = "com.example.notes";
    private static final String RECEIVER = NOTES + ".BootReceiver";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppControlWorker worker;
    private AppControlFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The ClutterDatabase singleton is dropped too, so it is rebuilt for this test's
        // application.
        TestHost.freshContext(ClutterDatabase.class);
        Logger.setLevel(2);
        // Notes' APK is 2048 bytes, which bounds its total size and is the length its exported
        // copy must have.
        install(NOTES, "Notes", 2048);
        // A MAIN/LAUNCHER activity gives the run action something to start.
        ComponentName main = new ComponentName(NOTES, NOTES + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // A BOOT_COMPLETED receiver makes the row show tv_on_boot and is the one entry of the
        // autostart dialog.
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = RECEIVER;
        receiver.packageName = NOTES;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(NOTES, RECEIVER), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        // Zebra Clock matches the "zebra" search; it sorts after Notes by name but before it by
        // package name.
        install("com.example.clock", "Zebra Clock", 1024);

        SDMService service = Launcher.bindService();
        worker = (AppControlWorker) service.getWorker(AppControlWorker.class);
        SDMMainActivity activity = Robolectric.buildActivity(SDMMainActivity.class).setup().get();
        idle();
        // The drawer's AppControl entry opens the fragment.
        NavigationFragment nav = (NavigationFragment) activity.fragmentManager.a(NavigationFragment.class.getName());
        ListView drawer = (ListView) nav.S.findViewById(R.id.lv_navigationitems);
        // Clicks the drawer entry whose component class is AppControlFragment.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof ComponentTask && ((ComponentTask) item).componentClass == AppControlFragment.class) {
                drawer.performItemClick(null, i, 0);
            }
        }
        idle();
        fragment = (AppControlFragment) activity.fragmentManager.a(AppControlFragment.class.getName());
        fragment.S.findViewById(R.id.tv_init_layout_go).performClick();
        // The first scan must finish before any test reads the adapter.
        waitFor(worker);
    }

    @After
    public void tearDown() {
        Logger.setLevel(0);
    }

    /**
     * The APK comes from appWithApk with versionCode 3, so exports end in -v3.apk; files dirs are
     * made in both private and public data so removals can be checked.
     */
    private void install(String pkg, String label, int apkSize) throws Exception {
        PackageInfo pi = TestHost.appWithApk(pkg, label, apkSize);
        pi.applicationInfo.dataDir = privateData(pkg).getAbsolutePath();
        assertTrue(new File(privateData(pkg), "files").mkdirs());
        assertTrue(new File(publicData(pkg), "files").mkdirs());
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private File privateData(String pkg) {
        return new File(app.getDataDir().getParentFile(), pkg);
    }

    private static File publicData(String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
    }

    /**
     * Returns -1 while the package is not in the adapter, which the idleWhile conditions test for.
     */
    private int position(String pkg) {
        for (int i = 0; i < fragment.appControlAdapter.getCount(); i++) {
            if (((AppEntry) fragment.appControlAdapter.getItem(i)).packageName.equals(pkg)) return i;
        }
        return -1;
    }

    private View row(String pkg) {
        // A fresh view with no view to reuse reflects the entry's current state, such as actions
        // shown after a tap.
        return fragment.appControlAdapter.getView(position(pkg), null, fragment.listView);
    }

    /** Taps the row (which shows its actions) and then one of its action buttons. */
    private void tapAction(String pkg, int action) {
        // The row tap shows its actions, so the button must be VISIBLE before it is clicked.
        fragment.listView.performItemClick(null, position(pkg), 0);
        idle();
        View button = row(pkg).findViewById(action);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
    }

    private static boolean shellRan(String command) {
        // Searches messages logged under SDM:Shell:StaticExecutor for the command as a substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDM:Shell:StaticExecutor")) {
            if (item.msg.contains(command)) return true;
        }
        return false;
    }

    @Test
    public void listShowsInstalledAppAndFilterAndSortChangeIt() throws Exception {
        View notesRow = row(NOTES);
        assertEquals("Notes", ((TextView) notesRow.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals(NOTES, ((TextView) notesRow.findViewById(R.id.tv_packagename)).getText().toString());
        AppEntry notes = (AppEntry) fragment.appControlAdapter.getItem(position(NOTES));
        assertTrue(notes.getTotalSize() >= 2048);
        assertEquals(Formatter.formatFileSize(app, notes.getTotalSize()), ((TextView) notesRow.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.VISIBLE, notesRow.findViewById(R.id.tv_on_boot).getVisibility());
        // Notes is enabled, so the frosted label stays hidden.
        assertEquals(View.GONE, notesRow.findViewById(R.id.tv_frosted).getVisibility());

        fragment.searchField.setText("zebra");
        // The search filter applies asynchronously, so this waits until one row is left.
        TestHost.idleWhile(() -> fragment.appControlAdapter.getCount() != 1);
        assertEquals(1, fragment.appControlAdapter.getCount());
        assertEquals("com.example.clock", ((AppEntry) fragment.appControlAdapter.getItem(0)).packageName);
        fragment.searchField.setText("");
        TestHost.idleWhile(() -> position(NOTES) == -1);

        // Sort mode is read from preferences; menu_check rescans, after which Name puts Notes
        // before Zebra Clock and PackageName puts com.example.clock before com.example.notes.
        fragment.settings.getPreferences().edit().putString("appcontrol.sortmode", "Name").commit();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_check));
        waitFor(worker);
        assertTrue(position(NOTES) < position("com.example.clock"));
        fragment.settings.getPreferences().edit().putString("appcontrol.sortmode", "PackageName").commit();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_check));
        waitFor(worker);
        assertTrue(position(NOTES) > position("com.example.clock"));
    }

    @Test
    public void exportWritesTheApkToTheExportFolder() throws Exception {
        tapAction(NOTES, R.id.tv_action_export);
        waitFor(worker);
        // Exports are named package-vversionCode.apk in Download on external storage.
        File exported = new File(Environment.getExternalStorageDirectory(), "Download/" + NOTES + "-v3.apk");
        assertTrue(exported.isFile());
        assertEquals(2048, exported.length());
        // operation_result with 1 done and 0 failed.
        assertEquals(app.getString(R.string.operation_result, 1, 0), worker.progress.title);

        // An apk that vanished after the scan fails to copy and is counted as not done.
        assertTrue(new File(app.getDataDir().getParentFile(), "apks/com.example.clock/base.apk").delete());
        // Clock's APK was deleted, so the export fails and operation_result reads 0 done, 1
        // failed.
        tapAction("com.example.clock", R.id.tv_action_export);
        waitFor(worker);
        assertFalse(new File(exported.getParentFile(), "com.example.clock-v3.apk").exists());
        assertEquals(app.getString(R.string.operation_result, 0, 1), worker.progress.title);
    }

    @Test
    public void runAndIconOpenTheAppAndItsSystemPage() {
        tapAction(NOTES, R.id.tv_action_run);
        assertEquals(NOTES, shadowOf(fragment.mainActivity).getNextStartedActivity().getComponent().getPackageName());
        // The icon opens the system app-details page with a package: URI.
        row(NOTES).findViewById(R.id.iv_icon).performClick();
        Intent settings = shadowOf(fragment.mainActivity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + NOTES, settings.getDataString());
    }

    @Test
    public void freezeAndResetIssuePmAndReportTheFailure() throws Exception {
        tapAction(NOTES, R.id.tv_action_froster);
        waitFor(worker);
        // Freeze runs pm disable-user with the package quoted; it fails here, so the result is 0
        // and 1 and the entry stays enabled.
        assertTrue(shellRan("pm disable-user \"" + NOTES + "\""));
        assertEquals(app.getString(R.string.operation_result, 0, 1), worker.progress.title);
        assertTrue(((AppEntry) fragment.appControlAdapter.getItem(position(NOTES))).enabled);

        // Reset asks for confirmation first; the positive button goes on with pm clear.
        tapAction(NOTES, R.id.tv_action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(shellRan("pm clear " + NOTES));
        assertEquals(app.getString(R.string.operation_result, 0, 1), worker.progress.title);
        // The failed pm clear leaves the private files dir in place.
        assertTrue(new File(privateData(NOTES), "files").exists());
    }

    @Test
    public void detailsAreSharedAndExcludeOpensTheEditorFromTheActionMode() throws Exception {
        // Checking a row opens the action mode whose items the test passes to onActionItemClicked.
        fragment.listView.setItemChecked(position(NOTES), true);
        idle();
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.cab_info));
        // The details dialog appears asynchronously; this waits until it is added under its
        // canonical name.
        TestHost.idleWhile(() -> fragment.mainActivity.getSupportFragmentManager().a(AppDetailsDialogFragment.class.getCanonicalName()) == null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button shares the details through a chooser that wraps the send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(fragment.mainActivity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("AppControl: " + NOTES, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Packagename:" + NOTES));

        // The row is checked again for a second action-mode item.
        fragment.listView.setItemChecked(position(NOTES), true);
        idle();
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.cab_exclude));
        idle();
        // The exclude item must open an ExcludeEditorDialog, looked up by its class name.
        assertTrue(fragment.C.a(ExcludeEditorDialog.class.getName()) instanceof ExcludeEditorDialog);
    }

    @Test
    public void autostartToggleIssuesPmAndReportsItsFailure() throws Exception {
        // The autostart action is shown only with root, and setUp's context reports root.
        assertTrue(fragment.settings.getRootStatus().isRooted());
        tapAction(NOTES, R.id.tv_action_autostart);
        AppControlDialog dialog = (AppControlDialog) fragment.mainActivity.getSupportFragmentManager().a(AppControlDialog.class.getCanonicalName());
        // The dialog lists Notes' receivers; the boot receiver is the first.
        assertEquals(RECEIVER, dialog.adapter.getItem(0));
        dialog.listView.performItemClick(null, 0, 0);
        waitFor(worker);
        // This machine has no pm, so the shell answers "not found" and the toggle fails.
        assertTrue(shellRan("pm disable \"" + NOTES + "/" + RECEIVER + "\""));
        // On failure the title is error and the receiver is still marked true in the entry's
        // components.
        assertEquals(app.getString(R.string.error), worker.progress.title);
        AppEntry notes = (AppEntry) fragment.appControlAdapter.getItem(position(NOTES));
        assertTrue(notes.components.get(RECEIVER));
    }

    @Test
    public void killFromTheActionModeAndUninstallFromTheRowReachTheSystem() throws Exception {
        fragment.listView.setItemChecked(position(NOTES), true);
        idle();
        // Kill reaches the shadow ActivityManager, which records Notes as the killed background
        // package.
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.cab_kill));
        waitFor(worker);
        ActivityManager am = (ActivityManager) app.getSystemService("activity");
        assertEquals(NOTES, shadowOf(am).getBackgroundPackage());

        // main.experimental is switched on before the keep-data remove action is tapped.
        fragment.settings.getPreferences().edit().putBoolean("main.experimental", true).commit();
        tapAction("com.example.clock", R.id.tv_action_remove_keep);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        // pm uninstall -k leaves both of the clock's data dirs.
        assertTrue(shellRan("pm uninstall -k com.example.clock"));
        assertTrue(privateData("com.example.clock").exists());
        assertTrue(publicData("com.example.clock").exists());

        tapAction(NOTES, R.id.tv_action_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        assertTrue(shellRan("pm uninstall " + NOTES));
        // After the removal the worker's cached app list holds Notes.
        assertTrue(AppControlWorker.getCachedApps().contains(NOTES));
        // Its data goes with it.
        assertFalse(privateData(NOTES).exists());
        // Both the private and the public dirs are gone.
        assertFalse(publicData(NOTES).exists());
    }

    @Test
    public void withoutRootUninstallOpensTheSystemScreenAndRootActionsAreHidden() throws Exception {
        // Root is switched off after the scan; the next row tap redraws it with the root-only
        // actions hidden.
        TestHost.withoutRoot(fragment.settings);
        fragment.listView.performItemClick(null, position(NOTES), 0);
        idle();
        View notesRow = row(NOTES);
        assertEquals(View.GONE, notesRow.findViewById(R.id.tv_action_froster).getVisibility());
        assertEquals(View.GONE, notesRow.findViewById(R.id.tv_action_reset).getVisibility());
        assertEquals(View.GONE, notesRow.findViewById(R.id.tv_action_autostart).getVisibility());

        fragment.listView.setItemChecked(position(NOTES), true);
        idle();
        // Delete from the action mode asks for confirmation, then without root starts the system
        // uninstall screen instead of running pm.
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.cab_delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(worker);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + NOTES, uninstall.getDataString());
        // Public leftovers are removed; private data is out of reach without root.
        assertFalse(publicData(NOTES).exists());
        assertTrue(privateData(NOTES).exists());
    }
}
