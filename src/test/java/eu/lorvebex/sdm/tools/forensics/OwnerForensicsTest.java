/*
 * Checks OwnerForensics, which classifies a path by LocationType and matches it to owning
 * packages, together with the clutter and hidden-cache databases it draws on. The fresh context
 * has com.example.notes installed, so its data folders have a live owner while paths naming a
 * missing package get none; getOwnerState is true for the installed package's folder and false for
 * leftovers and for a marked public folder. Further tests feed database updates of other versions
 * and check PathFilter exclusions for hidden-cache markers and per-package cache folders.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Build;
import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.filter.PathFilter;
import eu.lorvebex.sdm.tools.hiddencache.HiddenCacheDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OwnerForensicsTest {
    private SDMContext sdm;
    private File storage;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContext();
        storage = Environment.getExternalStorageDirectory();
        // Installing this package gives the owner lookups a live package to match.
        TestHost.installApp("com.example.notes");
    }

    @Test
    public void findsOwnerOfPackageDataFolder() {
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "Android/data/com.example.notes/files/a.txt"));
        assertEquals(LocationType.PUBLIC_DATA, result.location.type);
        assertEquals(1, result.matches.size());
        assertEquals("com.example.notes", ((Match) result.matches.get(0)).packageName);
        assertTrue(result.getOwnerState());

        // A folder named with a .external. prefix still resolves to the package named after the
        // prefix.
        OwnerResult external = new OwnerForensics(sdm).inspect(new File(storage, "Android/data/.external.com.example.notes"));
        assertEquals("com.example.notes", ((Match) external.matches.get(0)).packageName);
    }

    @Test
    public void leftoverOfRemovedPackageHasNoOwner() {
        // The obb folder names com.example.gone, which is not installed, so no match is produced.
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "Android/obb/com.example.gone/main.obb"));
        assertEquals(LocationType.PUBLIC_OBB, result.location.type);
        assertTrue(result.matches.isEmpty());
        assertFalse(result.getOwnerState());
    }

    @Test
    public void dexOfRemovedPackageInX86_64CacheHasNoOwner() {
        // CPU_ABI is set to x86_64 so that the device's ABI matches the dalvik-cache/x86_64 folder
        // used in the path below.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(Environment.getDataDirectory(), "dalvik-cache/x86_64/data@app@com.example.gone-1@base.apk@classes.dex"));
        assertEquals(LocationType.DALVIK_DEX, result.location.type);
        assertFalse(result.getOwnerState());
    }

    @Test
    public void clutterMarkerNamesOwnerOfPublicFolder() {
        // DCIM/Camera carries no package name, so the match found here comes from a clutter marker
        // rather than from the path.
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "DCIM/Camera/img.jpg"));
        assertEquals(LocationType.SDCARD, result.location.type);
        assertEquals("com.android.camera2", ((Match) result.matches.get(0)).packageName);
        assertTrue(result.extras.getBoolean("keeper"));
        assertFalse(result.getOwnerState());
    }

    @Test
    public void anUpdatedClutterDatabaseNamesNewOwnersAtOnce() throws Exception {
        // Rebuilding with ClutterDatabase.class gives a fresh clutter database; the finally block
        // does the same again to discard the version 2 update before other tests run.
        sdm = TestHost.freshContext(ClutterDatabase.class);
        try {
            File notes = new File(storage, "Notes/a.txt");
            assertTrue(new OwnerForensics(sdm).inspect(notes).matches.isEmpty());
            File update = new File(storage, "clutterDB.xml");
            // A version 2 document whose single marker maps the sdcard Notes folder to
            // com.example.notes; once it is applied, the same inspect call finds that owner
            // without rebuilding the context.
            Files.write(update.toPath(), ("<ClutterApps version=\"2\"><App pkg=\"com.example.notes\">"
                    + "<Marker loc=\"sdcard\" path=\"Notes\"/></App></ClutterApps>").getBytes("UTF-8"));
            assertTrue(ClutterDatabase.getInstance(sdm).updateFromFile(update));
            OwnerResult result = new OwnerForensics(sdm).inspect(notes);
            assertEquals(1, result.matches.size());
            assertEquals("com.example.notes", ((Match) result.matches.get(0)).packageName);
        } finally {
            TestHost.freshContext(ClutterDatabase.class);
        }
    }

    @Test
    public void databasesOfAnotherVersionAreRefusedAndTheOldOnesKept() throws Exception {
        File update = new File(storage, "clutterDB.xml");
        // A version 3 clutter document is refused, and the later camera assert shows the existing
        // clutter data was kept.
        Files.write(update.toPath(), ("<ClutterApps version=\"3\"><App pkg=\"com.example.notes\">"
                + "<Marker loc=\"sdcard\" path=\"DCIM/Camera\"/></App></ClutterApps>").getBytes("UTF-8"));
        assertFalse(ClutterDatabase.getInstance(sdm).updateFromFile(update));
        File hcdb = new File(storage, "HCDB.xml");
        Files.write(hcdb.toPath(), ("<HCDB version=\"3\"><App pkg=\"com.whatsapp\">"
                + "<Marker loc=\"sdcard\" regex=\"WhatsApp/Media\"/></App></HCDB>").getBytes("UTF-8"));
        // The version 3 hidden-cache document is refused too, and the exclusion asserted below is
        // the one that already held before.
        assertFalse(HiddenCacheDatabase.getInstance(sdm).updateFrom(hcdb));
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "DCIM/Camera/img.jpg"));
        assertEquals("com.android.camera2", ((Match) result.matches.get(0)).packageName);
        String root = storage.getAbsolutePath() + "/";
        assertTrue(new PathFilter(sdm).isExcludedPath("com.whatsapp", root + "WhatsApp/.Shared/tmp.jpg", root, LocationType.SDCARD));
    }

    @Test
    public void hiddenCacheMarkersAndCacheFoldersAreFiltered() {
        PathFilter filter = new PathFilter(sdm);
        String root = storage.getAbsolutePath() + "/";
        // The package's .Shared folder is excluded but its Media folder is not; the root argument
        // is the location's base, and the path is judged below it.
        assertTrue(filter.isExcludedPath("com.whatsapp", root + "WhatsApp/.Shared/tmp.jpg", root, LocationType.SDCARD));
        assertFalse(filter.isExcludedPath("com.whatsapp", root + "WhatsApp/Media/img.jpg", root, LocationType.SDCARD));
        String data = root + "Android/data/";
        // Under Android/data, a cache folder inside the package's own folder is excluded even when
        // the path goes deeper below it.
        assertTrue(filter.isExcludedPath("com.example.notes", data + "com.example.notes/cache/x/y", data, LocationType.PUBLIC_DATA));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownLocationKeyIsRejected() {
        // An unknown key throws IllegalArgumentException rather than returning null.
        LocationType.fromKey("nowhere");
    }
}
