package eu.lorvebex.sdm.searcher;

import android.app.Application;
import android.os.Environment;
import android.view.Menu;
import android.widget.PopupMenu;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.tools.delete.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearcherFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearcherWorker worker;
    private SDMMainActivity activity;
    private SearcherFragment fragment;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        sdm.getStorageManager().storagePaths.clear();
        sdm.getStorageManager().storagePaths.add(Environment.getExternalStorageDirectory());
        File base = new File(Environment.getExternalStorageDirectory(), "docs");
        assertTrue(base.mkdirs());
        try (FileWriter w = new FileWriter(new File(base, "invoice.pdf"))) {
            w.write("pdf");
        }
        sdm.getPreferences().edit().putBoolean("searcher.hidewarning", true).commit();
        SDMService service = Launcher.bindService();
        worker = (SearcherWorker) service.getWorker(SearcherWorker.class);
        activity = TestHost.startOn(SearcherFragment.class);
        fragment = (SearcherFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    @Test
    public void searchFromTheScreenListsTheFoundFile() throws Exception {
        fragment.searchInput.setText("voice");
        fragment.trySearch();
        TestHost.waitFor(worker);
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
