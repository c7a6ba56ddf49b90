/*
 * Drives the search screen through a real search and on into Explorer, and checks when the search
 * menu item is shown. setUp limits the storage paths to the external storage root and writes
 * docs/invoice.pdf. It then binds the service and starts SearcherFragment in the main activity.
 * Results come from SearcherWorker and ExplorerWorker, so each step waits for the worker and idles
 * before it reads the list or the action mode.
 */
package eu.lorvebex.sdm.searcher;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.widget.PopupMenu;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearcherFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SDMService service;
    private SearcherWorker worker;
    private SDMMainActivity activity;
    private SearcherFragment fragment;

    @Before
    public void setUp() throws Exception {
        SDMContext sdm = TestHost.freshContextWithoutRoot();
        // Only the external storage root is searched, so the results depend only on files this
        // test writes.
        sdm.getStorageManager().storagePaths.clear();
        sdm.getStorageManager().storagePaths.add(Environment.getExternalStorageDirectory());
        File base = new File(Environment.getExternalStorageDirectory(), "docs");
        assertTrue(base.mkdirs());
        try (FileWriter w = new FileWriter(new File(base, "invoice.pdf"))) {
            w.write("pdf");
        }
        sdm.getPreferences().edit().putBoolean("searcher.hidewarning", true).commit();
        service = Launcher.bindService();
        worker = (SearcherWorker) service.getWorker(SearcherWorker.class);
        activity = TestHost.startOn(SearcherFragment.class);
        fragment = (SearcherFragment) activity.fragmentManager.a(R.id.content_frame);
    }

    @Test
    public void aFoundFileOpensInExplorerAndIsDeletedThere() throws Exception {
        // "voice" is a substring of invoice.pdf, enough to find it; trySearch hands the query to
        // the worker, and waitFor blocks until that worker is done.
        fragment.searchInput.setText("voice");
        fragment.trySearch();
        TestHost.waitFor(worker);
        assertEquals(1, ((eu.lorvebex.sdm.ui.AbstractListFragment) fragment).adapter.getCount());
        assertEquals("invoice.pdf", ((FileEntry) ((eu.lorvebex.sdm.ui.AbstractListFragment) fragment).adapter.getItem(0)).file.getName());

        // The found file opens in Explorer, where it is deleted.
        fragment.listView.getChildAt(0).performLongClick();
        TestHost.idle();
        // The long click starts action mode; the open-in-Explorer action is expected to be handled
        // and to put ExplorerFragment in the content frame.
        assertTrue(((ActionMode) fragment.actionMode).m.getMenu().performIdentifierAction(R.id.cab_open_in_explorer, 0));
        TestHost.idle();
        ExplorerFragment explorer = (ExplorerFragment) activity.fragmentManager.a(R.id.content_frame);
        ExplorerWorker explorerWorker = (ExplorerWorker) service.getWorker(ExplorerWorker.class);
        TestHost.waitFor(explorerWorker);
        File invoice = new File(Environment.getExternalStorageDirectory(), "docs/invoice.pdf");
        // Explorer is expected to show the file's folder, which holds only invoice.pdf.
        assertEquals(1, explorer.adapter.getCount());
        explorer.listView.getChildAt(0).performLongClick();
        TestHost.idle();
        assertTrue(((ActionMode) explorer.actionMode).m.getMenu().performIdentifierAction(R.id.cab_delete, 0));
        TestHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete action asks first; the positive button confirms, and the worker then removes
        // the file.
        TestHost.idle();
        TestHost.waitFor(explorerWorker);
        assertFalse(invoice.exists());
    }

    @Test
    public void searchIsOfferedOnlyForTwoCharacters() {
        // A PopupMenu supplies a real Menu to inflate the searcher menu into, so
        // onPrepareOptionsMenu can be called directly.
        Menu menu = new PopupMenu(activity, fragment.searchInput).getMenu();
        activity.getMenuInflater().inflate(R.menu.searcher_menu, menu);
        fragment.searchInput.setText("i");
        fragment.onPrepareOptionsMenu(menu);
        // One character leaves the search item hidden; two make it visible.
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        fragment.searchInput.setText("in");
        fragment.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
    }
}
