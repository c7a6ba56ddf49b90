/*
 * UI test of the biggest-files screen driven through the main activity. setUp writes a single file
 * at big/sub/b.bin, points biggest.searchpath at big, binds the service and opens the activity on
 * BiggestFragment. The test presses go and waits for the worker. It then taps into sub, goes back
 * up with the back key and long-clicks a row, which swaps the content frame to the explorer.
 */
package eu.lorvebex.sdm.biggest;

import android.app.Application;
import android.os.Environment;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.explorer.ExplorerWorker;
import eu.lorvebex.sdm.tools.delete.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static eu.lorvebex.sdm.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BiggestFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SDMService service;
    private BiggestWorker worker;
    private SDMMainActivity activity;
    private BiggestFragment fragment;
    private File base;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        base = new File(Environment.getExternalStorageDirectory(), "big");
        assertTrue(new File(base, "sub").mkdirs());
        try (FileWriter w = new FileWriter(new File(base, "sub/b.bin"))) {
            w.write("bytes");
        }
        // The search path is committed before the service is bound and the screen starts, so the
        // scan covers only the big folder.
        sdm.getPreferences().edit().putString("biggest.searchpath", base.getAbsolutePath()).commit();
        service = Launcher.bindService();
        worker = (BiggestWorker) service.getWorker(BiggestWorker.class);
        activity = TestHost.startOn(BiggestFragment.class);
        fragment = (BiggestFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    @Test
    public void browsesTheTreeAndOpensAnItemInExplorer() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        TestHost.waitFor(worker);
        // big holds only the sub folder, so the root listing has one row.
        assertEquals(1, fragment.biggestAdapter.getCount());

        // A tap opens the row's folder: currentItem moves to sub and the adapter now lists sub's
        // children.
        fragment.listView.performItemClick(fragment.listView.getChildAt(0), 0, 0);
        idle();
        assertEquals(new File(base, "sub"), worker.currentItem.file);
        assertEquals("b.bin", ((FileNode) fragment.biggestAdapter.getItem(0)).file.getName());
        // Back moves up one level to big instead of leaving the screen.
        activity.onBackPressed();
        idle();
        assertEquals(base, worker.currentItem.file);
        assertEquals("sub", ((FileNode) fragment.biggestAdapter.getItem(0)).file.getName());

        // A long click replaces the fragment in content_frame with the explorer. The explorer
        // lists big, whose only entry is sub.
        fragment.listView.getChildAt(0).performLongClick();
        idle();
        ExplorerFragment explorer = (ExplorerFragment) activity.fragmentManager.a(R.id.content_frame);
        ExplorerWorker explorerWorker = (ExplorerWorker) service.getWorker(ExplorerWorker.class);
        // The explorer loads its listing on its own worker, so the test waits for that worker
        // before reading the adapter.
        TestHost.waitFor(explorerWorker);
        assertEquals(1, explorer.adapter.getCount());
        assertEquals(new File(base, "sub"), ((FileEntry) explorer.adapter.getItem(0)).file);
    }
}
