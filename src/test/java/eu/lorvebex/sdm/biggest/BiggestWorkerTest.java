/*
 * Tests BiggestWorker's size tree without any UI. Each test writes files under big, points
 * biggest.searchpath there and calls buildData() directly. checkTree walks the result recursively
 * to prove the sizes add up. The second test checks that openDirectory only enters folders from
 * the scanned tree and lists them biggest first.
 */
package eu.lorvebex.sdm.biggest;

import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BiggestWorkerTest {
    private File base;
    private BiggestWorker worker;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        base = new File(Environment.getExternalStorageDirectory(), "big");
        sdm.getPreferences().edit().putString("biggest.searchpath", base.getAbsolutePath()).commit();
        // The worker comes from a directly created service, not a bound one, so buildData() can be
        // called on the test thread.
        worker = (BiggestWorker) Robolectric.buildService(SDMService.class).create().get().getWorker(BiggestWorker.class);
    }

    private void write(String path, int size) throws Exception {
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            // Each 'x' is one byte, so the file's length equals size.
            for (int i = 0; i < size; i++) w.write('x');
        }
    }

    /** Asserts that every folder's size is its own length plus its children's, and returns the tree's file bytes. */
    private long checkTree(FileNode node) {
        // A node's expected size starts from its own length() and adds each child's size. A folder
        // therefore counts its directory entry too, and a file, having no children, must equal its
        // length.
        long own = node.file.length();
        // Only real files add to the returned total, so directory entry lengths don't change the
        // byte count checked by the caller.
        long files = node.file.isFile() ? own : 0;
        for (FileNode child : (Iterable<FileNode>) node.children) {
            own += child.size;
            files += checkTree(child);
        }
        // The path serves as the failure message, naming the node whose size does not match.
        assertEquals(node.file.getPath(), own, node.size);
        return files;
    }

    @Test
    public void scanBuildsASizeTreeThatAddsUp() throws Exception {
        write("a.bin", 100);
        write("sub/b.bin", 300);
        write("sub/deep/c.bin", 50);
        write("sub/deep/d.bin", 70);

        worker.buildData();

        assertEquals(base, worker.rootItem.file);
        // 100 + 300 + 50 + 70 = 520 bytes of file data across the tree.
        assertEquals(520L, checkTree(worker.rootItem));
        // The root lists a.bin and sub. sub comes first because it holds 420 bytes against a.bin's
        // 100, and its two children are b.bin and deep.
        assertEquals(2, worker.items.size());
        FileNode sub = (FileNode) worker.items.get(0);
        assertEquals("sub", sub.file.getName());
        assertEquals(2, sub.children.size());
        assertFalse(worker.isRunning());
    }

    @Test
    public void browsingOpensOnlyScannedFoldersBiggestFirst() throws Exception {
        write("sub/deep/c.bin", 50);
        write("sub/deep/d.bin", 70);
        worker.buildData();

        // Opening deep lists d.bin (70 bytes) before c.bin (50 bytes).
        assertTrue(worker.openDirectory(new File(base, "sub/deep")));
        assertEquals("d.bin", ((FileNode) worker.items.get(0)).file.getName());
        assertEquals("c.bin", ((FileNode) worker.items.get(1)).file.getName());
        FileNode deep = worker.currentItem;
        // elsewhere was never scanned, so openDirectory returns false and leaves currentItem and
        // items unchanged.
        assertFalse(worker.openDirectory(new File(base, "elsewhere")));
        assertSame(deep, worker.currentItem);
        assertEquals(2, worker.items.size());
    }
}
