/*
 * Runs the duplicate finder screen: it takes its DuplicatesWorker from the service, shows rows
 * through a DuplicatesAdapter, and lets the user search, select, delete, inspect, exclude or open
 * files. Scans start through RefreshTask and deletions through DeleteTask, both passed to
 * startTask and both acting on the shared controller. Selection happens in an action mode whose
 * menu follows the checked count, and a guard keeps at least one file of each checksum group
 * unchecked. Deleting, opening in the explorer and row taps need the unlocked state; otherwise a
 * buy dialog appears.
 */
package eu.lorvebex.sdm.duplicates;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;
import eu.lorvebex.sdm.dialogs.CheckboxDialogFragment;
import eu.lorvebex.sdm.dialogs.ShareListDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.DrawableSide;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class DuplicatesFragment extends AbstractListFragment {
    private TextWatcher searchWatcher;
    EditText searchField;
    DuplicatesAdapter duplicatesAdapter;
    private TextView resultText;

    @Override
    public final AbstractWorker createController(SDMBinder serviceBinder) {
        return createWorker(serviceBinder);
    }

    @Override
    public final AbstractListWorker getListWorker() {
        // The controller must be a DuplicatesWorker, or this cast throws ClassCastException.
        return (DuplicatesWorker) this.controller;
    }

    @Override
    public final AbstractWorker getController() {
        return (DuplicatesWorker) this.controller;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_duplicatefinder_layout, null, false);
        resultText = (TextView) v.findViewById(R.id.tv_result);
        this.searchField = (EditText) v.findViewById(R.id.et_search);
        // Suggestions are turned off for the search input.
        this.searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.searchWatcher = new SearchWatcher(this);
        this.searchField.addTextChangedListener(this.searchWatcher);
        // The right-hand drawable clears the search; SearchWatcher shows that drawable only while
        // there is text.
        this.searchField.setOnTouchListener(new ClearSearchTouchListener(this, this.searchField, DrawableSide.RIGHT));
        return v;
    }

    @Override
    public final ItemAdapter createAdapter() {
        // Kept in a field so search, selection and autoselection can reach the DuplicatesAdapter
        // methods.
        this.duplicatesAdapter = new DuplicatesAdapter(this.settings, this.mainActivity);
        return this.duplicatesAdapter;
    }

    @Override
    public final AbstractListWorker createWorker(SDMBinder serviceBinder) {
        // The worker is looked up by class on the service held by the binder.
        return (AbstractListWorker) serviceBinder.service.getWorker(DuplicatesWorker.class);
    }

    @Override
    public final void onLoadingStateChanged(boolean isLoading) {
        // The result text and the search field stay hidden while a load runs.
        if (isLoading) {
            this.resultText.setVisibility(View.GONE);
            this.searchField.setVisibility(View.GONE);
        } else {
            // While action mode is active the field stays hidden, matching onCreateActionMode.
            if (!isActionModeActive()) this.searchField.setVisibility(View.VISIBLE);
            if (((DuplicatesWorker) this.controller).getGroupCount() == 0) {
                // With no groups, a locked app shows the pro-only message and an unlocked one
                // shows nothing.
                if (!settings.checkUnlocked(false)) {
                    this.resultText.setVisibility(View.VISIBLE);
                    this.resultText.setText(R.string.cleaning_only_in_pro);
                } else this.resultText.setVisibility(View.GONE);
            } else {
                // The summary is filled with the worker's duplicate count and its group count.
                this.resultText.setVisibility(View.VISIBLE);
                this.resultText.setText(getString(R.string.duplicates_scan_summary,
                        ((DuplicatesWorker) this.controller).duplicateCount,
                        ((DuplicatesWorker) this.controller).getGroupCount()));
            }
            // The current search text is applied again, so fresh data is filtered the same way as
            // before; the filter publishes asynchronously.
            this.duplicatesAdapter.getFilter().filter(this.searchField.getText());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setInitText(R.drawable.ic_nav_duplicates, R.string.navigation_label_duplicates);
        setExplanation(R.string.duplicates_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onGoClicked() {
        // RefreshTask calls the worker's buildData before the base class handles the click.
        startTask(new RefreshTask(this, (byte) 0));
        super.onGoClicked();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.duplicatefinder_menu;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // While isControllerRunning() is true both items are hidden. Otherwise autoselection needs
        // at least one row.
        if (isControllerRunning()) {
            menu.findItem(R.id.menu_autoselection).setVisible(false);
            menu.findItem(R.id.menu_check).setVisible(false);
        } else {
            // Autoselection is shown only when the adapter has at least one row.
            menu.findItem(R.id.menu_autoselection).setVisible(this.adapter.getCount() != 0);
            menu.findItem(R.id.menu_check).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.menu_autoselection) {
            result = true;
            // The dialog is shown through the activity's fragment manager and tagged with its
            // simple class name.
            DuplicatesAutoselectionDialog.newInstance(this).show(this.mainActivity.fragmentManager, DuplicatesAutoselectionDialog.class.getSimpleName());
        } else if (item.getItemId() == R.id.menu_check) {
            result = true;
            // The check item starts the same rebuild as the go button.
            startTask(new RefreshTask(this, (byte) 0));
        } else result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public final void onSyncReady() {
        // Preview work is stopped before the base class handles the sync.
        PreviewManager.getInstance(this.mainActivity).stop();
        super.onSyncReady();
    }

    @Override
    public final void onItemClick(SupportListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        // A tap on a row asks to delete that single file when unlocked; otherwise it shows the buy
        // dialog.
        if (!this.settings.checkUnlocked(false)) BuyProDialogFragment.createInstance().showDialog(this.mainActivity);
        else {
            final List itemList = new ArrayList();
            itemList.add(this.duplicatesAdapter.getItem(position));
            confirmDelete(itemList);
        }
    }

    private void confirmDelete(List items) {
        // When the preference is true, deletion starts at once without a dialog; the dialog is
        // given this same key next to its don't-show-again text, and the key defaults to false.
        if (this.settings.getPreferences().getBoolean("duplicates.confirmation.deletion", false))
            startTask(new DeleteTask(this, items));
        else {
            CheckboxDialogFragment frag;
            // One item gets a message with its path, a list as long as the adapter gets the
            // clean-all message, and anything else gets the selection message. Size 1 is tested
            // first, so a single-row list still names its file.
            if (items.size() == 1)
                frag = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                        getString(R.string.confirmation_clean_one,
                                ((DuplicateFile) items.get(0)).file.getAbsolutePath()),
                        getString(R.string.dont_show_again),
                        "duplicates.confirmation.deletion");
            else if (items.size() == this.duplicatesAdapter.getCount())
                frag = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                        getString(R.string.confirmation_clean_all),
                        getString(R.string.dont_show_again),
                        "duplicates.confirmation.deletion");
            else
                frag = CheckboxDialogFragment.createInstance(getString(R.string.title_confirmation),
                        getString(R.string.confirmation_delete_selection),
                        getString(R.string.dont_show_again),
                        "duplicates.confirmation.deletion");
            // OK starts a DeleteTask for these items, and cancel does nothing.
            frag.okListener = new DeleteConfirmListener(this, items);
            frag.cancelListener = new CancelConfirmListener(this);
            frag.showDialog(this.mainActivity);
        }
    }

    @Override
    public final boolean onCreateActionMode(android.support.v7.c.a mode, Menu menu) {
        // The search field is hidden for the action mode and made visible again in
        // onDestroyActionMode.
        searchField.setVisibility(View.INVISIBLE);
        // The contextual menu resource is inflated into menu before the base class handles the
        // mode.
        mode.a().inflate(R.menu.duplicatefinder_cab_menu, menu);
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public final boolean onPrepareActionMode(android.support.v7.c.a mode, Menu menu) {
        // All four items start hidden and are shown by count. Example: 3 checked shows only
        // delete, with the selection icon; 1 checked shows all four, with delete using the garbage
        // icon.
        menu.findItem(R.id.cab_delete).setVisible(false);
        menu.findItem(R.id.cab_info).setVisible(false);
        menu.findItem(R.id.cab_open).setVisible(false);
        menu.findItem(R.id.cab_exclude).setVisible(false);
        if (this.listView.getSupportCheckedItemCount() > 0) {
            menu.findItem(R.id.cab_delete).setVisible(true);
            if (this.listView.getSupportCheckedItemCount() > 1)
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_clean_selection);
            else
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_garbage);
        }
        if (this.listView.getSupportCheckedItemCount() == 1) {
            menu.findItem(R.id.cab_info).setVisible(true);
            menu.findItem(R.id.cab_exclude).setVisible(true);
            menu.findItem(R.id.cab_open).setVisible(true);
        }
        return true;
    }

    @Override
    public final boolean onActionItemClicked(android.support.v7.c.a mode, MenuItem item) {
        List checked;
        // Each branch copies the checked items into a LinkedList where it needs them, and every
        // branch, default included, calls mode.c() and returns true.
        switch (item.getItemId()) {
            case R.id.cab_delete:
                checked = new LinkedList(getCheckedItems());
                // Deletion of the selection needs the unlocked state; otherwise the buy dialog
                // appears.
                if (this.settings.checkUnlocked(false)) confirmDelete(checked);
                else BuyProDialogFragment.createInstance().showDialog(this.mainActivity);
                mode.c();
                return true;
            case R.id.cab_info:
                checked = new LinkedList(getCheckedItems());
                if (checked.size() == 1) {
                    ArrayList content = new ArrayList();
                    // The details list holds two lines: the checksum after the MD5 label and a
                    // colon, then the absolute path.
                    content.add(getText(R.string.md5_checksum) + ":" + ((DuplicateFile) checked.get(0)).checksum);
                    content.add(((DuplicateFile) checked.get(0)).file.getAbsolutePath());
                    ShareListDialogFragment.createInstance(getString(R.string.details_for_item, ((DuplicateFile) checked.get(0)).file.getName()), content, false, false).showDialog(this.mainActivity);
                }
                mode.c();
                return true;
            case R.id.cab_exclude:
                checked = new LinkedList(getCheckedItems());
                if (checked.size() == 1) {
                    // The exclude is built from the file's absolute path and tagged for duplicates
                    // before the editor opens.
                    Exclude con = new Exclude(((DuplicateFile) checked.get(0)).file.getAbsolutePath());
                    con.addTag(ExcludeTag.DUPLICATES);
                    ExcludeEditorDialog.newInstance(con).showIn(this.C);
                }
                mode.c();
                return true;
            case R.id.cab_open:
                checked = new LinkedList(getCheckedItems());
                if (checked.size() == 1) {
                    // Explorer
                    if (this.settings.checkUnlocked(false)) {
                        // The explorer opens at the file's parent directory, passed as the "path"
                        // argument.
                        String path = ((DuplicateFile) checked.get(0)).file.getParent();
                        Logger.debug("SDM:Duplicates:Fragment", "Switching to explorer:" + path);
                        Bundle args = new Bundle();
                        args.putString("path", path);
                        this.mainActivity.showFragment(ExplorerFragment.class, args);
                    } else BuyProDialogFragment.createInstance().showDialog(this.mainActivity);
                }
                mode.c();
                return true;
            default:
                mode.c();
                return true;
        }
    }

    private HashSet getCheckedItems() {
        HashSet checked = new HashSet();
        // Only positions whose value is true are taken; the HashSet lets contains checks in
        // onItemCheckedStateChanged avoid scanning a list.
        for (int i = 0; i < this.listView.getCheckedItemPositions().size(); i++)
            if (this.listView.getCheckedItemPositions().valueAt(i))
                checked.add(this.duplicatesAdapter.getItem(this.listView.getCheckedItemPositions().keyAt(i)));
        return checked;
    }

    @Override
    public final void onDestroyActionMode(android.support.v7.c.a mode) {
        searchField.setVisibility(View.VISIBLE);
        super.onDestroyActionMode(mode);
    }

    @Override
    public final void onItemCheckedStateChanged(android.support.v7.c.a mode, int position, long id, boolean checked) {
        if (checked) {
            final DuplicatesWorker worker = (DuplicatesWorker) this.controller;
            final DuplicateFile item = (DuplicateFile) this.duplicatesAdapter.getItem(position);
            final HashSet selected = getCheckedItems();
            boolean allSelected = true;
            // The group is looked up in the worker's groups by the checked file's checksum.
            List sameItems = (List) worker.groups.get(item.checksum);
            // With no group found, allSelected stays true, so such a file cannot remain checked.
            if (sameItems != null) {
                for (Object sameItem : sameItems) {
                    if (!selected.contains((DuplicateFile) sameItem)) {
                        allSelected = false;
                        break;
                    }
                }
            }
            // At least one file of each group has to stay unselected
            if (allSelected) {
                listView.setItemChecked(position, false);
                Toast.makeText(this.mainActivity, getText(R.string.sdmduplicates_one_unselected), Toast.LENGTH_SHORT).show();
            } else {
                // An allowed check, and any uncheck, ends in mode.d() before the base class is
                // told.
                mode.d();
            }
        } else mode.d();
        super.onItemCheckedStateChanged(mode, position, id, checked);
    }

    public final void autoSelect(Bundle args) {
        final int autoType = args.getInt("autoselection");
        final DuplicatesAutoSelector autoSelector = new DuplicatesAutoSelector(this.mainActivity);
        // Autoselection picks from the visible rows only, so the current search limits it.
        final List toSelect = autoSelector.select(autoType, this.duplicatesAdapter.visibleItems);
        // The action mode starts even when nothing is picked; an empty list then checks no row.
        this.mainActivity.startActionMode((android.support.v7.c.b) this);
        // The earlier files skip the per-group guard in onItemCheckedStateChanged, which runs only
        // for the last file.
        for (int i = 0; i < toSelect.size(); i++) {
            // Only the last item is checked with callback
            DuplicateFile file = (DuplicateFile) toSelect.get(i);
            if (i == (toSelect.size() - 1))
                this.listView.setItemChecked(this.duplicatesAdapter.getPosition(file), true);
            else
                this.listView.setItemCheckedNoCallback(this.duplicatesAdapter.getPosition(file));
        }
    }

    @Override
    public final String getName() {
        // Fixed name, path and tracking category strings returned to the base class.
        return "Duplicates/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/duplicates/";
    }

    @Override
    public final String getTrackingCategory() {
        return "Duplicates";
    }
}
