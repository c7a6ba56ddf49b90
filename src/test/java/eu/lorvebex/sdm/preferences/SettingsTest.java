/*
 * Exercises the global settings screen under Robolectric, from opening it through the main menu to
 * what its preferences change elsewhere in the app. Every test starts from the context set up in
 * setUp, and most reach the fragment through open(). open() follows the started intent into a
 * built GlobalPreferencesActivity and waits for that activity's asynchronous setup to finish.
 * Tests then act on preferences through tree clicks, click listeners, reflection or editor
 * commits. They check the results in toasts, started intents, dialogs, stored preferences, files
 * and the workers of a bound service.
 */
package eu.lorvebex.sdm.preferences;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.ChangelogFragment;
import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.appcontrol.AppControlWorker;
import eu.lorvebex.sdm.appcontrol.AppEntry;
import eu.lorvebex.sdm.excludes.ExcludesManagerActivity;
import eu.lorvebex.sdm.lastmodified.LastModifiedWorker;
import eu.lorvebex.sdm.listactions.DuplicatesLine;
import eu.lorvebex.sdm.listactions.OneClickFragment;
import eu.lorvebex.sdm.ui.PreferenceHelper;
import eu.lorvebex.sdm.ui.SliderPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this before every test, so each test begins from whatever state
     * TestHost.freshContext establishes.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
    }

    /**
     * Opens the settings from the main screen's menu and waits until RunSdmTask has reloaded and set them up.
     */
    public static GlobalPreferencesFragment open(SDMMainActivity main) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent started;
        // The menu click may start other activities first, so started intents are drained until
        // the one for GlobalPreferencesActivity appears; if none matches, getNextStartedActivity
        // returns null and the loop ends in a NullPointerException.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(GlobalPreferencesActivity.class.getName()));
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached by the time it is looked up.
        GlobalPreferencesActivity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class, started).setup().get();
        GlobalPreferencesFragment fragment = (GlobalPreferencesFragment) settings.b_3.a(GlobalPreferencesFragment.class.getName());
        // The summary of the persisted URI permissions entry stays null until setup has run, so it
        // serves as the ready signal; idleWhile keeps processing until the condition turns false.
        TestHost.idleWhile(() -> fragment.findPreference("debug.persisteduripermissions").getSummary() == null);
        return fragment;
    }

    @Test
    public void settingsFromTheMenuKeepProOptionsLockedAndFollowRoot() throws Exception {
        // The previews flag is stored as true before the screen opens, so the later assertions
        // show the screen forcing it back to false rather than merely reading a default.
        SDMContext.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().putBoolean("explorer.previews.enabled", true).commit();
        GlobalPreferencesFragment settings = open(TestHost.launch());
        Preference previews = settings.findPreference("explorer.previews.enabled");
        assertFalse(previews.isEnabled());
        assertEquals(settings.D.getString(R.string.requires_pro), previews.getSummary());
        // The default of true in getBoolean means a false result can only come from a stored
        // false.
        assertFalse(settings.dataSettings.getPreferences().getBoolean("explorer.previews.enabled", true));
        assertFalse(settings.findPreference("corpsefinder.watcher.uninstall").isEnabled());
        // The APK corpse option is expected to be enabled exactly when the root status reports
        // root, whichever way this machine reports it.
        boolean rooted = settings.dataSettings.getRootStatus().isRooted();
        assertEquals(rooted, settings.findPreference("corpsefinder.apk").isEnabled());
    }

    @Test
    public void theExcludesManagerOpensFromTheSettings() throws Exception {
        GlobalPreferencesFragment settings = open(TestHost.launch());
        // Preference.performClick(PreferenceScreen) is not public in the framework, so it is
        // reached by reflection; it takes the same path as a user tap on the entry.
        Method performClick = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
        performClick.setAccessible(true);
        performClick.invoke(settings.findPreference("excludes"), PreferenceHelper.getPreferenceScreen(settings.preferenceManager));
        // The excludes entry is expected to start ExcludesManagerActivity as the next activity.
        assertEquals(ExcludesManagerActivity.class.getName(), shadowOf(settings.D).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClutterDatabaseOnTheStorageIsTakenOver() throws Exception {
        // The asset is copied to the external storage root before the screen opens, because the
        // update entry is expected to be enabled while such a file is there and disabled once it
        // is taken over.
        File update = new File(Environment.getExternalStorageDirectory(), "clutterDB.xml");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("clutterDB.xml")) {
            Files.copy(in, update.toPath());
        }
        GlobalPreferencesFragment settings = open(TestHost.launch());
        Preference preference = settings.findPreference("advanced.update.database");
        assertTrue(preference.isEnabled());
        settings.onPreferenceTreeClick(null, preference);
        String success = settings.D.getString(R.string.success) + ": clutterDB.xml";
        // The toast comes only after the work finishes off the main thread, so the test idles
        // until the exact text, the success string plus the file name, shows up.
        TestHost.idleWhile(() -> !success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertFalse(update.exists());
        assertFalse(preference.isEnabled());
    }

    @Test
    public void changelogLinksAndTheRestartNotice() throws Exception {
        GlobalPreferencesFragment settings = open(TestHost.launch());
        settings.onPreferenceTreeClick(null, settings.findPreference("changelog"));
        // Idling lets the fragment transaction commit so the changelog fragment is in place before
        // it is looked up.
        TestHost.idle();
        ChangelogFragment changelog = (ChangelogFragment) settings.D.b_3.a(R.id.fl_content);
        // 0xFF is full alpha, so the changelog's background is expected to be fully opaque.
        assertEquals(0xFF, changelog.S.getBackground().getAlpha());
        // The asset is read on the AsyncTask pool; the list is filled on the main thread.
        TestHost.idleWhile(() -> changelog.b == null || changelog.b.getAdapter() == null);
        assertTrue(changelog.b.getAdapter().getCount() > 0);

        Preference help = settings.findPreference("help.guide");
        // The help entry acts through its click listener, which is expected to start an
        // ACTION_VIEW intent.
        help.getOnPreferenceClickListener().onPreferenceClick(help);
        Intent link = shadowOf(settings.D).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());

        // The flag is committed through the preference's editor, not by a click, and the restart
        // toast still follows, so the notice is tied to the stored value changing.
        settings.findPreference("main.enforceEN").getEditor().putBoolean("main.enforceEN", true).commit();
        assertEquals(settings.D.getString(R.string.please_restart_sdmaid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSliderRowShowsItsValueWithoutRebindingTheList() throws Exception {
        GlobalPreferencesFragment settings = open(TestHost.launch());
        PreferenceScreen screen = (PreferenceScreen) settings.findPreference("appcleaner");
        SliderPreference age = (SliderPreference) settings.findPreference("appcleaner.cache.age");
        // A one-element array lets the anonymous observer count into it; it records every
        // onChanged sent by the screen's root adapter.
        int[] changes = {0};
        screen.getRootAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Before the dialog opens, the summary shows the stored age of 0 and the list has not been
        // notified.
        assertEquals("0", age.getSummary().toString());
        assertEquals(0, changes[0]);

        Method performClick = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
        performClick.setAccessible(true);
        // The same reflective click as a tap opens the slider dialog; idling lets the dialog show.
        performClick.invoke(age, screen);
        TestHost.idle();
        // The slider's view: message, value, then the bar.
        ViewGroup slider = (ViewGroup) ((ViewGroup) age.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) slider.getChildAt(2)).setProgress(7);
        // After progress 7 the summary reads "7" at once, without closing the dialog, so progress
        // maps one to one onto the shown value; the root adapter has also reported at least one
        // change.
        assertEquals("7", age.getSummary().toString());
        assertTrue(changes[0] > 0);
    }

    @Test
    public void toolsFollowTheirSettings() throws Exception {
        SDMContext sdm = SDMContext.getInstance(RuntimeEnvironment.getApplication());
        // Root is turned off for the shared context before any worker is created.
        TestHost.withoutRoot(sdm);
        String[] labels = {"Alpha", "Zeta"};
        // Two installed packages whose label order and update-time order disagree, so the first
        // entry shows which sort is in effect.
        for (int i = 0; i < 2; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.example." + i;
            app.lastUpdateTime = i; // Zeta is the last updated, first by default
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.nonLocalizedLabel = labels[i];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        File base = new File(Environment.getExternalStorageDirectory(), "lm");
        // Both files are created now, then old.txt is set back two hours (2 × 3600000 ms), leaving
        // new.txt as the only recent one.
        assertTrue(base.mkdirs() && new File(base, "new.txt").createNewFile() && new File(base, "old.txt").createNewFile());
        assertTrue(new File(base, "old.txt").setLastModified(System.currentTimeMillis() - 2 * 3600000));
        // The search path list is stored as a JSON array string holding the absolute path of the
        // test folder.
        sdm.getPreferences().edit().putString("lastmodified.searchpaths", "[\"" + base.getAbsolutePath() + "\"]").commit();

        GlobalPreferencesFragment settings = open(TestHost.launch());
        ((CheckBoxPreference) settings.findPreference("oneclick.tool.duplicates")).setChecked(true);
        ((ListPreference) settings.findPreference("appcontrol.sortmode")).setValue("Name");
        ((EditTextPreference) settings.findPreference("lastmodified.maxage")).setText("60");

        // The three settings changed above are already in place when the service is bound and its
        // workers build data.
        SDMService service = Launcher.bindService();
        ViewGroup lines = (ViewGroup) TestHost.startOn(OneClickFragment.class).findViewById(R.id.ll_container);
        // With the duplicates tool ticked, the fourth row of the One-Click list is expected to be
        // a DuplicatesLine.
        assertTrue(lines.getChildAt(3) instanceof DuplicatesLine);
        AbstractListWorker apps = (AbstractListWorker) service.getWorker(AppControlWorker.class);
        // stage() must succeed before buildData; with the Name sort set, Alpha then comes first
        // even though Zeta was updated last.
        assertTrue(apps.stage());
        apps.buildData();
        assertEquals("Alpha", ((AppEntry) apps.items.get(0)).getLabel());
        AbstractListWorker lastModified = (AbstractListWorker) service.getWorker(LastModifiedWorker.class);
        // With a max age of 60, only one of the two files is expected, so old.txt, two hours old,
        // is left out.
        lastModified.buildData();
        assertEquals(1, lastModified.items.size());
    }

    @Test
    public void freedSpaceAddsUpShowsInStatisticsAndResets() throws Exception {
        SDMMainActivity main = TestHost.launch();
        SDMContext context = SDMContext.getInstance(main);
        // Three finished runs of 1000, 0 and 500 bytes: the removal count becomes 2, so the run
        // that freed nothing is not counted, while the sizes add up to 1500.
        context.getStatistics().finished(1000);
        context.getStatistics().finished(0);
        context.getStatistics().finished(500);
        assertEquals(2, context.getPreferences().getLong("statistics.total.removed", 0));

        shadowOf(main).clickMenuItem(R.id.menu_statistics);
        // The statistics dialog is shown through the main looper, so the looper is idled before
        // the latest dialog is read; its message should end with 1500 bytes formatted as a file
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith(Formatter.formatFileSize(main, 1500)));

        GlobalPreferencesFragment settings = open(main);
        Preference reset = settings.findPreference("statistics.reset");
        // The reset entry asks first; the stored total is cleared only on the dialog's positive
        // button.
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 makes the assertion fail unless a 0 was actually stored.
        assertEquals(0, context.getPreferences().getLong("statistics.total.cleaned", -1));
    }

    @Test
    public void persistedTreePermissionsAreAddedAndReleased() throws Exception {
        GlobalPreferencesFragment settings = open(TestHost.launch());
        // Clicking the entry starts the permission activity, which is then built from the started
        // intent.
        settings.onPreferenceTreeClick(null, settings.findPreference("debug.persisteduripermissions"));
        Intent started = shadowOf(settings.D).getNextStartedActivity();
        PersistetUriPermissionActivity activity = Robolectric.buildActivity(PersistetUriPermissionActivity.class, started).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_persistedpermissions);
        // A fresh context holds no persisted permissions, so the list starts empty.
        assertEquals(0, list.getAdapter().getCount());

        activity.findViewById(R.id.bt_add).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        // Answering the picker with RESULT_OK and the tree URI makes the activity take a persisted
        // permission for that URI and show one row.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // A long click on the first row releases that permission; both the list and the resolver's
        // persisted set end empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }
}
