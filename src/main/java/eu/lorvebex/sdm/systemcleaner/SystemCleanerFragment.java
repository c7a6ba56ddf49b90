/*
 * Shows SystemCleaner results as a list of SystemCleanerFilter items and starts scans and cleanups
 * on the SystemCleanerWorker that the service returns. A ScanTask fills the worker's data,
 * ResultAdapter presents it, and onLoadingStateChanged shows the total size once loading ends.
 * Clean-all in the menu, a single item click and the contextual delete each build a list of
 * filters and pass it to confirmAndClean. That method either asks for confirmation or starts a
 * CleanTask directly. The filter menu entry opens the filter manager through FilterManagerTask.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.CheckboxDialogFragment;
import eu.lorvebex.sdm.dialogs.ShareListDialogFragment;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SystemCleanerFragment extends AbstractListFragment {
    /**
     * Replaced on every createAdapter. The clean actions below always read items from the newest
     * instance.
     */
    private ResultAdapter resultAdapter;
    /**
     * Result summary line; it is hidden while loading and whenever the total size is zero.
     */
    private TextView resultText;

    /**
     * createController and createWorker resolve to the same worker, the one the service returns
     * for SystemCleanerWorker.
     */
    @Override
    public final AbstractWorker createController(SDMBinder sdmBinder) {
        return createWorker(sdmBinder);
    }

    @Override
    protected final AbstractListWorker getListWorker() {
        return (SystemCleanerWorker) controller;
    }

    @Override
    protected final AbstractWorker getController() {
        return (SystemCleanerWorker) controller;
    }

    @Override
    public final View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.fragment_systemcleaner_layout, null, false);
        resultText = (TextView) view.findViewById(R.id.tv_result);
        return view;

    }

    @Override
    public final void onLoadingStateChanged(boolean isLoading) {
        if (isLoading) {
            resultText.setVisibility(View.GONE);
        } else {
            // A total of 0 hides the line, though its text is still updated; any non-zero total
            // shows it with the size formatted by Formatter. resultAdapter must already exist from
            // createAdapter.
            resultText.setVisibility(resultAdapter.getTotalSize() != 0 ? View.VISIBLE : View.GONE);
            resultText.setText(a(R.string.at_least_X_can_be_made_available, Formatter.formatFileSize(mainActivity, resultAdapter.getTotalSize())));
        }
    }

    @Override
    public final ItemAdapter createAdapter() {
        resultAdapter = new ResultAdapter();
        return resultAdapter;
    }

    @Override
    public final AbstractListWorker createWorker(SDMBinder sdmBinder) {
        return (AbstractListWorker) sdmBinder.service.getWorker(SystemCleanerWorker.class);
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        // Sets the init icon and label, the explanation and the go button before calling super.a,
        // so they are in place when the base class runs.
        setInitText(R.drawable.ic_nav_systemcleaner, R.string.navigation_label_systemcleaner);
        setExplanation(R.string.systemcleaner_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.a(view, savedInstanceState);
    }

    @Override
    public final void onGoClicked() {
        // Pressing go starts a scan; the menu check entry starts the same kind of ScanTask.
        startTask(new ScanTask(this));
        super.onGoClicked();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.systemcleaner_menu;
    }

    @Override
    public final void a(Menu menu) {
        // While the controller runs, all three entries are hidden; otherwise clean-all shows only
        // when the adapter has items, so 0 results hide it.
        if (isControllerRunning()) {
            menu.findItem(R.id.menu_clean_all).setVisible(false);
            menu.findItem(R.id.menu_check).setVisible(false);
            menu.findItem(R.id.menu_filter).setVisible(false);
        } else {
            menu.findItem(R.id.menu_clean_all).setVisible(adapter.getCount() != 0);
            menu.findItem(R.id.menu_check).setVisible(true);
            menu.findItem(R.id.menu_filter).setVisible(true);
        }
        super.a(menu);
    }

    @Override
    public final boolean a(MenuItem item) {
        boolean retVal = false;
        if (item.getItemId() == R.id.menu_clean_all) {
            // Copies every adapter item, so confirmAndClean gets the clean-all wording, unless
            // there is exactly one item, in which case the single-item wording is used.
            List files = new ArrayList();
            for (int i = 0; i < resultAdapter.getCount(); i++) {
                files.add(resultAdapter.getItem(i));
            }
            confirmAndClean(files);
            retVal = true;
        } else if (item.getItemId() == R.id.menu_check) {
            startTask(new ScanTask(this));
            retVal = true;
        } else if (item.getItemId() == R.id.menu_filter) {
            // FilterManagerTask loads the filters on a background thread and opens the manager
            // only if its progress dialog is still showing when loading ends.
            new FilterManagerTask(this).execute(new Void[0]);
            retVal = true;
        } else {
            retVal = super.a(item);
        }
        return retVal;

    }

    @Override
    public final void onItemClick(SupportListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        // A plain click cleans just that one filter, so the confirmation names its label.
        List files = new ArrayList();
        files.add(resultAdapter.getItem(position));
        confirmAndClean(files);
    }

    private void confirmAndClean(final List files) {
        // The preference "systemcleaner.confirmation.deletion" defaults to false, so the dialog is
        // shown; when it is true, the CleanTask starts at once. The same key is handed to the
        // dialog along with the don't-show-again text.
        if (!settings.getPreferences().getBoolean("systemcleaner.confirmation.deletion", false)) {
            CheckboxDialogFragment confirmationDialog;
            // One item uses its label even when it is the whole list, a list as long as the
            // adapter uses the clean-all text, and anything else uses the selection text; for
            // example, 3 of 5 selected uses the selection text.
            if (files.size() == 1) {
                confirmationDialog = CheckboxDialogFragment.createInstance(c(R.string.title_confirmation),
                        a(R.string.confirmation_clean_one, ((SystemCleanerFilter) files.get(0)).label),
                        c(R.string.dont_show_again), "systemcleaner.confirmation.deletion");

            } else if (files.size() == resultAdapter.getCount()) {
                confirmationDialog = CheckboxDialogFragment.createInstance(c(R.string.title_confirmation),
                        c(R.string.confirmation_clean_all), c(R.string.dont_show_again),
                        "systemcleaner.confirmation.deletion");
            } else {
                confirmationDialog = CheckboxDialogFragment.createInstance(c(R.string.title_confirmation),
                        c(R.string.confirmation_delete_selection), c(R.string.dont_show_again),
                        "systemcleaner.confirmation.deletion");
            }
            // CleanConfirmListener receives the files list, so a confirmed clean acts on exactly
            // the items chosen here.
            confirmationDialog.okListener = new CleanConfirmListener(this, files);
            confirmationDialog.cancelListener = new CleanCancelListener(this);
            confirmationDialog.showDialog(mainActivity);
        } else {
            startTask(new CleanTask(this, files));
        }
    }

    @Override
    public final boolean a(android.support.v7.c.a mode, Menu menu) {
        mode.a().inflate(R.menu.systemcleaner_cab_menu, menu);
        return super.a(mode, menu);
    }

    @Override
    public final boolean b(android.support.v7.c.a mode, Menu menu) {
        // Both entries start hidden and are shown again by count: 1 checked shows delete with the
        // garbage icon plus info, while 3 checked show delete with the selection icon and no info.
        menu.findItem(R.id.cab_delete).setVisible(false);
        menu.findItem(R.id.cab_info).setVisible(false);
        if (listView.getSupportCheckedItemCount() > 0) {
            menu.findItem(R.id.cab_delete).setVisible(true);
            if (listView.getSupportCheckedItemCount() > 1) {
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_clean_selection);
            } else {
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_garbage);
            }
        }
        if (listView.getSupportCheckedItemCount() == 1) {
            menu.findItem(R.id.cab_info).setVisible(true);
        }
        return true;
    }

    @Override
    public final boolean a(android.support.v7.c.a mode, MenuItem item) {
        LinkedList<SystemCleanerFilter> selectedFilterList = new LinkedList<SystemCleanerFilter>();
        // Checked positions can hold false values, so only the true entries are collected, each
        // mapped through keyAt to its adapter item.
        for (int i = 0; i < this.listView.getCheckedItemPositions().size(); i++) {
            if (this.listView.getCheckedItemPositions().valueAt(i)) {
                selectedFilterList.add((SystemCleanerFilter) resultAdapter.getItem(this.listView.getCheckedItemPositions().keyAt(i)));
            }
        }
        switch (item.getItemId()) {
            case R.id.cab_delete:
                if (!selectedFilterList.isEmpty()) {
                    confirmAndClean(selectedFilterList);
                }
                // mode.c() is called after every action, including unknown item ids.
                mode.c();
                break;
            case R.id.cab_info:
                if (selectedFilterList.size() == 1) {
                    SystemCleanerFilter filter = selectedFilterList.getFirst();

                    ArrayList<String> textList = new ArrayList<String>();
                    // Info lists the paths of the scan matches first, then those of the clean
                    // matches, in one list.
                    for (FileEntry file : (ArrayList<FileEntry>) filter.matchedScanFiles) {
                        textList.add(file.file.getAbsolutePath());
                    }
                    for (FileEntry file : (ArrayList<FileEntry>) filter.matchedCleanFiles) {
                        textList.add(file.file.getAbsolutePath());
                    }
                    ShareListDialogFragment.createInstance(a(R.string.details_for_item, filter.label), textList, true, true)
                            .showDialog(mainActivity);
                }
                mode.c();
                break;
            default:
                mode.c();
                break;
        }
        return true;
    }

    @Override
    public final void onItemCheckedStateChanged(android.support.v7.c.a mode, int position, long id, boolean checked) {
        mode.d();
        super.onItemCheckedStateChanged(mode, position, id, checked);
    }

    @Override
    public final String getName() {
        return "SystemCleaner/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/systemcleaner/";
    }

    /**
     * getName, getPath and getTrackingCategory return fixed strings used for tracking.
     */
    @Override
    public final String getTrackingCategory() {
        return "SystemCleaner";
    }
}
