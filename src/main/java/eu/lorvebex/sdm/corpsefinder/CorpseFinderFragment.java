/*
 * Screen that shows the CorpseFinder worker's corpse list, starts scans and sends chosen corpses
 * for deletion. Scans and deletions run as ScanTask and CleanTask, which reach back into this
 * fragment's controller cast to CorpseFinderWorker. Deletion from the clean-all menu, a row tap or
 * the contextual delete action all pass through deleteItems, which asks for confirmation unless a
 * stored preference turns that off. The contextual actions work on the items found at the list
 * view's checked positions, looked up in corpseFinderAdapter.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.CheckboxDialogFragment;
import eu.lorvebex.sdm.dialogs.ShareListDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tools.clutter.ReportDialog;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List screen for the CorpseFinder worker. adapter and corpseFinderAdapter are compared against the same
 * count, and corpseFinderAdapter is the instance built in createAdapter.
 */
public class CorpseFinderFragment extends AbstractListFragment {
    /**
     * Result summary line; hidden while loading and whenever the list is empty.
     */
    private TextView resultView;

    /**
     * Set by createAdapter; every item lookup and count in this class uses it, except the
     * clean-all visibility check in onPrepareOptionsMenu.
     */
    private CorpseLineAdapter corpseFinderAdapter;

    @Override
    public final AbstractWorker createController(SDMBinder binder) {
        // Delegates to createWorker, so both fetch the worker from the service through the binder.
        return createWorker(binder);
    }

    @Override
    protected final AbstractListWorker getListWorker() {
        // Casts the shared controller field; a controller of another type throws
        // ClassCastException here and in getController.
        return (CorpseFinderWorker) controller;
    }

