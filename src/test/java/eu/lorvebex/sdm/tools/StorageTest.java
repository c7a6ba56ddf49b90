/*
 * Checks storage discovery. StorageManager2.detectStorages builds the volume list and path lists
 * from the sandbox's external storage, while StorageLocator maps volume folders to and from
 * Storage Access Framework tree URIs and checks persisted URI grants. Since SDMContext is a
 * singleton, each test reruns detection or refresh before reading state, so results match the
 * current Robolectric environment.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.storage.StorageLocator;
import eu.lorvebex.sdm.tools.storage.StorageManager2;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;
import eu.lorvebex.sdm.tools.storage.VolumeLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void primaryVolumeIsPublicAndWritable() {
        File external = Environment.getExternalStorageDirectory();
        StorageManager2 manager = SDMContext.getInstance(app).getStorageManager();
        // SDMContext is a singleton that may have been built in an earlier test's sandbox
        manager.detectStorages();
        StorageVolume primary = null;
        // The primary volume is picked by comparing mount points with Environment's external
        // directory; no match leaves primary null and fails the next assert.
        for (StorageVolume volume : manager.storages) {
            if (volume.mountPoint.equals(external)) primary = volume;
        }
        assertNotNull(primary);
        assertEquals(VolumeLocation.PRIMARY, primary.location);
        assertEquals(StorageSecurity.PUBLIC, primary.securityType);
        assertTrue(primary.isWritable());
    }

    @Test
    public void pathListsFollowANewDetection() throws Exception {
        StorageManager2 manager = SDMContext.getInstance(app).getStorageManager();
        manager.detectStorages();
        // Reading the path list before the directory moves fills any list the manager caches, so
        // the final assert shows that a second detection replaces it.
        manager.getUnsharedPublicPaths();
        File moved = java.nio.file.Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(moved.toPath());
        manager.detectStorages();
        assertTrue(manager.getUnsharedPublicPaths().contains(moved));
    }

    @Test
    public void treeUrisMapToVolumePathsAndGrantsCoverTheirSubtree() throws Exception {
        Context context = SDMContext.getInstance(app).context;
        File sd = new File("/storage/1A2B-3C4D");
        // Registers an extra volume mounted at /storage/1A2B-3C4D with description "SD card" and
        // uuid 1A2B-3C4D in the shadow StorageManager; refresh must follow so the locator sees it.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new android.os.storage.StorageVolume(
                "public:8,1", sd, sd, "SD card", false, true, false, false, false, 0, Process.myUserHandle(), null, "1A2B-3C4D", "mounted"));
        StorageLocator locator = SDMContext.getInstance(app).getVolumeMapper();
        locator.refresh();
        // A document id of the uuid plus a colon and an empty relative path names the volume root;
        // "1A2B-3C4D:DCIM" names the DCIM folder below it.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1A2B-3C4D:");
        assertEquals(tree, locator.getDocumentUri(sd));
        assertEquals(new File(sd, "DCIM"), locator.resolve(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1A2B-3C4D:DCIM")));
        assertEquals("SD card", locator.getDisplayName(sd));
        // No grant is held yet; once a persistable read and write grant is taken on the root tree,
        // files below the root count as covered.
        assertFalse(locator.hasUriPermission(new File(sd, "DCIM/a.jpg")));
        context.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        assertTrue(locator.hasUriPermission(new File(sd, "DCIM/a.jpg")));
        // /storage/1A2B-3C4Dx shares the root's string prefix but is a different folder, so this
        // case fails any check that compares paths as plain string prefixes.
        assertFalse(locator.hasUriPermission(new File(sd.getPath() + "x/a.jpg")));
    }
}
