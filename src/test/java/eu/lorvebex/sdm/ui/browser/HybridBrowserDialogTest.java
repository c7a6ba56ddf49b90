/*
 * Opens the global settings screen through TestHost, clicks folder preferences and drives the
 * browser dialogs they open. Long presses build a selection of several folders for the duplicates
 * search paths, while browsing into a folder and saving sets one path for the biggest-files
 * search. Each test creates folders under the emulated external storage and checks the result both
 * in SDMContext's preferences and in the preference summary. Entries load asynchronously, so await
 * idles until the adapter shows the expected directory.
 */
package eu.lorvebex.sdm.ui.browser;

import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.preferences.GlobalPreferencesFragment;
import eu.lorvebex.sdm.preferences.SettingsTest;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.ui.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridBrowserDialogTest {

    @Before
    public void resetContext() throws Exception {
        // Starting each test from a fresh context stops saved paths and shared state from leaking
        // between tests.
        TestHost.freshContext();
    }

    private static void await(File directory, BrowserAdapter adapter) throws InterruptedException {
        // This waits until the adapter has entries and its first entry's parent is the given
        // directory. An empty directory never satisfies it, so callers only await directories that
        // hold at least one folder.
        TestHost.idleWhile(() -> adapter.getCount() == 0 || !directory.equals(adapter.getEntry(0).file.getParentFile()));
    }

    private static void longPress(HybridBrowserDialog dialog, String name) {
        for (int i = 0; i < dialog.browserAdapter.getCount(); i++) {
            if (dialog.browserAdapter.getEntry(i).file.getName().equals(name)) {
                // Calls the long-click listener directly with a null view, for every entry whose
                // name matches.
                dialog.browserList.getOnItemLongClickListener().onItemLongClick(dialog.browserList, null, i, 0);
            }
        }
    }

    private static void click(GlobalPreferencesFragment settings, String key) {
        // Acts as a tap through onPreferenceTreeClick, then runs the queued main-thread work so
        // that the dialog the tap opens exists.
        settings.onPreferenceTreeClick(PreferenceHelper.getPreferenceScreen(settings.preferenceManager), settings.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchPathsPickedWithLongPressAreSavedAndShown() throws Exception {
        File base = new File(Environment.getExternalStorageDirectory(), "picker");
        assertTrue(new File(base, "Down").mkdirs());
        assertTrue(new File(base, "Download/sub").mkdirs());
        GlobalPreferencesFragment settings = SettingsTest.open(TestHost.launch());
        click(settings, "duplicates.searchpaths");
        // Finds the dialog by tag, using its class name, in the settings fragment's manager.
        HybridBrowserDialog dialog = (HybridBrowserDialog) settings.C.a(HybridBrowserDialog.class.getName());
        await(Environment.getExternalStorageDirectory(), dialog.browserAdapter);
        // The storage root is selected at first; selecting a folder in it drops the root.
        longPress(dialog, "picker");
        // One entry means picker replaced the preselected storage root instead of being added next
        // to it.
        assertEquals(1, dialog.selectionAdapter.getCount());
        dialog.browserBar.navigateTo(base);
        await(base, dialog.browserAdapter);
        // "Download" replaces its parent "picker"; its prefix sibling "Down" joins it.
        longPress(dialog, "Download");
        longPress(dialog, "Down");
        assertEquals(2, dialog.selectionAdapter.getCount());
        ((Button) dialog.f.findViewById(R.id.bt_done)).performClick();

        List<String> saved = StorageHelper.getStringList(SDMContext.getInstance(settings.D).getPreferences(), "duplicates.searchpaths");
        // Expected in the order picked, Download before Down, as a string list under the same key
        // that was clicked.
        assertEquals(List.of(new File(base, "Download").getPath(), new File(base, "Down").getPath()), saved);
        // The summary joins the saved paths with newlines, in the same order.
        assertEquals(new File(base, "Download").getPath() + "\n" + new File(base, "Down").getPath(),
                settings.findPreference("duplicates.searchpaths").getSummary().toString());
    }

    @Test
    public void oneFolderPickedByBrowsingIsSaved() throws Exception {
        File base = new File(Environment.getExternalStorageDirectory(), "big");
        assertTrue(new File(base, "inner").mkdirs());
        // Storing the path first makes the dialog open inside base; commit writes it before the
        // settings screen reads it.
        SDMContext.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().putString("biggest.searchpath", base.getPath()).commit();
        GlobalPreferencesFragment settings = SettingsTest.open(TestHost.launch());
        click(settings, "biggest.searchpath");
        SimpleHybridBrowserDialog dialog = (SimpleHybridBrowserDialog) settings.C.a(SimpleHybridBrowserDialog.class.getName());
        await(base, dialog.browserAdapter);
        // inner is the only folder in base, so it must be entry 0.
        assertEquals("inner", dialog.browserAdapter.getEntry(0).file.getName());
        // A plain click is expected to browse into the folder, which loads asynchronously;
        // idleWhile waits until the current directory is inner.
        dialog.browserList.performItemClick(null, 0, 0);
        TestHost.idleWhile(() -> !dialog.browserBar.getCurrentDirectory().getName().equals("inner"));
        ((Button) dialog.f.findViewById(R.id.bt_save)).performClick();

        assertEquals(new File(base, "inner").getPath(), SDMContext.getInstance(settings.D).getPreferences().getString("biggest.searchpath", null));
        click(settings, "biggest");
        assertEquals(new File(base, "inner").getPath(), settings.findPreference("biggest.searchpath").getSummary().toString());
    }
}
