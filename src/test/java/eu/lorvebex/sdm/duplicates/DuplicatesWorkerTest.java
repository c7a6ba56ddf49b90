/*
 * Tests the duplicates worker directly. setUp keeps the ServiceController rather than only the
 * service, so schedule can later send a start intent through it; the worker comes from that
 * service. Each test writes small files under "dup" and runs buildData or a scheduled
 * scan-and-clean. The tests check grouping and the summary title, that a scheduled clean keeps the
 * shortest path, the results of each autoselection mode, and that deletion neither removes the
 * last copy nor treats hard links as duplicates.
 */
package eu.lorvebex.sdm.duplicates;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DuplicatesWorkerTest {
    private SDMContext sdm;
    private File base;
    private ServiceController<SDMService> service;
    private DuplicatesWorker worker;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContextWithoutRoot();
        base = new File(Environment.getExternalStorageDirectory(), "dup");
        service = Robolectric.buildService(SDMService.class).create();
        worker = (DuplicatesWorker) service.get().getWorker(DuplicatesWorker.class);
    }

    private File write(String path, String text) throws Exception {
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    private List<String> found() {
        List<String> paths = new ArrayList<>();
        // Paths relative to base, sorted naturally, so assertions do not depend on the order of
        // scan results.
        for (DuplicateFile f : (List<DuplicateFile>) worker.items) paths.add(f.file.getAbsolutePath().substring(base.getAbsolutePath().length()));
        paths.sort(null);
        return paths;
    }

    /** Runs a scheduled spec the way SchedulerReceiver hands it to the service, and waits for it. */
    private void schedule(int mode) throws Exception {
        DuplicatesScheduler spec = new DuplicatesScheduler();
        spec.actions.add(new SchedulerParcel("duplicates.scan"));
        SchedulerParcel clean = new SchedulerParcel("duplicates.clean");
        // The clean action carries the autoselection mode in its extras; the scan action needs
        // none.
        clean.extras.putInt("duplicates.autoselection.mode", mode);
        spec.actions.add(clean);
        ArrayList<Bundle> tasks = new ArrayList<>();
        tasks.add(spec.build());
        service.withIntent(new Intent().putExtra("origin", "Scheduler").putParcelableArrayListExtra("service.tasklist", tasks)).startCommand(0, 1);
        // Formatting the freed message with an empty amount and trimming it leaves its fixed text,
        // which the final progress title ends with once the clean is done.
        String freed = sdm.context.getString(R.string.x_have_been_freed, "").trim();
        // String.valueOf turns a still-null title into "null" instead of throwing; the wait is at
        // most 300 × 50 ms, or 15 s.
        for (int i = 0; i < 300 && !String.valueOf(worker.progress.title).endsWith(freed); i++) Thread.sleep(50);
        assertTrue(worker.progress.title.endsWith(freed));
    }

    @Test
    public void scanGroupsEqualFilesAndNotASameSizeOtherFile() throws Exception {
        write("a/x.bin", "hello world");
        write("b/y.bin", "hello world");
        // "hello_world" is the same 11 bytes long but differs in content, and "abc" has no
        // partner, so neither joins the group.
        write("c/z.bin", "hello_world");
        write("d/lone.bin", "abc");

        worker.buildData();

        assertEquals(List.of("/a/x.bin", "/b/y.bin"), found());
        assertEquals(1, worker.getGroupCount());
        // Two copies form one group with one surplus copy.
        assertEquals(1, worker.duplicateCount);
        // The space that deleting would free: one copy of 11 bytes
        assertEquals(sdm.context.getString(R.string.x_space_in_x_items, Formatter.formatFileSize(sdm.context, 11), 1), worker.progress.title);
    }

    @Test
    public void scheduledCleanKeepsShortestPathOfEachGroup() throws Exception {
        // One group of three x.bin files at depths 0, 1 and 2, and one group of two y.bin files.
        write("x.bin", "one");
        write("p/q/x.bin", "one");
        write("p/x.bin", "one");
        write("y.bin", "second group");
        write("p/y.bin", "second group");

        schedule(4);

        // Mode 4 keeps the shallowest file of each group and deletes the rest.
        assertTrue(new File(base, "x.bin").exists());
        assertTrue(new File(base, "y.bin").exists());
        assertFalse(new File(base, "p/x.bin").exists());
        assertFalse(new File(base, "p/q/x.bin").exists());
        assertFalse(new File(base, "p/y.bin").exists());
        // Deleted files leave the items; the survivors are alone in their groups, so nothing is
        // listed and no group remains.
        assertEquals(List.of(), found());
        assertEquals(0, worker.getGroupCount());
    }

    @Test
    public void autoselectionRulesKeepOnePerGroup() throws Exception {
        write("deep/er/a.bin", "same");
        // Waiting over a second makes the modification times differ even where they are kept in
        // whole seconds: a.bin is older and deeper, b.bin newer and shallower.
        Thread.sleep(1100);
        write("b.bin", "same");
        worker.buildData();
        DuplicatesAutoSelector selector = new DuplicatesAutoSelector(sdm.context);
        List<DuplicateFile> items = worker.items;

        // Modes 1 to 4 are checked by the first selected file, so each picks a different one of
        // the two; mode 4 picks the deeper a.bin, in line with keeping the shortest path.
        assertEquals("a.bin", ((DuplicateFile) selector.select(1, items).get(0)).file.getName());
        assertEquals("b.bin", ((DuplicateFile) selector.select(2, items).get(0)).file.getName());
        assertEquals("b.bin", ((DuplicateFile) selector.select(3, items).get(0)).file.getName());
        assertEquals("a.bin", ((DuplicateFile) selector.select(4, items).get(0)).file.getName());
        // Mode 5 selects exactly one of the two, and mode 0 selects nothing.
        assertEquals(1, selector.select(5, items).size());
        assertEquals(0, selector.select(0, items).size());
    }

    @Test
    public void deleteNeverRemovesTheLastCopyAndHardLinksAreNoDuplicates() throws Exception {
        File x = write("x.bin", "data");
        File y = write("y.bin", "data");
        // link.bin is a hard link to x.bin, and zlink.bin a hard link to z.bin, so each pair
        // shares one file on disk.
        Files.createLink(new File(base, "link.bin").toPath(), x.toPath());
        write("z.bin", "zzzz");
        Files.createLink(new File(base, "zlink.bin").toPath(), new File(base, "z.bin").toPath());
        worker.buildData();
        // Links to the same file do not form a group: the z pair gives none, and only x.bin and
        // y.bin are listed in the one group.
        assertEquals(1, worker.getGroupCount());
        assertEquals(2, worker.items.size());

        // Passing every item of the group asks to remove all copies; both files and both items
        // remain.
        worker.deleteSelection(new ArrayList(worker.items));

        assertTrue(x.exists());
        assertTrue(y.exists());
        assertEquals(2, worker.items.size());
    }
}
