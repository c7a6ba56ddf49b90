/*
 * Connects the AppCleaner worker to a list screen built on AbstractListFragment. The base class
 * calls createWorker, createAdapter and createView, and this class fills in the result line when
 * loading ends. Scans start from the go button or the check menu item. Every delete path (tapping
 * a row, clean all, or the contextual action bar) goes through deleteItems, which checks the
 * unlock state and the stored confirmation preference before starting CleanTask. The action bar
 * can also list one item's file paths or open the exclude editor for its package.
 */
package eu.lorvebex.sdm.appcleaner;

import android.os.Bundle;
import android.support.v7.c.a;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;
import eu.lorvebex.sdm.dialogs.CheckboxDialogFragment;
import eu.lorvebex.sdm.dialogs.ShareListDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen for the AppCleaner worker. Scanning is open to all; cleaning needs the unlocked
 * version, as in the other pro tool (duplicates).
 */
public class AppCleanerFragment extends AbstractListFragment {
    /**
     * Summary line under the list; onLoadingStateChanged decides whether it shows.
     */
    private TextView resultView;

    /**
     * The same instance createAdapter hands to the base class, kept with its concrete type so the
     * code can reach the AppJunk items.
     */
    private AppCleanerAdapter junkAdapter;

    @Override
    public final AbstractListWorker createWorker(SDMBinder binder) {
        // Gets the service's cached worker, so this screen works on the same instance that
        // scheduled runs use.
        return (AbstractListWorker) binder.service.getWorker(AppCleanerWorker.class);
    }

