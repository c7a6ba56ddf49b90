/*
 * Hosts the last-modified list screen. A scan starts from the go button or the check menu entry,
 * and both queue a StartScanTask that runs the LastModifiedWorker's buildData; the worker instance
 * comes from the bound service by class. While no load is in progress, a RefreshTask redraws the
 * adapter every second so the age labels keep moving. A long press opens the explorer on the row's
 * folder. The adapter field is set in createAdapter and read by both RefreshTask and the
 * long-press handler, so it has to be created before either of them runs.
 */
package eu.lorvebex.sdm.lastmodified;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sdshendu.qinglsaiogi.R;

import java.io.File;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.tasks.ContentFragmentCallback;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.ItemAdapter;

public class LastModifiedFragment extends AbstractListFragment implements AdapterView.OnItemLongClickListener, ContentFragmentCallback {
    LastModifiedAdapter adapter;
    Handler handler = new Handler();
    private Runnable refreshTask = new RefreshTask(this);

    @Override
    public final AbstractWorker createController(SDMBinder sDMBinder) {
        return createWorker(sDMBinder);
    }

    @Override
    protected final AbstractListWorker getListWorker() {
        // Both accessors cast the shared controller, so it must be the LastModifiedWorker supplied
        // by createWorker.
        return (LastModifiedWorker) this.controller;
    }

    @Override
    protected final AbstractWorker getController() {
        return (LastModifiedWorker) this.controller;
    }

    @Override
    public final String getName() {
        return "LastModified/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/lastmodified/";
    }

    @Override
    public final View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_lastmodified_layout, null, false);
    }

    @Override
    public final ItemAdapter createAdapter() {
        this.adapter = new LastModifiedAdapter();
        return this.adapter;
    }

    @Override
    public final AbstractListWorker createWorker(SDMBinder sDMBinder) {
        return (AbstractListWorker) sDMBinder.service.getWorker(LastModifiedWorker.class);
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Rows are not selectable; only long press acts on them.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        this.listView.setOnItemLongClickListener(this);
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        setInitText(R.drawable.ic_nav_lastmodified, R.string.navigation_label_lastmodified);
        setExplanation(R.string.lastmodified_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.a(view, savedInstanceState);
    }

    @Override
    public final void onLoadingStateChanged(boolean state) {
        // Any pending refresh is removed first, so at most one refresh loop is queued. A load that
        // starts stops the loop; one that ends restarts it after 1 ms, and from then on
        // RefreshTask reposts itself each second.
        this.handler.removeCallbacks(this.refreshTask);
        if (!state) {
            this.handler.postDelayed(this.refreshTask, 1);
        }
        super.onLoadingStateChanged(state);
    }

    @Override
    public final void onGoClicked() {
        startTask(new StartScanTask(this, (byte) 0));
        super.onGoClicked();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.lastmodified_menu;
    }

    @Override
    public final String getTrackingCategory() {
        return "LastModified";
    }

    @Override
    public final void a(Menu menu) {
        // The check entry is hidden while the worker runs, so the menu cannot queue a second scan
        // on top of one in progress.
        if (isControllerRunning()) {
            menu.findItem(R.id.menu_check).setVisible(false);
        } else {
            menu.findItem(R.id.menu_check).setVisible(true);
        }
        super.a(menu);
    }

    @Override
    public final boolean a(MenuItem item) {
        if (item.getItemId() == R.id.menu_check) {
            startTask(new StartScanTask(this, (byte) 0));
            return true;
        }
        return super.a(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The explorer is opened on the file's parent folder, with the file's own path passed as
        // the item to point at; returning true consumes the long press.
        File itemFile = ((LastModifiedItem) this.adapter.getItem(position)).entry.getFile();
        File parentDir = ((LastModifiedItem) this.adapter.getItem(position)).entry.file.getParentFile();
        Logger.debug("SDM:LastModifiedFragment", "Opening in explorer" + parentDir.getAbsolutePath());
        Bundle args = new Bundle();
        args.putString("path", parentDir.getAbsolutePath());
        args.putString("item", itemFile.getAbsolutePath());
        this.mainActivity.showFragment(ExplorerFragment.class, args);
        return true;
    }
}
