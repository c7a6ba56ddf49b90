/*
 * Tests the databases worker directly, with no UI. setUp creates a rootless context, installs one
 * package and creates the service, so getWorker returns the same worker the service uses. The
 * first two tests call buildData synchronously and read worker.items; the vacuum test then passes
 * a copy of the items to vacuum. The last test sends a scheduled scan-then-clean task list through
 * onStartCommand and polls until the work has finished.
 */
package eu.lorvebex.sdm.databases;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabasesWorkerTest {
    private SDMContext sdm;
    private File data;
    private SDMService service;
    private DatabasesWorker worker;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContextWithoutRoot();
        data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        TestHost.installApp("com.example.notes");
        service = Robolectric.buildService(SDMService.class).create().get();
        worker = (DatabasesWorker) service.getWorker(DatabasesWorker.class);
    }

    /**
     * Creates a fragmented database at a path relative to Android/data, so tests can choose an
     * owning package through the first path segment.
     */
    private File database(String path) throws Exception {
        return TestHost.fragmentedDatabase(new File(data, path));
    }

    /**
     * A TreeSet gives sorted, duplicate-free names, so the assertions do not depend on the order
     * of scan results.
     */
    private Set<String> found() {
        Set<String> names = new TreeSet<>();
        for (DatabaseFile db : (List<DatabaseFile>) worker.items) names.add(db.file.file.getName());
        return names;
    }

    @Test
    public void vacuumShrinksADatabaseWithFreePages() throws Exception {
        File db = database("com.example.notes/databases/notes.db");
        long before = db.length();

        worker.buildData();

        // Only one database exists, and its owner resolves to the installed package.
        assertEquals(1, worker.items.size());
        DatabaseFile item = (DatabaseFile) worker.items.get(0);
        assertEquals("com.example.notes", item.getPackageName());
        assertTrue(worker.hasRemovableItems());

        worker.vacuum(worker.getItemsCopy());

        assertTrue(db.length() < before / 10);
        // modified holds the bytes saved; for example, a file going from 40960 to 4096 bytes must
        // record 36864.
        assertEquals(before - db.length(), (long) item.modified);
        // The item's size is refreshed to the new file length rather than keeping the scanned one.
        assertEquals(db.length(), item.getSize());
        // A vacuumed database no longer counts as removable, and the worker is no longer running
        // once vacuum returns.
        assertFalse(worker.hasRemovableItems());
        assertFalse(worker.isRunning());
    }

    @Test
    public void scanKeepsOwnedNotExcludedDatabasesBiggestFirst() throws Exception {
        // notes.db is fragmented and non-empty, while the other files are empty; each fixture
        // below stands for one case the scan must handle.
        database("com.example.notes/databases/notes.db");
        new File(data, "com.example.notes/databases/small.db").createNewFile();
        // The journal file sits beside notes.db but does not end in .db, so it should not be
        // listed.
        new File(data, "com.example.notes/databases/notes.db-journal").createNewFile();
        new File(data, "com.example.notes/databases/skip.db").createNewFile();
        // com.example.gone is never installed, so orphan.db has no owner.
        new File(data, "com.example.gone/databases").mkdirs();
        new File(data, "com.example.gone/databases/orphan.db").createNewFile();
        // "/skip.db" tagged DATABASES is an exclude that applies to this tool only.
        Exclude exclude = new Exclude("/skip.db");
        exclude.addTag(ExcludeTag.DATABASES);
        sdm.getExcludesManager().addOrUpdate(exclude);

        worker.buildData();

        // Only owned, non-excluded .db files survive: the journal, the excluded file and the
        // orphan are all dropped.
        assertEquals(Set.of("notes.db", "small.db"), found());
        // Biggest first puts the non-empty notes.db ahead of the empty small.db.
        assertEquals("notes.db", ((DatabaseFile) worker.items.get(0)).file.file.getName());
    }

    @Test
    public void scheduledScanAndCleanRunThroughTheService() throws Exception {
        File db = database("com.example.notes/databases/notes.db");
        long before = db.length();
        DatabasesTask spec = new DatabasesTask();
        spec.actions.add(new SchedulerParcel("databases.scan"));
        spec.actions.add(new SchedulerParcel("databases.clean"));
        ArrayList<Bundle> tasks = new ArrayList<>();
        tasks.add(spec.build());
        // The task list travels under the "service.tasklist" extra, as one Bundle built from the
        // spec.
        service.onStartCommand(new Intent().putParcelableArrayListExtra("service.tasklist", tasks), 0, 1);
        // Polls up to 300 times 100 ms, or 30 s. The loop runs while the file is unchanged or the
        // worker is busy, because checking isRunning alone could end the wait before the scheduled
        // work starts.
        for (int i = 0; i < 300 && (db.length() == before || worker.isRunning()); i++) Thread.sleep(100);
        assertTrue(db.length() < before / 10);
        assertFalse(worker.isRunning());
    }
}
