package eu.lorvebex.sdm.tools.forensics;

import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.tools.filter.PathFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
        TestHost.installApp("com.example.notes");
    }

    @Test
    public void findsOwnerOfPackageDataFolder() {
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "Android/data/com.example.notes/files/a.txt"));
        assertEquals(LocationType.PUBLIC_DATA, result.location.type);
        assertEquals(1, result.matches.size());
        assertEquals("com.example.notes", ((Match) result.matches.get(0)).packageName);
        assertTrue(result.getOwnerState());

        OwnerResult external = new OwnerForensics(sdm).inspect(new File(storage, "Android/data/.external.com.example.notes"));
        assertEquals("com.example.notes", ((Match) external.matches.get(0)).packageName);
    }

    @Test
    public void leftoverOfRemovedPackageHasNoOwner() {
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "Android/obb/com.example.gone/main.obb"));
        assertEquals(LocationType.PUBLIC_OBB, result.location.type);
        assertTrue(result.matches.isEmpty());
        assertFalse(result.getOwnerState());
    }

    @Test
    public void clutterMarkerNamesOwnerOfPublicFolder() {
        OwnerResult result = new OwnerForensics(sdm).inspect(new File(storage, "DCIM/Camera/img.jpg"));
        assertEquals(LocationType.SDCARD, result.location.type);
        assertEquals("com.android.camera2", ((Match) result.matches.get(0)).packageName);
        assertTrue(result.extras.getBoolean("keeper"));
        assertFalse(result.getOwnerState());
    }

    @Test
    public void hiddenCacheMarkersAndCacheFoldersAreFiltered() {
        PathFilter filter = new PathFilter(sdm);
        String root = storage.getAbsolutePath() + "/";
        assertTrue(filter.isExcludedPath("com.whatsapp", root + "WhatsApp/.Shared/tmp.jpg", root, LocationType.SDCARD));
        assertFalse(filter.isExcludedPath("com.whatsapp", root + "WhatsApp/Media/img.jpg", root, LocationType.SDCARD));
        String data = root + "Android/data/";
        assertTrue(filter.isExcludedPath("com.example.notes", data + "com.example.notes/cache/x/y", data, LocationType.PUBLIC_DATA));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownLocationKeyIsRejected() {
        LocationType.fromKey("nowhere");
    }
}
