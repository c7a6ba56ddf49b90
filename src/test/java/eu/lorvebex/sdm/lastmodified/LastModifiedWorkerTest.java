/*
 * Robolectric tests of the worker that searches folders for recently changed entries. setUp makes
 * a fresh folder on external storage, limits the search paths to it, and takes the worker from a
 * service created directly, with no activity. Each test calls buildData synchronously and then
 * reads worker.items. touch creates a file and backdates its modification time, and found maps the
 * items to file names in list order. The tests cover the default age window, explicit minimum and
 * maximum ages with newest-first order, the files-only switch, and a folder excluded with the
 * last-modified tag.
 */
package eu.lorvebex.sdm.lastmodified;

import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LastModifiedWorkerTest {
    private SDMContext sdm;
    private File base;
    private LastModifiedWorker worker;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContextWithoutRoot();
        base = new File(Environment.getExternalStorageDirectory(), "lm");
        assertTrue(base.mkdirs());
        // Without this setting every mount point is searched, here the whole host
        sdm.getPreferences().edit().putString("lastmodified.searchpaths", "[\"" + base.getAbsolutePath() + "\"]").commit();
        worker = (LastModifiedWorker) Robolectric.buildService(SDMService.class).create().get().getWorker(LastModifiedWorker.class);
    }

    private File touch(String name, long minutesAgo) throws Exception {
        File file = new File(base, name);
        assertTrue(file.createNewFile());
        // minutesAgo is a long, so the product cannot overflow int; for example 3 * 1440 minutes
        // is 4320 * 60000 = 259,200,000 ms, three days back.
        assertTrue(file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000));
        return file;
    }

    private List<String> found() {
        List<String> names = new ArrayList<>();
        // Unchecked cast, since items is used here as a raw list.
        for (LastModifiedItem item : (List<LastModifiedItem>) worker.items) names.add(item.entry.file.getName());
        return names;
    }

    @Test
    public void scanListsAJustTouchedFileAndNotAnOldOne() throws Exception {
        // Three days old, which this test expects to fall outside the default age window, while
        // the file touched now falls inside it.
        touch("old.txt", 3 * 1440);
        touch("new.txt", 0);

        worker.buildData();

        assertEquals(List.of("new.txt"), found());
        // The item's timestamp must be within one minute (60000 ms) of now, matching a file
        // touched moments ago.
        assertTrue(System.currentTimeMillis() - ((LastModifiedItem) worker.items.get(0)).getTimestamp() < 60000);
    }

    @Test
    public void ageBoundsFolderSwitchAndNewestFirst() throws Exception {
        // Ages are stored as strings, and the expected result shows they count minutes: fresh.txt
        // at 0 is under 5 and twohours.txt at 120 is over 60, so both drop out, while 10 and 20
        // stay.
        sdm.getPreferences().edit().putString("lastmodified.minage", "5").putString("lastmodified.maxage", "60").commit();
        touch("fresh.txt", 0);
        touch("ten.txt", 10);
        // Puts more than a second between the entry changes of ten.txt and twenty.txt, so the
        // change times used for ordering cannot tie.
        Thread.sleep(1100);
        touch("twenty.txt", 20);
        touch("twohours.txt", 120);

        worker.buildData();

        // Bounds go by mtime, the order by the time the file's entry changed: twenty.txt came last
        assertEquals(List.of("twenty.txt", "ten.txt"), found());

        // With filesonly off, folders are listed too, so "lm" appears because creating files
        // changed its entry; minage 0 readmits fresh.txt.
        sdm.getPreferences().edit().putBoolean("lastmodified.filesonly", false).putString("lastmodified.minage", "0").commit();
        worker.buildData();
        assertTrue(found().contains("lm"));
        assertTrue(found().contains("fresh.txt"));
    }

    @Test
    public void aLastModifiedExcludeKeepsItsFilesOut() throws Exception {
        assertTrue(new File(base, "keep").mkdir());
        touch("keep/a.txt", 0);
        touch("b.txt", 0);
        // The exclude covers the subfolder path, so a.txt beneath it is dropped while b.txt beside
        // it stays.
        Exclude exclude = new Exclude(new File(base, "keep").getPath());
        exclude.addTag(ExcludeTag.LASTMODIFIED);
        sdm.getExcludesManager().addOrUpdate(exclude);

        worker.buildData();

        assertEquals(List.of("b.txt"), found());
    }
}
