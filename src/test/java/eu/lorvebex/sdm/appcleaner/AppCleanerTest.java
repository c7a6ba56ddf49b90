/*
 * Tests the AppCleaner worker directly, against a service that is created but not bound, with no
 * screen shown. setUp writes a fixed tree of files under one package's private data dir and its
 * Android/data dir, then installs that package. scan stages the worker, builds its data and picks
 * out the package's AppJunk, or null when the scan left it out. The tests cover listing and
 * deleting the junk, a scheduled scan-and-clean through onStartCommand, the rootless path with a
 * system cache size, and the cache-age and exclude filters. They also cover the two comparators.
 */
package eu.lorvebex.sdm.appcleaner;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.content.pm.PackageStats;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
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
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppCleanerTest {
    // HCDB.xml has a public_data marker for this package: files/Telegram/Telegram Temp
    private static final String PKG = "org.telegram.messenger";
    private final Application app = RuntimeEnvironment.getApplication();
    private SDMService service;
    private AppCleanerWorker worker;
    private File priv;
    private File pub;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
        // priv sits beside the app's own data dir and becomes the package's dataDir, so the worker
        // reads it as the private data.
        priv = new File(app.getDataDir().getParentFile(), PKG);
        pub = new File(Environment.getExternalStorageDirectory(), "Android/data/" + PKG);
        // Junk sizes are a.tmp 5, b.tmp 3, c.tmp 7 and d.tmp 2 bytes, 17 in all, the lower bound
        // later asserted for statistics.total.cleaned; keep.txt and other.txt lie outside the
        // cache and marker folders and must survive.
        write(new File(priv, "cache/a.tmp"), "12345");
        write(new File(priv, "cache/sub/b.tmp"), "123");
        write(new File(priv, "files/keep.txt"), "keep");
        write(new File(pub, "cache/c.tmp"), "1234567");
        write(new File(pub, "files/Telegram/Telegram Temp/d.tmp"), "12");
        write(new File(pub, "files/Telegram/other.txt"), "1");
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.dataDir = priv.getAbsolutePath();
        pi.applicationInfo.nonLocalizedLabel = "Telegram";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // Created without binding, so each test calls the worker's stage, buildData and
        // deleteSelected itself.
        service = Robolectric.buildService(SDMService.class).create().get();
        worker = (AppCleanerWorker) service.getWorker(AppCleanerWorker.class);
    }

    private static void write(File file, String text) throws Exception {
        // An existing parent dir is accepted, so several files can go into one folder.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /**
     * stage must return true before buildData runs; returning null when PKG is missing lets tests
     * assert that a filter dropped the app.
     */
    private AppJunk scan() {
        assertTrue(worker.stage());
        worker.buildData();
        for (Object o : worker.getItemsCopy()) {
            if (((AppJunk) o).packageName.equals(PKG)) return (AppJunk) o;
        }
        return null;
    }

    /**
     * Root-found and public entries are merged by file name into a sorted set, so the asserted
     * sets compare without order; folders such as sub and Telegram Temp count as entries of their
     * own.
     */
    private static Set<String> names(AppJunk junk) {
        Set<String> names = new TreeSet<>();
        for (FileEntry e : junk.rootFiles) names.add(e.file.getName());
        for (FileEntry e : junk.publicFiles) names.add(e.file.getName());
        return names;
    }

    @Test
    public void lockedWorkerSaysRequiresProThenScansAndCleansCaches() throws Exception {
        // Locked: checkUnlocked(false) is false and sets the worker's progress title to
        // requires_pro, yet scanning and deleting below still run.
        assertFalse(service.getAppCore().checkUnlocked(false));
        assertEquals(app.getString(R.string.requires_pro), worker.progress.title);

        AppJunk junk = scan();
        assertEquals("Telegram", junk.getDisplayName());
        assertEquals(new TreeSet<>(List.of("a.tmp", "b.tmp", "c.tmp", "d.tmp", "sub", "Telegram Temp")), names(junk));

        List selection = new ArrayList();
        selection.add(junk);
        // The worker is staged again before deleting, as before buildData.
        worker.stage();
        worker.deleteSelected(selection);
        assertFalse(new File(priv, "cache/a.tmp").exists());
        assertFalse(new File(priv, "cache/sub").exists());
        assertFalse(new File(pub, "cache/c.tmp").exists());
        assertFalse(new File(pub, "files/Telegram/Telegram Temp").exists());
        assertTrue(new File(priv, "files/keep.txt").exists());
        assertTrue(new File(pub, "files/Telegram/other.txt").exists());
        // The cleaned entry is dropped from the worker's items.
        assertFalse(worker.getItemsCopy().contains(junk));
        // At least 17 = 5 + 3 + 7 + 2 bytes deleted.
        assertTrue(service.getAppCore().getPreferences().getLong("statistics.total.cleaned", 0) >= 17);
    }

    @Test
    public void scheduledScanAndCleanRunThroughTheService() throws Exception {
        AppcleanerJobBuilder spec = new AppcleanerJobBuilder();
        spec.actions.add(new SchedulerParcel("appcleaner.scan"));
        spec.actions.add(new SchedulerParcel("appcleaner.clean"));
        ArrayList<Bundle> tasks = new ArrayList<>();
        tasks.add(spec.build());
        // One task bundle carries the scan action, then the clean action, in that order.
        service.onStartCommand(new Intent().putParcelableArrayListExtra("service.tasklist", tasks), 0, 1);
        long end = System.currentTimeMillis() + 60000;
        // Polls every 100 ms for up to 60 s while c.tmp still exists or the worker still runs.
        while ((new File(pub, "cache/c.tmp").exists() || worker.isRunning()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(new File(priv, "cache/a.tmp").exists());
        assertFalse(new File(pub, "cache/c.tmp").exists());
        assertTrue(new File(priv, "files/keep.txt").exists());
    }

    @Test
    public void withoutRootTheSystemCacheSizeIsCountedAndFreedByTheSystem() throws Exception {
        // The service's start checks root in the background: let that end before answering "unavailable".
        service.getAppCore().getRootStatus();
        TestHost.withoutRoot(service.getAppCore());
        PackageStats stats = new PackageStats(PKG);
        // A 100000-byte system cache reported for the package; the cleaned statistic must reach at
        // least that.
        stats.cacheSize = 100000;
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(PKG, 0), stats);
        AppcleanerJobBuilder spec = new AppcleanerJobBuilder();
        spec.actions.add(new SchedulerParcel("appcleaner.scan"));
        spec.actions.add(new SchedulerParcel("appcleaner.clean"));
        ArrayList<Bundle> tasks = new ArrayList<>();
        tasks.add(spec.build());
        service.onStartCommand(new Intent().putParcelableArrayListExtra("service.tasklist", tasks), 0, 1);
        long end = System.currentTimeMillis() + 60000;
        while ((new File(pub, "cache/c.tmp").exists() || worker.isRunning()) && System.currentTimeMillis() < end) {
            // This loop also runs the main looper each round, so work the job posts there can
            // proceed.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(new File(pub, "cache/c.tmp").exists());
        // Private data is out of reach without root
        assertTrue(new File(priv, "cache/a.tmp").exists());
        // No entry remains after the clean, although a.tmp is still on disk.
        assertTrue(worker.getItemsCopy().isEmpty());
        assertTrue(service.getAppCore().getPreferences().getLong("statistics.total.cleaned", 0) >= 100000);
    }

    @Test
    public void youngFilesAndExcludedFilesAreNotListed() throws Exception {
        // Cache age is in days and counts from the change time; the files here were just made.
        service.getAppCore().getPreferences().edit().putInt("appcleaner.cache.age", 1).commit();
        // A one-day minimum age leaves none of the just-written files, so no entry for the
        // package.
        assertNull(scan());
        // 30 days overflowed an int multiplication and let every file through
        service.getAppCore().getPreferences().edit().putInt("appcleaner.cache.age", 30).commit();
        assertNull(scan());

        // Age 0 lets fresh files through again, so only the exclude below narrows the set.
        service.getAppCore().getPreferences().edit().putInt("appcleaner.cache.age", 0).commit();
        // The APPCLEANER-tagged exclude on cache/sub removes sub and b.tmp inside it; the other
        // four entries stay.
        Exclude exclude = new Exclude("cache/sub");
        exclude.addTag(ExcludeTag.APPCLEANER);
        service.getAppCore().getExcludesManager().addOrUpdate(exclude);
        assertEquals(new TreeSet<>(List.of("a.tmp", "c.tmp", "d.tmp", "Telegram Temp")), names(scan()));
    }

    @Test
    public void excludedAppIsSkippedAndAppsSortBySizeOrName() throws Exception {
        // With this APPCLEANER exclude the scan yields no entry for the package at all.
        Exclude exclude = new Exclude("Telegr");
        exclude.addTag(ExcludeTag.APPCLEANER);
        service.getAppCore().getExcludesManager().addOrUpdate(exclude);
        assertNull(scan());

        // Built by hand just for the comparators: big has 50000 bytes of system cache, small
        // 40000, so size order puts big first.
        AppJunk big = new AppJunk("b.big");
        big.systemCacheSize = 50000;
        AppJunk small = new AppJunk("a.small");
        small.label = "Zed";
        small.systemCacheSize = 40000;
        List apps = new ArrayList(List.of(small, big));
        apps.sort(new AppJunkSizeComparator());
        assertEquals(List.of(big, small), apps);
        apps.sort(new AppJunkNameComparator());
        // Name order also puts big first: small sorts by its label Zed, not by its package
        // a.small.
        assertEquals(List.of(big, small), apps);
    }
}