    @Override
    public final ItemAdapter createAdapter() {
        junkAdapter = new AppCleanerAdapter();
        return junkAdapter;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_appcleaner_layout, null, false);
        resultView = (TextView) view.findViewById(R.id.tv_result);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setInitText(R.drawable.ic_nav_appcleaner, R.string.navigation_label_appcleaner);
        setExplanation(R.string.appcleaner_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onLoadingStateChanged(boolean loading) {
        if (loading) {
            // Hidden while loading, so no out-of-date total is shown.
            resultView.setVisibility(View.GONE);
        } else if (junkAdapter.getCount() == 0) {
            // With no results, locked users see the pro-only notice and unlocked users see nothing.
            resultView.setVisibility(settings.checkUnlocked(false) ? View.GONE : View.VISIBLE);
            resultView.setText(R.string.cleaning_only_in_pro);
        } else {
            // Example: two items of 1,000 and 2,500 bytes give a total of 3,500, shown next to the
            // count 2 after formatFileSize.
            long total = 0;
            for (AppJunk junk : junkAdapter.items) {
                total += junk.getSize();
            }
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(getString(R.string.appcleaner_result_txt, junkAdapter.getCount(), Formatter.formatFileSize(mainActivity, total)));
        }
    }

    @Override
    public final void onGoClicked() {
        // The scan task starts before the base class handles the click.
        startTask(new ScanTask(this));
        super.onGoClicked();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.appcleaner_menu;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        boolean busy = isControllerRunning();
        // Clean all shows only when idle with at least one result; check shows whenever nothing is
        // running.
        menu.findItem(R.id.menu_clean_all).setVisible(!busy && adapter.getCount() != 0);
        menu.findItem(R.id.menu_check).setVisible(!busy);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clean_all) {
            // Passes a copy, so the task gets a fixed list even if the adapter's items are
            // replaced later.
            deleteItems(new ArrayList<AppJunk>(junkAdapter.items));
            return true;
        } else if (item.getItemId() == R.id.menu_check) {
            startTask(new ScanTask(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onItemClick(SupportListView l, View v, int position, long id) {
        List<AppJunk> list = new ArrayList<AppJunk>();
        list.add(junkAdapter.getItem(position));
        deleteItems(list);
    }

    /**
     * Locked users get the purchase dialog. Otherwise a confirmation is shown unless the stored
     * preference says not to.
     */
    private void deleteItems(List<AppJunk> list) {
        if (!settings.checkUnlocked(false)) {
            BuyProDialogFragment.createInstance().showDialog(mainActivity);
        } else if (settings.getPreferences().getBoolean("appcleaner.confirmation.deletion", false)) {
            startTask(new CleanTask(this, list));
        } else {
            String message;
            // One item is named in the message; a list as long as the adapter counts as clean all;
            // anything else counts as a selection. E.g. 3 checked of 3 shown gives the clean-all
            // text.
            if (list.size() == 1) {
                message = getString(R.string.confirmation_clean_one, list.get(0).getDisplayName());
            } else if (list.size() == junkAdapter.getCount()) {
                message = getString(R.string.confirmation_clean_all);
            } else {
                message = getString(R.string.confirmation_delete_selection);
            }
            CheckboxDialogFragment dialog = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                    message, getString(R.string.dont_show_again), "appcleaner.confirmation.deletion");
            // The confirm listener gets the same list, so what was confirmed is what gets cleaned.
            dialog.okListener = new CleanConfirmListener(this, list);
            dialog.cancelListener = new CleanCancelListener(this);
            dialog.showDialog(mainActivity);
        }
    }

    private List<AppJunk> getCheckedItems() {
        List<AppJunk> list = new ArrayList<AppJunk>();
        // Only positions whose value is true are taken, since the checked array may also hold
        // positions with false; each key is an adapter position.
        for (int i = 0; i < listView.getCheckedItemPositions().size(); i++) {
            if (listView.getCheckedItemPositions().valueAt(i)) {
                list.add(junkAdapter.getItem(listView.getCheckedItemPositions().keyAt(i)));
            }
        }
        return list;
    }

    @Override
    public final boolean onCreateActionMode(a mode, Menu menu) {
        mode.a().inflate(R.menu.appcleaner_cab_menu, menu);
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public final boolean onPrepareActionMode(a mode, Menu menu) {
        // Delete needs at least one checked row and changes its icon above one; info and exclude
        // need exactly one. E.g. two checked rows show only delete, with the selection icon.
        int count = listView.getSupportCheckedItemCount();
        menu.findItem(R.id.cab_delete).setVisible(count > 0);
        menu.findItem(R.id.cab_delete).setIcon(count > 1 ? R.drawable.ic_action_clean_selection : R.drawable.ic_action_garbage);
        menu.findItem(R.id.cab_info).setVisible(count == 1);
        menu.findItem(R.id.cab_exclude).setVisible(count == 1);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(a mode, MenuItem item) {
        // Each action checks the count again itself and does nothing on a mismatch; true is
        // returned for every item, so none reaches the base class.
        List<AppJunk> checked = getCheckedItems();
        if (item.getItemId() == R.id.cab_delete && !checked.isEmpty()) {
            deleteItems(checked);
        } else if (item.getItemId() == R.id.cab_info && checked.size() == 1) {
            AppJunk junk = checked.get(0);
            // Root files come first, then public files, with one absolute path per entry.
            ArrayList<String> paths = new ArrayList<String>();
            for (FileEntry entry : junk.rootFiles) {
                paths.add(entry.file.getAbsolutePath());
            }
            for (FileEntry entry : junk.publicFiles) {
                paths.add(entry.file.getAbsolutePath());
            }
            ShareListDialogFragment.createInstance(getString(R.string.details_for_item, junk.getDisplayName()), paths, false, true).showDialog(mainActivity);
        } else if (item.getItemId() == R.id.cab_exclude && checked.size() == 1) {
            // The worker drops an app whose package name contains an APPCLEANER exclude.
            Exclude exclude = new Exclude(checked.get(0).packageName);
            exclude.addTag(ExcludeTag.APPCLEANER);
            ExcludeEditorDialog.newInstance(exclude).showIn(this.C);
        }
        mode.c();
        return true;
    }

    @Override
    public final void onItemCheckedStateChanged(a mode, int position, long id, boolean checked) {
        mode.d();
        super.onItemCheckedStateChanged(mode, position, id, checked);
    }

    @Override
    public final String getName() {
        return "AppCleaner/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/appcleaner/";
    }

    @Override
    public final String getTrackingCategory() {
        return "AppCleaner";
    }
}
