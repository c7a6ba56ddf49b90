package eu.lorvebex.sdm.biggest;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AppComponents;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.explorer.ExplorerWorker;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell2.RootState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        Field instance = SDMContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SDMContext sdm = SDMContext.getInstance(app);
        Field root = AppComponents.class.getDeclaredField("rootStatus");
        root.setAccessible(true);
        root.set(sdm, new RootInfo(RootState.UNAVAILABLE, null, null, null));
        base = new File(Environment.getExternalStorageDirectory(), "big");
        assertTrue(new File(base, "sub").mkdirs());
        try (FileWriter w = new FileWriter(new File(base, "sub/b.bin"))) {
            w.write("bytes");
        }
        sdm.getPreferences().edit().putString("main.mainui.lastopen", BiggestFragment.class.getName())
                .putString("biggest.searchpath", base.getAbsolutePath()).commit();
        service = Robolectric.buildService(SDMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SDMService.class), service.onBind(null));
        worker = (BiggestWorker) service.getWorker(BiggestWorker.class);
        activity = Robolectric.buildActivity(SDMMainActivity.class).setup().get();
        idle();
        fragment = (BiggestFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesTheTreeAndOpensAnItemInExplorer() throws Exception {
        activity.findViewById(R.id.tv_init_layout_go).performClick();
        Thread.sleep(200);
        for (int i = 0; i < 100 && worker.isRunning(); i++) Thread.sleep(100);
        idle();
        assertEquals(1, fragment.adapter3.getCount());

        fragment.listView.performItemClick(fragment.listView.getChildAt(0), 0, 0);
        idle();
        assertEquals(new File(base, "sub"), worker.currentItem.file);
        assertEquals("b.bin", ((FileNode) fragment.adapter3.getItem(0)).file.getName());
        activity.onBackPressed();
        idle();
        assertEquals(base, worker.currentItem.file);
        assertEquals("sub", ((FileNode) fragment.adapter3.getItem(0)).file.getName());

        fragment.listView.getChildAt(0).performLongClick();
        idle();
        ExplorerFragment explorer = (ExplorerFragment) activity.fragmentManager.a(R.id.content_frame);
        ExplorerWorker explorerWorker = (ExplorerWorker) service.getWorker(ExplorerWorker.class);
        Thread.sleep(200);
        for (int i = 0; i < 100 && explorerWorker.isRunning(); i++) Thread.sleep(100);
        idle();
        assertEquals(1, explorer.adapter.getCount());
        assertEquals(new File(base, "sub"), ((FileEntry) explorer.adapter.getItem(0)).file);
    }
}
