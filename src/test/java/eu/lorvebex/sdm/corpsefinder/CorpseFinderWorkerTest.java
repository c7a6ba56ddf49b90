/*
 * Worker-level CorpseFinder tests with no UI. setUp installs com.example.notes and writes
 * Android/data files for notes and for an uninstalled com.example.gone. scan() stages and builds
 * synchronously on the test thread and returns the worker. The tests cover deletion and its
 * statistics, a scheduled scan-and-clean through the service's task list, and excludes. They also
 * cover clutter keepers, turning off the app-data scanner, and whether the odex scan leaves child
 * processes behind.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.delete.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CorpseFinderWorkerTest {
    private SDMContext sdm;
    private SDMService service;
    private File data;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContext(ClutterDatabase.class);
        TestHost.installApp("com.example.notes");
        data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        write(new File(data, "com.example.notes/files/a.txt"), "notes");
        write(new File(data, "com.example.gone/files/b.txt"), "leftover");
        service = Robolectric.buildService(SDMService.class).create().get();
    }

    private static void write(File file, String text) throws Exception {
        // The parent may already exist from an earlier write into the same folder, so either an
        // existing directory or a successful mkdirs passes.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private CorpseFinderWorker scan() {
        CorpseFinderWorker worker = (CorpseFinderWorker) service.getWorker(CorpseFinderWorker.class);
        worker.stage();
        worker.buildData();
        // buildData() runs to completion here, so the worker must not still report running.
        assertFalse(worker.isRunning());
        return worker;
    }

    private static List<String> names(CorpseFinderWorker worker) {
        List<String> names = new ArrayList<>();
        for (CorpseItem item : (List<CorpseItem>) worker.getItemsCopy()) names.add(item.file.file.getName());
        return names;
    }

    @Test
    public void scanFindsLeftoverOfRemovedAppAndDeleteRemovesIt() {
        CorpseFinderWorker worker = scan();
        assertEquals(List.of("com.example.gone"), names(worker));
        CorpseItem item = (CorpseItem) worker.getItemsCopy().get(0);
        assertEquals(CorpseType.APPDATA, item.type);
        // The leftover item carries two child entries under the gone folder.
        assertEquals(2, item.children.size());

        long before = sdm.getPreferences().getLong("statistics.total.cleaned", 0);
        worker.deleteSelection(worker.getItemsCopy());
        assertFalse(new File(data, "com.example.gone").exists());
        assertTrue(new File(data, "com.example.notes/files/a.txt").exists());
        assertTrue(worker.hasNoItems());
        // The cleaned total must grow by at least 8, the byte length of "leftover" in b.txt.
        assertTrue(sdm.getPreferences().getLong("statistics.total.cleaned", 0) >= before + 8);
    }

    @Test
    public void scheduledScanAndCleanRunThroughTheService() throws Exception {
        // A scheduler spec with scan then clean actions is turned into a task bundle and passed to
        // onStartCommand under service.tasklist, the same path a scheduled run takes.
        CorpseFinderScheduler spec = new CorpseFinderScheduler();
        spec.actions.add(new SchedulerParcel("corpsefinder.scan"));
        spec.actions.add(new SchedulerParcel("corpsefinder.clean"));
        ArrayList<Bundle> tasks = new ArrayList<>();
        tasks.add(spec.build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDMService.class);
        intent.putParcelableArrayListExtra("service.tasklist", tasks);
        service.onStartCommand(intent, 0, 1);
        File gone = new File(data, "com.example.gone");
        // The scheduled work finishes asynchronously, so the test polls up to 100 times at 100 ms
        // (about 10 s) for the folder to vanish.
        for (int i = 0; i < 100 && gone.exists(); i++) Thread.sleep(100);
        assertFalse(gone.exists());
        assertTrue(new File(data, "com.example.notes").exists());
    }

    @Test
    public void excludedChildSurvivesDeletionOfItsLeftover() throws Exception {
        write(new File(data, "com.example.gone/keep/k.txt"), "keep");
        write(new File(data, "com.example.gone/cache/c.txt"), "cache");
        // The exclude names k.txt by a path relative to the data folder; the test expects that to
        // match the file under Android/data.
        sdm.getExcludesManager().addOrUpdate(exclude("com.example.gone/keep/k.txt"));
        CorpseFinderWorker worker = scan();
        CorpseItem item = (CorpseItem) worker.getItemsCopy().get(0);
        // An excluded file must not appear among the leftover's children.
        for (FileEntry child : item.children) assertFalse(child.file.getPath().contains("keep"));
        worker.deleteSelection(worker.getItemsCopy());
        // Deletion removes the other children but spares k.txt, so the gone folder itself stays.
        assertTrue(new File(data, "com.example.gone/keep/k.txt").exists());
        assertFalse(new File(data, "com.example.gone/files").exists());
        assertFalse(new File(data, "com.example.gone/cache").exists());
    }

    @Test
    public void clutterKeepersAreListedOnlyWhenNotHidden() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/img.jpg"), "img");
        // With default preferences the WhatsApp folder is not listed as a leftover.
        assertFalse(names(scan()).contains("WhatsApp"));
        sdm.getPreferences().edit().putBoolean("corpsefinder.keepers.hide", false).commit();
        CorpseFinderWorker worker = scan();
        assertTrue(names(worker).contains("WhatsApp"));
        for (CorpseItem item : (List<CorpseItem>) worker.getItemsCopy()) {
            // Once keepers are shown, the WhatsApp item is listed but marked ignored.
            if (item.file.file.getName().equals("WhatsApp")) assertTrue(item.ignored);
        }
    }

    @Test
    public void disabledAppDataScannerFindsNothing() {
        sdm.getPreferences().edit().putBoolean("corpsefinder.appdata", false).commit();
        // With the app-data scanner off, even the unowned gone folder is not reported.
        assertTrue(names(scan()).isEmpty());
    }

    @Test
    public void dalvikCacheScanLeavesNoShellOpen() throws Exception {
        sdm.getPreferences().edit().putBoolean("corpsefinder.odex", true).commit();
        Set<Long> before = new HashSet<>();
        // The PIDs of existing child processes are recorded, so only processes started by the scan
        // are counted afterwards.
        ProcessHandle.current().children().forEach(p -> before.add(p.pid()));
        scan();
        // opened starts at 1 so the loop runs at least once. It polls up to 50 times at 100 ms for
        // new child processes to exit.
        long opened = 1;
        for (int i = 0; i < 50 && opened > 0; i++) {
            Thread.sleep(100);
            opened = ProcessHandle.current().children().filter(p -> !before.contains(p.pid())).count();
        }
        assertEquals(0, opened);
    }

    private static Exclude exclude(String path) {
        Exclude exclude = new Exclude(path);
        exclude.addTag(ExcludeTag.CORPSEFINDER);
        return exclude;
    }
}
