/*
 * Robolectric test of the overview screen. setUp registers StatFs figures for the primary volume,
 * built from the host's own space in 4096-byte blocks, binds the service to take its worker, and
 * starts the activity on this screen. check runs an action, waits on the worker and returns the
 * list view. The test fills the list from the go view, then refills it from the check menu item
 * and expects the same row count.
 */
package eu.lorvebex.sdm.overview;

import android.app.Application;
import android.os.Environment;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OverviewWorker worker;
    private SDMMainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
        File external = Environment.getExternalStorageDirectory();
        // Byte totals are divided into 4096-byte blocks and cast to int, with free blocks passed
        // as 0; an int block count covers up to 2^31 * 4096 bytes, 8 TiB.
        ShadowStatFs.registerStats(external, (int) (external.getTotalSpace() / 4096), 0, (int) (external.getUsableSpace() / 4096));
        SDMService service = Launcher.bindService();
        worker = (OverviewWorker) service.getWorker(OverviewWorker.class);
        activity = TestHost.startOn(OverviewFragment.class);
    }

    private ListView check(Runnable start) throws Exception {
        start.run();
        TestHost.waitFor(worker);
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void goListsRootStateAndVolumes() throws Exception {
        ListView list = check(() -> activity.findViewById(R.id.tv_init_layout_go).performClick());
        SDMContext sdm = SDMContext.getInstance(app);
        // app, device, root, busybox, sqlite3, then one row per recognised volume
        assertEquals(5 + 1, list.getAdapter().getCount());
        // Row 2 is the root row, and its first detail line names the RootState constant.
        OverviewItem root = (OverviewItem) list.getAdapter().getItem(2);
        assertEquals("Root status is: " + sdm.getRootStatus().state.name(), root.details.get(0));
        OverviewItem primary = (OverviewItem) list.getAdapter().getItem(5);
        // Row 5, just after the five fixed rows, is the primary volume, titled with its absolute
        // path.
        assertEquals("Primary storage: " + Environment.getExternalStorageDirectory().getAbsolutePath(), primary.title);

        // clickMenuItem returns true only when the menu item was found and handled.
        list = check(() -> assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_check)));
        assertEquals(6, list.getAdapter().getCount());
    }
}
