/*
 * Tests file listing and deletion on a small tree under external storage: sdmtest holds
 * dir/sub/a.txt with five bytes and an empty file named empty. HybridReader turns paths into
 * FileEntry objects, either by walking the tree or by parsing stat output lines, and
 * DeleterManager deletes entries, reporting -1 bytes when it refuses. Delete tests build their
 * entries through the entry helper, so reading and deleting are exercised together.
 */
package eu.lorvebex.sdm.tools.delete;

import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private SDMContext sdm;
    private File base;

    @Before
    public void setUp() throws Exception {
        sdm = TestHost.freshContext();
        base = new File(Environment.getExternalStorageDirectory(), "sdmtest");
        assertTrue(new File(base, "dir/sub").mkdirs());
        try (FileWriter w = new FileWriter(new File(base, "dir/sub/a.txt"))) {
            w.write("hello");
        }
        assertTrue(new File(base, "empty").createNewFile());
    }

    /**
     * Takes the first entry that listAll returns for the single added path; callers rely on that
     * entry being the path itself.
     */
    private FileEntry entry(File file) throws Exception {
        HybridReader reader = new HybridReader(sdm);
        reader.addFile(file);
        return (FileEntry) reader.listAll(false).get(0);
    }

    @Test
    public void listsFilesWithSizesAndTypes() throws Exception {
        HybridReader reader = new HybridReader(sdm);
        reader.addFile(base);
        Map<String, FileEntry> byName = new HashMap<>();
        for (FileEntry e : (List<FileEntry>) reader.listFollowLinks(false)) byName.put(e.file.getName(), e);
        // Four names, dir, sub, a.txt and empty, and not sdmtest itself, so the walk lists
        // everything below the added folder but not the folder.
        assertEquals(4, byName.size());
        assertTrue(byName.get("dir").isDirectory());
        assertTrue(byName.get("sub").isDirectory());
        assertTrue(byName.get("a.txt").isRegularFile());
        assertEquals(5L, (long) byName.get("a.txt").size);
        assertTrue(byName.get("empty").isEmpty());
        assertEquals(new File(base, "dir/sub/a.txt"), byName.get("a.txt").file);

        // The top level holds only dir and empty.
        assertEquals(2, reader.listTopLevel(false).size());
    }

    @Test
    public void parsesStatLinesOfFilesAndLinks() {
        // Fields are colon-separated and the name takes the rest of the line, so a path containing
        // a space and a colon survives intact: 644 becomes -rw-r--r--, 300 is the size, and 1500
        // seconds becomes 1500000 ms.
        FileEntry file = HybridReader.parseLine("644:regular file:2049:131074:0:0:300:512:8:1500:/x/a b:c");
        assertEquals(new File("/x/a b:c"), file.file);
        assertEquals(300L, (long) file.size);
        assertEquals(1500000L, file.modified.getTime());
        assertEquals("-rw-r--r--", file.getPermissionString());
        // parseLine returns null for a symbolic link, which only parseLineExtended handles; the
        // quoted target 'f' resolves against the link's folder /x, giving /x/f.
        assertNull(HybridReader.parseLine("777:symbolic link:1:2:0:0:1:512:0:1:'/x/l' -> 'f'"));
        FileEntry link = HybridReader.parseLineExtended("777:symbolic link:1:2:0:0:1:512:0:1:'/x/l' -> 'f'");
        assertTrue(link.isSymbolicLink());
        assertEquals(new File("/x/f"), link.target);
    }

    @Test
    public void deletesFileAndFolderTree() throws Exception {
        DeleterManager deleter = new DeleterManager(sdm);
        File file = new File(base, "dir/sub/a.txt");
        // Deleting a single file reports its 5 bytes.
        assertEquals(5L, deleter.delete(entry(file), false).bytes);
        assertFalse(file.exists());

        File dir = new File(base, "dir");
        assertTrue(new File(dir, "b.txt").createNewFile());
        // A non-negative count separates success from the -1 refusal; the sibling file empty,
        // outside dir, must survive.
        assertTrue(deleter.delete(entry(dir), true).bytes >= 0);
        assertFalse(dir.exists());
        assertTrue(new File(base, "empty").exists());
    }

    @Test
    public void nonRecursiveDeleteKeepsFullFolder() throws Exception {
        File dir = new File(base, "dir");
        // With recursion off, a folder that still has contents is left in place.
        new DeleterManager(sdm).delete(entry(dir), false);
        assertTrue(new File(dir, "sub/a.txt").exists());
    }

    @Test
    public void refusesReadOnlyPlaceWithoutRoot() throws Exception {
        // Without root, a volume registered over base with the ro option leaves the app no access,
        // so delete returns -1 and the file stays.
        TestHost.withoutRoot(sdm);
        StorageVolume readOnly = new StorageVolume();
        readOnly.mountPoint = base;
        readOnly.securityType = StorageSecurity.PUBLIC;
        readOnly.addOptions(new String[]{"ro"});
        sdm.getStorageManager().storages.add(readOnly);

        File file = new File(base, "dir/sub/a.txt");
        assertEquals(AccessLevel.NONE, FileOpsHelper.getAccessLevel(sdm, file));
        assertEquals(-1L, new DeleterManager(sdm).delete(entry(file), false).bytes);
        assertTrue(file.exists());
    }

    @Test
    public void refusesToDeleteAMountPoint() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Even recursively, deleting the external storage mount point itself is refused with -1
        // and the files below it are left.
        assertEquals(-1L, new DeleterManager(sdm).delete(entry(storage), true).bytes);
        assertTrue(new File(base, "dir/sub/a.txt").exists());
    }
}
