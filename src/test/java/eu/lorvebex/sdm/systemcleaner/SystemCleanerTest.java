/*
 * Exercises the system cleaner end to end on Robolectric's external storage. Tests write small
 * files, store custom filters through FilterStore, run SystemCleanerWorker.buildData to scan, and
 * inspect each filter's matchedScanFiles and sizes before calling deleteFiles. Other tests go
 * through the service's task-list intent or through FilterManagerActivity and its editor dialog,
 * then reload from the store to check what was persisted. Helpers write files of an exact byte
 * count, build custom filters rooted at the junk folder, and look results up by label in
 * worker.items.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.tools.delete.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemCleanerTest {
    private SDMContext sdm;
    private File ext;
    private SDMService service;
    private SystemCleanerWorker worker;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContextWithoutRoot();
        ext = Environment.getExternalStorageDirectory();
        // The service is built directly rather than bound, so its worker is reachable and
        // onStartCommand can be called by hand in the scheduler test.
        service = Robolectric.buildService(SDMService.class).create().get();
        worker = (SystemCleanerWorker) service.getWorker(SystemCleanerWorker.class);
    }

    /**
     * Writes size single-byte 'x' characters, so the file is exactly size bytes long and size
     * bounds can be checked precisely; size 0 gives an empty file.
     */
    private File write(String path, int size) throws Exception {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            for (int i = 0; i < size; i++) w.write('x');
        }
        return file;
    }

    /**
     * Each custom filter is scoped to ext/junk/ as its only main path, so files outside that
     * folder can only be matched by other filters; callers add the actual matching criteria.
     */
    private SystemCleanerFilter custom(String name, boolean active) {
        SystemCleanerFilter f = new SystemCleanerFilter();
        f.label = name;
        f.prefName = "systemcleaner.filter.custom." + name;
        f.isActive = active;
        f.mainPaths.add(ext.getAbsolutePath() + "/junk/");
        return f;
    }

    /**
     * A TreeSet gives sorted, duplicate-free names, so results compare with Set.of whatever the
     * scan order; only file names are kept, so same-named files in different folders collapse into
     * one entry.
     */
    private static Set<String> names(SystemCleanerFilter filter) {
        Set<String> names = new TreeSet<>();
        for (FileEntry e : filter.matchedScanFiles) names.add(e.file.getName());
        return names;
    }

    /**
     * Returns null for a label with no result entry, so calling names on a filter that matched
     * nothing throws a NullPointerException instead of returning an empty set.
     */
    private SystemCleanerFilter result(String label) {
        for (SystemCleanerFilter f : (List<SystemCleanerFilter>) worker.items) if (f.label.equals(label)) return f;
        return null;
    }

    @Test
    public void scanFilesMatchesUnderDefaultAndCustomFiltersAndCleanDeletesOnlyThem() throws Exception {
        File cover = write("albumthumbs/cover.jpg", 10);
        File tmp = write("junk/a.tmp", 20);
        File keep = write("junk/keep.txt", 5);
        File elsewhere = write("other/b.tmp", 5);
        SystemCleanerFilter tmps = custom("Temp", true);
        // Limited to non-directories ending in .tmp, this filter can match only a.tmp: other/b.tmp
        // lies outside the junk main path and keep.txt has the wrong ending.
        tmps.isDirectory = TriState.FALSE;
        tmps.possibleNameEndings.add(".tmp");
        // The inactive "Off" filter is saved alongside to show that an inactive filter produces no
        // result entry.
        new FilterStore(sdm).saveFilters(new ArrayList<>(Arrays.asList(tmps, custom("Off", false))));

        worker.buildData();

        assertEquals(2, worker.items.size());
        assertEquals("Temp", ((SystemCleanerFilter) worker.items.get(0)).label);
        assertEquals(Set.of("a.tmp"), names(result("Temp")));
        assertEquals(Set.of("cover.jpg"), names(result("Album covers")));
        // 30 bytes is 20 from a.tmp plus 10 from cover.jpg.
        assertEquals(30L, result("Temp").getSize() + result("Album covers").getSize());

        // A copy of items is passed, so the list handed to deleteFiles is separate from
        // worker.items, which must be empty afterwards.
        worker.deleteFiles(new ArrayList(worker.items));

        assertFalse(cover.exists());
        assertFalse(tmp.exists());
        assertTrue(keep.exists());
        assertTrue(elsewhere.exists());
        assertTrue(worker.items.isEmpty());
    }

    @Test
    public void scheduledScanAndCleanRunThroughTheService() throws Exception {
        File cover = write("albumthumbs/cover.jpg", 10);
        // Music/cover.jpg has the same name but lies outside albumthumbs, so it must survive the
        // scheduled clean.
        File keep = write("Music/cover.jpg", 10);
        SystemCleanerScheduler spec = new SystemCleanerScheduler();
        // A scan action and a clean action are packed into one scheduler bundle and delivered to
        // the service as the service.tasklist extra.
        spec.actions.add(new SchedulerParcel("systemcleaner.scan"));
        spec.actions.add(new SchedulerParcel("systemcleaner.clean"));
        ArrayList<Bundle> tasks = new ArrayList<>();
        tasks.add(spec.build());
        service.onStartCommand(new Intent().putParcelableArrayListExtra("service.tasklist", tasks), 0, 1);
        // Polls for up to 300 × 100 ms, about 30 seconds, and stops early once the cover is gone
        // and the worker has stopped; a timeout then shows up as an assert failure.
        for (int i = 0; i < 300 && (cover.exists() || worker.isRunning()); i++) Thread.sleep(100);
        assertFalse(cover.exists());
        assertTrue(keep.exists());
        assertFalse(worker.isRunning());
    }

    @Test
    public void matchingRules() throws Exception {
        // Sizes sit around the Sized bounds of 10 and 50: big (100) and small (3) fall outside,
        // mid (50) sits on the upper bound, cache/x.log is in range but excluded by /cache/, and
        // the zero-byte log and empty folder are meant for the Empty filter.
        write("junk/big.log", 100);
        write("junk/small.log", 3);
        write("junk/mid.log", 50);
        write("junk/cache/x.log", 50);
        write("junk/log_keep.dat", 50);
        write("junk/empty.log", 0);
        new File(ext, "junk/emptydir").mkdirs();
        SystemCleanerFilter sized = custom("Sized", true);
        sized.possibleNameEndings.add(".log");
        sized.minimumSize = 10L;
        sized.maximumSize = 50L;
        sized.excludes.add("/cache/");
        SystemCleanerFilter empty = custom("Empty", true);
        empty.isEmpty = TriState.TRUE;
        SystemCleanerFilter starts = custom("Starts", true);
        // A name prefix plus a /junk/ path substring lets log_keep.dat match even though it lacks
        // .log; excluding directories keeps emptydir out of this filter.
        starts.possibleNameInits.add("log_");
        starts.pathContains.add("/junk/");
        starts.isDirectory = TriState.FALSE;
        new FilterStore(sdm).saveFilters(new ArrayList<>(Arrays.asList(sized, empty, starts)));

        worker.buildData();

        // The size bounds are inclusive, excludes reject by path substring
        assertEquals(Set.of("mid.log"), names(result("Sized")));
        // The first matching filter takes a file: an empty file matches "Empty", not "Sized" (0 < 10)
        assertEquals(Set.of("empty.log", "emptydir"), names(result("Empty")));
        assertEquals(Set.of("log_keep.dat"), names(result("Starts")));
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper
     * afterwards lets work posted during setup run before the list is read.
     */
    private FilterManagerActivity manager() {
        FilterManagerActivity activity = Robolectric.buildActivity(FilterManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ListView managerList() {
        return (ListView) manager().findViewById(android.R.id.list);
    }

    /**
     * Asks the adapter for a fresh row view and reads its sw_active switch, so the value reflects
     * the adapter's data rather than a recycled view.
     */
    private static boolean switchOf(ListView list, int position) {
        return ((Switch) list.getAdapter().getView(position, null, list).findViewById(com.sdshendu.qinglsaiogi.R.id.sw_active)).isChecked();
    }

    @Test
    public void filterSwitchedOffInTheManagerStaysOffAfterReload() throws Exception {
        write("albumthumbs/cover.jpg", 10);
        new FilterStore(sdm).saveFilters(new ArrayList<>(Arrays.asList(custom("Mine", false))));
        ListView list = managerList();
        // Two rows: the saved custom filter, inactive, at position 0, and one other filter,
        // active, at position 1.
        assertEquals(2, list.getCount());
        assertFalse(switchOf(list, 0));
        assertTrue(switchOf(list, 1));
        // Each row click toggles that filter; a new manager is then built from scratch so the
        // asserts check what was persisted, not the old adapter's memory.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);

        list = managerList();
        assertTrue(switchOf(list, 0));
        assertFalse(switchOf(list, 1));
        worker.buildData();
        // With Mine on but nothing under junk, and the other filter now off, the scan finds
        // nothing even though cover.jpg still exists.
        assertTrue(worker.items.isEmpty());
    }

    @Test
    public void addedCustomFilterIsSavedFromTheEditorOnlyWithALabel() throws Exception {
        FilterManagerActivity activity = manager();
        assertTrue(shadowOf(activity).clickMenuItem(com.sdshendu.qinglsaiogi.R.id.menu_add));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(com.sdshendu.qinglsaiogi.R.id.et_basepath_add)).setText(ext.getAbsolutePath() + "/junk/");
        editor.findViewById(com.sdshendu.qinglsaiogi.R.id.ib_basepath_add).performClick();
        // This first save has a base path but no label, so the dialog stays open and the store
        // holds no custom filter yet.
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isShowing());
        assertTrue(new FilterStore(sdm).loadJsonFilters(false).isEmpty());

        ((EditText) editor.findViewById(com.sdshendu.qinglsaiogi.R.id.label)).setText("Junk");
        ((android.widget.CheckBox) editor.findViewById(com.sdshendu.qinglsaiogi.R.id.isFile)).setChecked(true);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isShowing());
        List<SystemCleanerFilter> saved = new FilterStore(sdm).loadJsonFilters(false);
        assertEquals(1, saved.size());
        assertEquals("Junk", saved.get(0).label);
        assertEquals(List.of(ext.getAbsolutePath() + "/junk/"), saved.get(0).mainPaths);
        assertEquals(TriState.FALSE, saved.get(0).isDirectory);
        assertTrue(saved.get(0).prefName.startsWith("systemcleaner.filter.custom."));
        // The open manager's list grows to two rows without rebuilding the activity: the new Junk
        // filter plus the one already listed.
        assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getCount());
    }
}
