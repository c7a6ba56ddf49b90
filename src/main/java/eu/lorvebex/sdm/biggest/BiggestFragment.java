/*
 * Shows the biggest files and folders under a scanned root as a list the user can walk into, with
 * a BrowserBar tracking the current folder. Rescans go through RescanTask to the BiggestWorker,
 * which calls back onListChanged; that posts a RefreshRunnable, which copies the worker's items
 * into the BiggestAdapter. A WorkerListenerBinder makes this fragment the worker's listener in
 * onResume, and onPause clears it. Clicking a directory opens it in the worker, a long click hands
 * the item to ExplorerFragment, and isReady steps the browser bar back up toward the root.
 */
package eu.lorvebex.sdm.biggest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.tasks.ContentFragmentCallback;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.BrowserBar;
import eu.lorvebex.sdm.ui.FileActionListener;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.io.File;

/**
 * List the biggest FileNodes.
 */
public class BiggestFragment
		extends AbstractListFragment
		implements AdapterView.OnItemLongClickListener, ListUpdateListener, ContentFragmentCallback, FileActionListener {

	/**
	 * Set by createAdapter and read by RefreshRunnable and the click handlers.
	 */
	BiggestAdapter biggestAdapter;
	/**
	 * Assigned in createView; onActivityCreated, onLoadingStateChanged and isReady use it, so
	 * createView must run first.
	 */
	private BrowserBar browserBar;

    protected final AbstractWorker getController() {
        return getWorker();
    }

    public final AbstractWorker createController(SDMBinder binder) {
        return createWorker(binder);
    }

    public final View createView(LayoutInflater layoutinflater) {
        View rootView = layoutinflater.inflate(R.layout.fragment_biggest_layout, null, false);
        browserBar = ((BrowserBar)rootView.findViewById(R.id.browserbar));
        browserBar.setBackButtonDrawable(R.drawable.ic_action_back2);
        return rootView;
    }

    public final ItemAdapter createAdapter() {
        biggestAdapter = new BiggestAdapter();
        return biggestAdapter;
    }

	protected final BiggestWorker getWorker() {
		return (BiggestWorker) super.getListWorker();
	}

	public final AbstractListWorker createWorker(SDMBinder binder) {
		// The worker is looked up by class in the binder's service.
		return (AbstractListWorker)binder.service.getWorker(BiggestWorker.class);
	}

	public final void onViewCreated(View view, Bundle savedInstanceState) {
		setInitText(R.drawable.ic_nav_biggest, R.string.navigation_label_biggest);
		setExplanation(R.string.biggest_explanation);
		setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
		super.onViewCreated(view, savedInstanceState);
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A long click opens the item in the explorer instead.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		listView.setOnItemLongClickListener(this);
		browserBar.setBrowserBarListener(this);
		browserBar.setRefreshEnabled(false);
	}

	/**
	 * The go button and the menu_check item start the same full rescan.
	 */
	public final void onGoClicked() {
		startTask(new RescanTask(this, (byte)0));
		super.onGoClicked();
	}

	public final void onLoadingStateChanged(boolean flag) {
		// The bar is shown only when loading has stopped and a folder is open; otherwise it is
		// hidden with GONE.
		boolean visible = false;
		if(!flag && getWorker().currentItem != null)
			visible = true;
		browserBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Bar paths are refreshed only after a scan that was not canceled; the root becomes the
		// bar's oldest parent, so navigation stays under it.
		if(!flag && !getWorker().canceled && getWorker().currentItem != null) {
			browserBar.setOldestParent(getWorker().rootItem.file);
			browserBar.setCurrentDirectory(getWorker().currentItem.file);
		}
		super.onLoadingStateChanged(flag);
	}

	public final void onResume() {
		super.onResume();
		// Registers the binder that makes this fragment the worker's listener once the worker is
		// available.
		addSyncCallback(new WorkerListenerBinder(this));
	}

	public final void onPause() {
		// Clearing the listener stops openDirectory from posting list refreshes while the fragment
		// is paused.
		if(getWorker() != null)
			getWorker().listener = null;
		super.onPause();
	}

	public final int getMenuResource() {
		return R.menu.biggestfiles_menu;
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		if(item.getItemId() == R.id.menu_check) {
			startTask(new RescanTask(this, (byte)0));
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	public final void onPrepareOptionsMenu(Menu menu) {
		// menu_check is hidden while isControllerRunning() is true and shown otherwise.
		if(isControllerRunning())
			menu.findItem(R.id.menu_check).setVisible(false);
		else
			menu.findItem(R.id.menu_check).setVisible(true);
		super.onPrepareOptionsMenu(menu);
	}

	public final void onItemClick(SupportListView listview, View view, int i, long l) {
		FileNode item = (FileNode)biggestAdapter.getItem(i);
		// Only directories are opened; the worker then fires onListChanged, which reloads the
		// adapter. Files go straight to super.
		if(item.file.isDirectory()) {
			getWorker().openItem(item);
			browserBar.setCurrentDirectory(item.file);
		}
		super.onItemClick(listview, view, i, l);
	}

	public final void onListChanged() {
		// The adapter is not touched here; a RefreshRunnable is posted through D.runOnUiThread and
		// reloads it.
		D.runOnUiThread(new RefreshRunnable(this));
	}

	public boolean onItemLongClick(AdapterView viewold, View view, int i, long l) {
		File file = ((FileNode)biggestAdapter.getItem(i)).file;
		// The explorer gets the parent folder as "path" and the item's own path as "item".
		File parentDir = ((FileNode)biggestAdapter.getItem(i)).file.getParentFile();
        Logger.debug("SDM:BiggestFragment", "Opening in explorer" + parentDir.getAbsolutePath());
        Bundle args = new Bundle();
        args.putString("path", parentDir.getAbsolutePath());
        args.putString("item", file.getAbsolutePath());
        mainActivity.showFragment(ExplorerFragment.class, args);
        return true;
	}

	public final void onFileClick(File file) {
		// A file click rescans from the configured root instead of opening the file.
		startTask(new RescanTask(this, (byte)0));
	}

	public final boolean onFileLongClick(File file) {
        // Returns false and leaves the list unchanged when the file was not part of the last scan.
        return getWorker().openDirectory(file);
	}

	public final boolean isReady() {
        boolean result;
        // Steps up one level only when no scan is running, a folder is open and the bar is below
        // its oldest parent; at root/a/b it moves to root/a and returns true.
        if(!isControllerRunning() && getWorker() != null && getWorker().currentItem != null && browserBar != null && !browserBar.getOldestParent().getAbsolutePath().equals(browserBar.getCurrentDirectory().getAbsolutePath()))
        {
            browserBar.navigateUp();
            result = true;
        } else
        if(getWorker() == null)
            result = true;
        else
            result = false;
        return result;
	}

    public final String getPath() {
        return "/mainapp/biggest/";
    }

    public final String getName() {
        return "Biggest/Main";
    }

    public final String getTrackingCategory() {
        return "Biggest";
    }
}
