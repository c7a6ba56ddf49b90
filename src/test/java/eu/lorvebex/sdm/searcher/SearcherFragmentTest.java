package eu.lorvebex.sdm.searcher;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AppComponents;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearcherFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearcherWorker worker;
    private SDMMainActivity activity;
    private SearcherFragment fragment;

    @Before
    public void setUp() throws Exception {
        Field instance = SDMContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SDMContext sdm = SDMContext.getInstance(app);
        Field root = AppComponents.class.getDeclaredField("rootStatus");
        root.setAccessible(true);
        root.set(sdm, new RootInfo(RootState.UNAVAILABLE, null, null, null));
        sdm.getStorageManager().storagePaths.clear();
        sdm.getStorageManager().storagePaths.add(Environment.getExternalStorageDirectory());
        File base = new File(Environment.getExternalStorageDirectory(), "docs");
        assertTrue(base.mkdirs());
        try (FileWriter w = new FileWriter(new File(base, "invoice.pdf"))) {
            w.write("pdf");
        }
        sdm.getPreferences().edit().putString("main.mainui.lastopen", SearcherFragment.class.getName())
                .putBoolean("searcher.hidewarning", true).commit();
        SDMService service = Robolectric.buildService(SDMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SDMService.class), service.onBind(null));
        worker = (SearcherWorker) service.getWorker(SearcherWorker.class);
        activity = Robolectric.buildActivity(SDMMainActivity.class).setup().get();
        idle();
        fragment = (SearcherFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFromTheScreenListsTheFoundFile() throws Exception {
        fragment.searchInput.setText("voice");
        fragment.trySearch();
        Thread.sleep(200);
        for (int i = 0; i < 100 && worker.isRunning(); i++) Thread.sleep(100);
        idle();
        assertEquals(1, ((eu.lorvebex.sdm.ui.AbstractListFragment) fragment).adapter.getCount());
        assertEquals("invoice.pdf", ((FileEntry) ((eu.lorvebex.sdm.ui.AbstractListFragment) fragment).adapter.getItem(0)).file.getName());
    }

    @Test
    public void searchIsOfferedOnlyForTwoCharacters() {
        Menu menu = new PopupMenu(activity, fragment.searchInput).getMenu();
        activity.getMenuInflater().inflate(R.menu.searcher_menu, menu);
        fragment.searchInput.setText("i");
        fragment.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        fragment.searchInput.setText("in");
        fragment.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
    }
}
