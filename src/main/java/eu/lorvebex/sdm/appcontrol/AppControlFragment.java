/*
 * Runs the app list screen. It gets an AppControlWorker from the bound service and uses it as both
 * list worker and controller. It builds an AppControlAdapter whose per-row actions are listener
 * objects that hold this fragment, and it wires a search field that filters that adapter. Tapping
 * a row toggles the adapter's selectedApp. Checking rows opens a contextual action mode whose
 * items collect the checked AppEntry objects and pass them to tasks through startTask. The refresh
 * button and the menu_check item both start ToggleSystemAppsTask.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.MessageDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.DrawableSide;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.util.LinkedList;

public class AppControlFragment extends AbstractListFragment {
    /**
     * Kept so that search filtering, row taps and contextual actions all reach the same adapter
     * that createAdapter handed to the base class.
     */
    AppControlAdapter appControlAdapter;
    @Override
    protected final AbstractListWorker getListWorker() {
        // Both casts assume controller is the AppControlWorker from createWorker; any other worker
        // type throws ClassCastException here.
        return (AppControlWorker) this.controller;
    }
    @Override
    protected final AbstractWorker getController() {
        return (AppControlWorker) controller;
    }
    EditText searchField;
    private TextWatcher searchWatcher;
    private View topContainer;
    /**
     * A value of -1 means no scroll is pending. Any other value is scrolled to on the next
     * onResume and then reset to -1, so each value is used once.
     */
    int pendingPosition = -1;
    @Override
    public final AbstractListWorker createWorker(SDMBinder sdmBinder)
    {
        // createController delegates here, so both roles ask the service for the worker registered
        // under AppControlWorker.class.
        return (AbstractListWorker) sdmBinder.service.getWorker(AppControlWorker.class);
    }
    @Override
    public final AbstractWorker createController(SDMBinder sdmBinder) {
        return createWorker(sdmBinder);
    }
    @Override
    public final ItemAdapter createAdapter()
    {
        // The adapter triggers these action fields from its rows. Each listener keeps this
        // fragment so it can reach searchField, mainActivity or startTask.
        this.appControlAdapter = new AppControlAdapter(this.settings, D);
        this.appControlAdapter.runAction = new LaunchAppListener(this);
        this.appControlAdapter.killAction = new KillAppListener(this);
        this.appControlAdapter.exportAction = new ExportApkListener(this);
        this.appControlAdapter.autostartAction = new ShowDetailsAction(this);
        this.appControlAdapter.removeAction = new UninstallDialog(this);
        this.appControlAdapter.removeKeepAction = new KeepUninstallDialog(this);
        this.appControlAdapter.frosterAction = new FreezeAction(this);
        this.appControlAdapter.resetAction = new ResetDialog(this);
        return this.appControlAdapter;
    }
    @Override
    public final View createView(LayoutInflater inflater)
    {
        View rootView = inflater.inflate(R.layout.fragment_appcontrol_layout, null, false);
        this.topContainer = rootView.findViewById(R.id.ll_topcontainer);
        this.searchField = ((EditText) rootView.findViewById(R.id.et_search));

        this.searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The watcher is only created here. onViewCreated attaches it, so createView must run
        // first or addTextChangedListener receives null.
        this.searchWatcher = new SearchTextWatcher(this);
        this.searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        // A touch on the right-side drawable empties the search text; see
        // ClearSearchTouchListener.
        this.searchField.setOnTouchListener(new ClearSearchTouchListener(this, this.searchField, DrawableSide.RIGHT));
        return rootView;
    }
    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        this.searchField.addTextChangedListener(this.searchWatcher);
        setInitText(R.drawable.ic_nav_appcontrol, R.string.navigation_label_appcontrol);
        setExplanation(R.string.appcontrol_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.onViewCreated(view, bundle);
    }
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The callback is added after the base setup. When the controller becomes available, it
        // passes the worker to an open AppControlDialog.
        addSyncCallback(new WorkerRefreshListener(this));
    }
    @Override
    public final void onGoClicked()
    {
        // The refresh button starts the same task as the menu_check item before the base click
        // handling runs.
        startTask(new ToggleSystemAppsTask(this));
        super.onGoClicked();
    }
    @Override
    public final int getMenuResource()
    {
        return R.menu.appcontrol_menu;
    }
    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        // menu_check is shown only while the controller is not running, so a toggle is offered
        // only when the worker is idle.
        if (isControllerRunning()) {
            menu.findItem(R.id.menu_check).setVisible(false);
        } else {
            menu.findItem(R.id.menu_check).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        boolean shouldSuper;
        if (item.getItemId() == R.id.menu_check) {
            startTask(new ToggleSystemAppsTask(this));
            // The item is handled here and reports true without asking the base class.
            shouldSuper = true;
        } else {
            shouldSuper = super.onOptionsItemSelected(item);
        }
        return shouldSuper;
    }
    @Override
    public final void onItemClick(SupportListView supportListView, View view, int position, long itemId)
    {
        super.onItemClick(supportListView, view, position, itemId);
        // Tapping the selected entry again clears the selection, and tapping any other entry
        // selects it. For example, tapping row 2 twice sets selectedApp to that entry and then
        // back to null. The comparison uses AppEntry.equals.
        if (((AppEntry) this.appControlAdapter.getItem(position)).equals(this.appControlAdapter.selectedApp)) {
            this.appControlAdapter.selectedApp = null;
        } else {
            this.appControlAdapter.selectedApp = (AppEntry) this.appControlAdapter.getItem(position);
        }
        // Rows are redrawn so the new selection shows.
        this.appControlAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoadingStateChanged(boolean isLoading)
    {
        // The top container is hidden while loading. Afterwards it comes back only if no action
        // mode is active. Any search text is applied again, so a freshly loaded list is still
        // filtered: typing "cam" and then refreshing shows only matching rows again.
        if (isLoading) {
            this.topContainer.setVisibility(View.GONE);
        } else {
            if (!isActionModeActive()) {
                this.topContainer.setVisibility(View.VISIBLE);
            }
            if (this.searchField.getText().length() > 0) {
                this.appControlAdapter.getFilter().filter(this.searchField.getText());
            }
        }
    }
    @Override
    public final void onResume()
    {
        super.onResume();
        if (this.pendingPosition != -1) {
            scrollToPosition(this.pendingPosition);
            this.pendingPosition = -1;
        }
    }
    @Override
    public final boolean onCreateActionMode(android.support.v7.c.a actionMode, Menu menu)
    {
        // INVISIBLE keeps the field's space in the layout. onDestroyActionMode makes it visible
        // again.
        this.searchField.setVisibility(View.INVISIBLE);
        actionMode.a().inflate(R.menu.appcontrol_cab_menu, menu);
        return super.onCreateActionMode(actionMode, menu);
    }
    @Override
    public final boolean onPrepareActionMode(android.support.v7.c.a actionMode, Menu menu)
    {
        // Every item is hidden first, then shown by the checked count. With 0, all seven stay
        // hidden. With 1, export, delete, kill, info and exclude show, plus freeze and reset on a
        // rooted device. With 2 or more, info and exclude stay hidden and delete switches to the
        // selection icon.
        menu.findItem(R.id.cab_freeze).setVisible(false);
        menu.findItem(R.id.cab_delete).setVisible(false);
        menu.findItem(R.id.cab_info).setVisible(false);
        menu.findItem(R.id.cab_kill).setVisible(false);
        menu.findItem(R.id.cab_exclude).setVisible(false);
        menu.findItem(R.id.cab_export).setVisible(false);
        menu.findItem(R.id.cab_reset).setVisible(false);
        if (listView.getSupportCheckedItemCount() > 0) {
            if (settings.getRootStatus().isRooted()) {
                menu.findItem(R.id.cab_freeze).setVisible(true);
                menu.findItem(R.id.cab_reset).setVisible(true);
            }
            menu.findItem(R.id.cab_export).setVisible(true);
            menu.findItem(R.id.cab_delete).setVisible(true);
            menu.findItem(R.id.cab_kill).setVisible(true);
            if (listView.getSupportCheckedItemCount() > 1) {
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_clean_selection);
            } else {
                menu.findItem(R.id.cab_delete).setIcon(R.drawable.ic_action_garbage);
            }
        }
        if (listView.getSupportCheckedItemCount() == 1) {
            menu.findItem(R.id.cab_info).setVisible(true);
            menu.findItem(R.id.cab_exclude).setVisible(true);
        }
        return true;
    }
    @Override
    public final boolean onActionItemClicked(android.support.v7.c.a actionMode, MenuItem menuItem)
    {
        // Checked positions can hold entries whose value is false, so only true ones are taken.
        // Keys are positions in appControlAdapter, which follows the current filter.
        LinkedList<AppEntry> result = new LinkedList<AppEntry>();
        for (int i = 0; i < listView.getCheckedItemPositions().size(); i++) {
            if (listView.getCheckedItemPositions().valueAt(i)) {
                final AppEntry appEntry = (AppEntry) appControlAdapter.getItem(listView.getCheckedItemPositions().keyAt(i));
                result.add(appEntry);
            }
        }
        switch (menuItem.getItemId()) {
            case R.id.cab_delete:
                // One entry uses its label as the dialog title; several use a generic title.
                // Nothing is removed until the user confirms through DeleteConfirmListener.
                if (!result.isEmpty()) {
                    MessageDialogFragment messageDialogFragment;
                    if (result.size() == 1) {
                        messageDialogFragment = MessageDialogFragment.createInstanceWithTitle(result.get(0).label, c(R.string.confirmation_delete_item));
                    } else {
                        messageDialogFragment = MessageDialogFragment.createInstanceWithTitle(c(R.string.context_delete_selection), c(R.string.confirmation_delete_selection));
                    }
                    messageDialogFragment.okListener = new DeleteConfirmListener(this, result);
                    messageDialogFragment.cancelListener = new DeleteCancelListener(this);
                    messageDialogFragment.showDialog(mainActivity);
                }
                // Every branch except cab_selectall calls actionMode.c(), even when result is
                // empty and nothing was started.
                actionMode.c();
                break;
            case R.id.cab_selectall:
                // After selecting all rows, the title text is rebuilt from the new checked count.
                this.listView.selectAll();
                actionMode.a(this.a(R.string.x_items, listView.getSupportCheckedItemCount()));
                actionMode.d();
                break;
            case R.id.cab_freeze:
                if (!result.isEmpty()) {
                    startTask(new FreezeTask(this, result));
                }
                actionMode.c();
                break;
            case R.id.cab_kill:
                if (!result.isEmpty()) {
                    startTask(new KillAppTask(this, result));
                }
                actionMode.c();
                break;
            case R.id.cab_exclude:
                // Exclude and info act only on exactly one entry, which matches
                // onPrepareActionMode showing them only at a count of 1.
                if (result.size() == 1) {
                    // The exclude is keyed by package name and tagged APPCONTROL before the editor
                    // dialog opens.
                    Exclude exclude = new Exclude((result.getFirst()).packageName);
                    exclude.addTag(ExcludeTag.APPCONTROL);
                    ExcludeEditorDialog.newInstance(exclude).showIn(C);
                }
                actionMode.c();
                break;
            case R.id.cab_info:
                if (result.size() == 1) {
                    // Unlike the other actions, this task is executed directly rather than through
                    // startTask.
                    new ClearDataTask(this, result.getFirst()).execute(new Void[0]);
                }
                actionMode.c();
                break;
            case R.id.cab_reset:
                if (!result.isEmpty()) {
                    startTask(new ResetTask(this, result));
                }
                actionMode.c();
                break;
            case R.id.cab_export:
                if (!result.isEmpty()) {
                    startTask(new ExportApkTask(this, result));
                }
                actionMode.c();
                break;
            default:
                actionMode.c();
                break;
        }
        return true;
    }
    @Override
    public final void onDestroyActionMode(android.support.v7.c.a actionMode)
    {
        searchField.setVisibility(View.VISIBLE);
        super.onDestroyActionMode(actionMode);
    }
    @Override
    public final void onItemCheckedStateChanged(android.support.v7.c.a actionMode, int position, long id, boolean pChecked)
    {
        // actionMode.d() is called on every check change, before the base handling.
        actionMode.d();
        super.onItemCheckedStateChanged(actionMode, position, id, pChecked);
    }
    @Override
    public final String getName()
    {
        // These fixed identifiers are returned to the base class for this screen.
        return "AppControl/Main";
    }
    @Override
    public final String getPath()
    {
        return "/mainapp/appcontrol/";
    }
    @Override
    public final String getTrackingCategory()
    {
        return "AppControl";
    }
}
