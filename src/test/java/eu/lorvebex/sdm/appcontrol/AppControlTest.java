/*
 * Robolectric tests for the app-control worker's list, covering sort order, excludes and the
 * system-package filter. setUp installs two shadow packages whose labels, sizes and times are
 * crossed, so each sort mode puts a different package first, and then fetches the worker from a
 * freshly created service. scan() rebuilds the worker's data and keeps only this test's packages.
 * Each scan reads the preferences and excludes again, so the test changes them between scans.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SDMService service;
    private AppControlWorker worker;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
        // Package zeta carries the label "Alpha App", the bigger size (3000 vs 1000), the later
        // install (3000 vs 2000) and the earlier update (1000 vs 2000), so Name, Size and
        // FirstInstall put it first while PackageName and LastUpdate put alpha first.
        install("com.example.zeta", "Alpha App", 3000, 3000L, 1000L);
        install("com.example.alpha", "Zeta App", 1000, 2000L, 2000L);
        service = Robolectric.buildService(SDMService.class).create().get();
        worker = (AppControlWorker) service.getWorker(AppControlWorker.class);
    }

    private PackageInfo install(String pkg, String label, int apkSize, long installed, long updated) throws Exception {
        PackageInfo pi = TestHost.appWithApk(pkg, label, apkSize);
        pi.firstInstallTime = installed;
        pi.lastUpdateTime = updated;
        shadowOf(app.getPackageManager()).installPackage(pi);
        return pi;
    }

    private List<AppEntry> scan() {
        // stage() must succeed before buildData(); a false result fails the test here instead of
        // giving an empty list.
        assertTrue(worker.stage());
        worker.buildData();
        List<AppEntry> found = new ArrayList<>();
        for (Object o : worker.getItemsCopy()) {
            // Only com.example. packages are kept, so other packages known to the shadow package
            // manager cannot take index 0.
            if (((AppEntry) o).packageName.startsWith("com.example.")) found.add((AppEntry) o);
        }
        return found;
    }

    private static AppEntry find(List<AppEntry> apps, String pkg) {
        for (AppEntry e : apps) if (e.packageName.equals(pkg)) return e;
        return null;
    }

    @Test
    public void sortModeOrdersTheListAndExcludesAndSystemAppsAreLeftOut() throws Exception {
        sortMode("Name");
        assertEquals("Alpha App", scan().get(0).label);
        sortMode("PackageName");
        assertEquals("com.example.alpha", scan().get(0).packageName);
        sortMode("Size");
        assertEquals("com.example.zeta", scan().get(0).packageName);
        sortMode("LastUpdate");
        assertEquals("com.example.alpha", scan().get(0).packageName);
        sortMode("FirstInstall");
        assertEquals("com.example.zeta", scan().get(0).packageName);

        // "Alpha Ap" is only part of zeta's label "Alpha App"; the test expects an APPCONTROL
        // exclude with that text to drop zeta from the next scan.
        Exclude exclude = new Exclude("Alpha Ap");
        exclude.addTag(ExcludeTag.APPCONTROL);
        service.getAppCore().getExcludesManager().addOrUpdate(exclude);
        assertNull(find(scan(), "com.example.zeta"));

        PackageInfo sys = install("com.example.sys", "Sys", 10, 0L, 0L);
        // The flag is set on the returned info and the package is installed again, so the package
        // manager reports it as a system app.
        sys.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(sys);
        assertNull(find(scan(), "com.example.sys"));
        service.getAppCore().getPreferences().edit().putBoolean("appcontrol.getSystemPackages", true).commit();
        // Once appcontrol.getSystemPackages is true the system app is listed, and it comes back
        // already selected.
        assertTrue(find(scan(), "com.example.sys").selected);
    }

    private void sortMode(String mode) {
        // commit() writes synchronously, so the next scan() sees the new mode.
        service.getAppCore().getPreferences().edit().putString("appcontrol.sortmode", mode).commit();
    }
}