    @Override
    protected final AbstractWorker getController() {
        return (CorpseFinderWorker) controller;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_corpsefinder_layout, null, false);
        resultView = (TextView) view.findViewById(R.id.tv_result);
        return view;
    }

    @Override
    public final ItemAdapter createAdapter() {
        corpseFinderAdapter = new CorpseLineAdapter();
        return corpseFinderAdapter;
    }

    @Override
    public final AbstractListWorker createWorker(SDMBinder binder) {
        // Looks the worker up by class on the binder's service; the cast assumes the service hands
        // back an AbstractListWorker.
        return (AbstractListWorker) binder.service.getWorker(CorpseFinderWorker.class);
    }

    @Override
    public final void onLoadingStateChanged(boolean loading) {
        // While loading the summary is hidden; afterwards it shows only for a non-empty list, with
        // the count formatted into the result string, e.g. 4 items give a visible line built from
        // 4.
        if (loading) {
            resultView.setVisibility(View.GONE);
        } else {
            resultView.setVisibility((corpseFinderAdapter.getCount() != 0 ? View.VISIBLE : View.GONE));
            resultView.setText(getString(R.string.corpsefinder_result_txt, corpseFinderAdapter.getCount()));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.setInitText(R.drawable.ic_nav_corpsefinder, R.string.navigation_label_corpsefinder);
        this.setExplanation(R.string.corpsefinder_explanation);
        this.setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onGoClicked() {
        startTask(new ScanTask(this));
        super.onGoClicked();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.corpsefinder_menu;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // While the worker runs both entries are hidden; when idle, rescanning is always offered
        // and clean-all only for a non-empty adapter.
        if (this.isControllerRunning()) {
            menu.findItem(R.id.menu_clean_all).setVisible(false);
            menu.findItem(R.id.menu_check).setVisible(false);
        } else {
            menu.findItem(R.id.menu_clean_all).setVisible((adapter.getCount() != 0));
            menu.findItem(R.id.menu_check).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        if (item.getItemId() == R.id.menu_clean_all) {
            // Collects every adapter item in list order, so deleteItems gets a list as long as the
            // adapter and picks the clean-all message unless there is exactly one item.
            List<CorpseItem> list = new ArrayList<CorpseItem>();
            for (int i = 0; i < corpseFinderAdapter.getCount(); i++) {
                list.add(corpseFinderAdapter.getItem(i));
            }
            deleteItems(list);
            returnValue = true;
        } else if (item.getItemId() == R.id.menu_check) {
            startTask(new ScanTask(this));
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public final void onItemClick(SupportListView l, View v, int position, long id) {
        // A row tap targets just that one item, still going through the confirmation in
        // deleteItems.
        List<CorpseItem> list = new ArrayList<CorpseItem>();
        list.add(corpseFinderAdapter.getItem(position));
        deleteItems(list);
    }

    private void deleteItems(List<CorpseItem> list) {
        // The preference defaults to false, so confirmation is shown until that key is set true;
        // the same key is handed to the dialog together with the don't-show-again text.
        if (!settings.getPreferences().getBoolean("corpsefinder.confirmation.deletion", false)) {
            CheckboxDialogFragment dialog;
            // The single-item check comes first, so one item in a one-item list gets the message
            // naming its file rather than the clean-all one.
            if (list.size() == 1) {
                dialog = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                        getString(R.string.confirmation_clean_one, list.get(0).file.file.getName()),
                        getString(R.string.dont_show_again),
                        "corpsefinder.confirmation.deletion");
            } else if (list.size() == corpseFinderAdapter.getCount()) {
                dialog = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                        getString(R.string.confirmation_clean_all),
                        getString(R.string.dont_show_again),
                        "corpsefinder.confirmation.deletion");
            } else {
                dialog = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                        getString(R.string.confirmation_delete_selection),
                        getString(R.string.dont_show_again),
                        "corpsefinder.confirmation.deletion");
            }
            // On this path deletion is left to ConfirmDeletionListener, which receives the list;
            // no CleanTask is started in this method.
            dialog.okListener = new ConfirmDeletionListener(this, list);
            dialog.cancelListener = new CancelListener(this);
            dialog.showDialog(mainActivity);
        } else {
            // With confirmation switched off the deletion starts at once.
            startTask(new CleanTask(this, list));
        }
    }

    @Override
    public final boolean onCreateActionMode(android.support.v7.c.a mode, Menu menu) {
        MenuInflater inflater = mode.a();
        inflater.inflate(R.menu.corpsefinder_cab_menu, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(android.support.v7.c.a mode, Menu menu) {
        // Gathers items at the checked positions; entries whose value is false are skipped, so
        // only checked rows are collected.
        LinkedList<CorpseItem> itemList = new LinkedList<CorpseItem>();
        for (int i = 0; i < listView.getCheckedItemPositions().size(); i++) {
            if (listView.getCheckedItemPositions().valueAt(i))
                itemList.add(corpseFinderAdapter.getItem(listView.getCheckedItemPositions().keyAt(i)));
        }
        // All four actions start hidden and are turned back on by the checked count: delete for
        // one or more, with an icon that differs between one and several.
        menu.findItem(R.id.cab_delete).setVisible(false);
        menu.findItem(R.id.cab_info).setVisible(false);
        menu.findItem(R.id.cab_exclude).setVisible(false);
        menu.findItem(R.id.cab_report).setVisible(false);
        if (listView.getSupportCheckedItemCount() > 0) {
            menu.findItem(R.id.cab_delete).setVisible(true);
            if (listView.getSupportCheckedItemCount() > 1) {
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_clean_selection);
            } else {
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_garbage);
            }
        }
        // With exactly one checked item exclude is always offered, info only for an APPDATA
        // corpse, and report only for an APPDATA corpse whose selected flag is set; e.g. one
        // unselected APPDATA item shows delete, info and exclude.
        if (listView.getSupportCheckedItemCount() == 1) {
            if (itemList.getFirst().type == CorpseType.APPDATA) {
                menu.findItem(R.id.cab_info).setVisible(true);
                if (itemList.getFirst().selected) menu.findItem(R.id.cab_report).setVisible(true);
            }
            menu.findItem(R.id.cab_exclude).setVisible(true);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final boolean onActionItemClicked(android.support.v7.c.a mode, MenuItem item) {
        // Rebuilds the checked item list the same way as onPrepareActionMode.
        LinkedList<CorpseItem> itemList = new LinkedList<CorpseItem>();
        for (int i = 0; i < listView.getCheckedItemPositions().size(); i++) {
            if (listView.getCheckedItemPositions().valueAt(i))
                itemList.add(corpseFinderAdapter.getItem(listView.getCheckedItemPositions().keyAt(i)));
        }
        switch (item.getItemId()) {
            case R.id.cab_delete:
                // Delete with nothing checked does nothing more; otherwise the items go through
                // deleteItems and its confirmation.
                if (itemList.isEmpty()) {
                    mode.c();
                    break;
                } else {
                    deleteItems(itemList);
                    mode.c();
                    break;
                }
            case R.id.cab_info:
                // Info, exclude and report each act only when exactly one item is checked.
                if (itemList.size() == 1) {
                    final CorpseItem item1 = itemList.getFirst();
                    final ArrayList<String> contentList = new ArrayList<String>();
                    // Lists the absolute path of each child file, shown in a share-list dialog
                    // titled with the corpse's own path.
                    for (FileEntry entry : item1.children) {
                        contentList.add(entry.file.getAbsolutePath());
                    }
                    ShareListDialogFragment.createInstance(getString(R.string.details_for_item, item1.file.file.getAbsolutePath()), contentList, false, true).showDialog(mainActivity);
                    mode.c();
                    break;
                } else {
                    mode.c();
                    break;
                }
            case R.id.cab_exclude:
                if (itemList.size() == 1) {
                    // Builds an exclude for the corpse's absolute path, tagged for CorpseFinder,
                    // and opens the editor for it.
                    Exclude exc = new Exclude(itemList.getFirst().file.file.getAbsolutePath());
                    exc.addTag(ExcludeTag.CORPSEFINDER);
                    ExcludeEditorDialog.newInstance(exc).showIn(this.C);
                    mode.c();
                    break;
                } else {
                    mode.c();
                    break;
                }
            case R.id.cab_report:
                if (itemList.size() == 1) {
                    ReportDialog.newInstance(itemList.getFirst().file.file.getAbsolutePath(), true).checkAvailability(mainActivity);
                    mode.c();
                    break;
                } else {
                    mode.c();
                    break;
                }
            default:
                mode.c();
                break;
        }
        // Every action, unknown ones included, reports the click as handled.
        return true;
    }

    @Override
    public final void onDestroyActionMode(android.support.v7.c.a mode) {
        super.onDestroyActionMode(mode);
    }

    @Override
    public final void onItemCheckedStateChanged(android.support.v7.c.a mode, int position, long id, boolean checked) {
        mode.d();
        super.onItemCheckedStateChanged(mode, position, id, checked);
    }

    @Override
    public final String getName() {
        return "CorpseFinder/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/corpsefinder/";
    }

    @Override
    public final String getTrackingCategory() {
        return "CorpseFinder";
    }
}
