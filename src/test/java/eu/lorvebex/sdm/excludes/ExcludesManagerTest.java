/*
 * Robolectric UI tests for the excludes manager screen. setUp prepares a fresh context, builds the
 * activity through its full lifecycle and keeps its list. Small helpers open the add dialog from
 * the menu, save with the positive button, read each row's label, long-press a row by calling its
 * listener, and run a CorpseFinder scan. The tests check that a saved exclude hides leftovers from
 * CorpseFinder, that save stays disabled for an empty path, editing and removing, the defaults
 * toggle, and the help text.
 */
package eu.lorvebex.sdm.excludes;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderWorker;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExcludesManagerTest {
    private ExcludesManagerActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext(ClutterDatabase.class);
        activity = Robolectric.buildActivity(ExcludesManagerActivity.class).setup().get();
        list = (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * Drains the main looper so clicks and dialog posts take effect before the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        // Idling first makes the latest dialog the one the preceding click just opened.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog openAdd() {
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        return dialog();
    }

    private void save(AlertDialog editor) {
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, whose tv_exclude
            // label holds the exclude text.
            TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_exclude);
            names.add(label.getText().toString());
        }
        return names;
    }

    private AlertDialog longPress(int position) {
        // The listener is called directly with a null view and id 0, so only the position picks
        // the exclude.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        return dialog();
    }

    /**
     * Runs stage and then buildData synchronously on each call and returns how many items were
     * found.
     */
    private static int scan(CorpseFinderWorker worker) {
        worker.stage();
        worker.buildData();
        return worker.getItemsCopy().size();
    }

    @Test
    public void addedExcludeIsListedAndKeepsCorpseFinderOffIt() throws Exception {
        // The leftover is in the data folder of a package that was never installed, so
        // CorpseFinder reports it as one item.
        File leftover = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/files/b.txt");
        assertTrue(leftover.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(leftover)) {
            w.write("leftover");
        }
        CorpseFinderWorker worker = (CorpseFinderWorker) Robolectric.buildService(SDMService.class).create().get().getWorker(CorpseFinderWorker.class);
        assertEquals(1, scan(worker));

        AlertDialog editor = openAdd();
        // A new exclude starts with the global tag checked.
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_global)).isChecked());
        ((EditText) editor.findViewById(R.id.et_exclude)).setText("com.example.gone");
        save(editor);
        assertEquals(List.of("com.example.gone"), listed());
        // A global exclude given as a bare package name, not a path, is enough to hide the
        // leftover from the same worker.
        assertEquals(0, scan(worker));
    }

    @Test
    public void emptyPathCannotBeSaved() {
        AlertDialog editor = openAdd();
        assertFalse(editor.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) editor.findViewById(R.id.cb_duplicates)).setChecked(true);
        // Checking a tag alone does not enable saving; only non-empty text does.
        assertFalse(editor.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        EditText input = (EditText) editor.findViewById(R.id.et_exclude);
        input.setText("/sdcard/keep");
        assertTrue(editor.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText("");
        // Clearing the text disables save again, so the check follows each edit rather than
        // running once.
        assertFalse(editor.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void editReplacesTextAndTagsOfTheExclude() {
        AlertDialog editor = openAdd();
        ((EditText) editor.findViewById(R.id.et_exclude)).setText("/old");
        save(editor);

        // Long-pressing opens a choice dialog, and its positive button leads to the editor, which
        // dialog picks up next.
        editor = longPress(0);
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        editor = dialog();
        EditText input = (EditText) editor.findViewById(R.id.et_exclude);
        assertEquals("/old", input.getText().toString());
        input.setText("/new");
        ((CheckBox) editor.findViewById(R.id.cb_databases)).setChecked(true);
        // Checking the databases tag unchecks global, so the two are not kept together.
        assertFalse(((CheckBox) editor.findViewById(R.id.cb_global)).isChecked());
        save(editor);

        assertEquals(List.of("/new"), listed());
        ExcludesManager manager = SDMContext.getInstance(activity).getExcludesManager();
        Exclude edited = (Exclude) manager.getUserExcludes().get(0);
        // The edit replaces the tags: only DATABASES is left, and with global gone no exclude
        // applies to the searcher.
        assertEquals(List.of(ExcludeTag.DATABASES), edited.tags);
        assertTrue(manager.getExcludesFor(ExcludeTag.SEARCHER).isEmpty());
    }

    @Test
    public void removeDropsTheExclude() {
        AlertDialog editor = openAdd();
        ((EditText) editor.findViewById(R.id.et_exclude)).setText("/gone");
        save(editor);
        // The negative button of the long-press dialog removes the exclude from both the list and
        // the manager.
        longPress(0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(listed().isEmpty());
        assertTrue(SDMContext.getInstance(activity).getExcludesManager().getUserExcludes().isEmpty());
    }

    @Test
    public void defaultsAreListedAfterTheUserExcludesOnlyWhenToggled() {
        AlertDialog editor = openAdd();
        ((EditText) editor.findViewById(R.id.et_exclude)).setText("/mine");
        save(editor);
        // The defaults menu entry toggles the built-in excludes on and off in the list.
        shadowOf(activity).clickMenuItem(R.id.menu_defaults);
        List<String> names = listed();
        // User excludes come first, followed by every default, and the default rows are disabled
        // so they cannot be edited.
        assertEquals(1 + ExcludesManager.getDefaultExcludes().size(), names.size());
        assertEquals("/mine", names.get(0));
        assertFalse(list.getAdapter().isEnabled(1));
        shadowOf(activity).clickMenuItem(R.id.menu_defaults);
        assertEquals(List.of("/mine"), listed());
    }

    @Test
    public void helpShowsTheExamples() {
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        idle();
        // The help dialog's custom view holds a ScrollView whose first child is the text.
        ScrollView text = (ScrollView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(((TextView) text.getChildAt(0)).getText().toString().startsWith("Good: /Android/data/"));
    }
}
