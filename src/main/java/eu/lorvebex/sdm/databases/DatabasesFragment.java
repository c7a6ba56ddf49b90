/*
 * Lists the databases found by DatabasesWorker and lets the user rescan and vacuum them. The Go
 * button and the check menu entry start a DatabasesMenuTask, which makes the worker rebuild its
 * items. The vacuum menu entry, a tap on a row and the vacuum action of the contextual bar each
 * start a DatabasesDeleteTask, with all, one or the checked files. Menus follow the worker's
 * state: no entries while it runs, and vacuum only when some file is still unmodified and has its
 * excluded flag set. With exactly one row checked, the contextual bar also offers file details and
 * an exclude editor.
 */
package eu.lorvebex.sdm.databases;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.dialogs.TextListDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.tasks.ContentFragmentCallback;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DatabasesFragment extends AbstractListFragment implements ContentFragmentCallback {
    /**
     * Source of every DatabaseFile that the click, menu and action-bar handlers act on, looked up
     * by list position.
     */
    private DatabasesAdapter databasesAdapter;

    @Override
    public final AbstractWorker createController(SDMBinder service) {
        // The controller is the worker returned by createWorker, so it is the service's
        // DatabasesWorker.
        return createWorker(service);
    }

    @Override
    protected final AbstractListWorker getListWorker() {
        // Both getters cast the shared controller field, so that field must hold a
        // DatabasesWorker.
        return (DatabasesWorker) this.controller;
    }

    @Override
    protected final AbstractWorker getController() {
        return (DatabasesWorker) this.controller;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_databases_layout, null, false);
    }

    @Override
    public final ItemAdapter createAdapter() {
        // A fresh adapter on each refresh. databasesAdapter must be set before onPrepareMenu reads its
        // count.
        this.databasesAdapter = new DatabasesAdapter(this.mainActivity);
        return this.databasesAdapter;
    }

    @Override
    public final AbstractListWorker createWorker(SDMBinder service) {
        // The worker is looked up from the bound service by class; the cast assumes the service
        // returns an AbstractListWorker.
        return (AbstractListWorker) service.service.getWorker(DatabasesWorker.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The placeholder icon, texts and Go button are configured before super.onViewCreated
        // runs.
        setInitText(R.drawable.ic_nav_databases, R.string.navigation_label_databases);
        setExplanation(R.string.vacuum_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onGoClicked() {
        // The scan is started before the superclass handles the click.
        startTask(new DatabasesMenuTask(this));
        super.onGoClicked();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.vacuum_menu;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Both entries are hidden while the worker runs.
        if (isControllerRunning()) {
            menu.findItem(R.id.menu_vacuum).setVisible(false);
            menu.findItem(R.id.menu_check).setVisible(false);
        } else {
            // Vacuum needs a non-empty list and a worker whose hasRemovableItems is true, meaning
            // at least one item is unmodified with excluded set. Check is always shown when the
            // worker is idle.
            if (this.databasesAdapter.getCount() > 0) {
                boolean hasController = this.controller != null;
                if (hasController && ((DatabasesWorker) this.controller).hasRemovableItems()) {
                    menu.findItem(R.id.menu_vacuum).setVisible(true);
                } else {
                    menu.findItem(R.id.menu_vacuum).setVisible(false);
                }
            } else {
                menu.findItem(R.id.menu_vacuum).setVisible(false);
            }
            menu.findItem(R.id.menu_check).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_check) {
            startTask(new DatabasesMenuTask(this));
            return true;
        } else if (item.getItemId() == R.id.menu_vacuum) {
            // Every listed file is handed over. DatabasesWorker.vacuum skips files that are
            // modified or not excluded, and only advances progress for them.
            List vacItems = new ArrayList();
            for (int i = 0; i < this.databasesAdapter.getCount(); i++) {
                vacItems.add(this.databasesAdapter.getItem(i));
            }
            startTask(new DatabasesDeleteTask(this, vacItems));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onItemClick(SupportListView l, View v, int position, long id) {
        DatabaseFile df = (DatabaseFile) this.databasesAdapter.getItem(position);
        // A file that already has a vacuum result is not vacuumed again by a tap.
        if (!df.hasModified()) {
            startTask(new DatabasesDeleteTask(this, df));
        }
        super.onItemClick(l, v, position, id);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.vacuum_cab_menu, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int vacuumable = 0;
        LinkedList<DatabaseFile> fileList = new LinkedList();
        // getCheckedItemPositions can hold false entries for rows that were unchecked, so each
        // value is tested before its key is used as a position.
        for (int i = 0; i < this.listView.getCheckedItemPositions().size(); i++) {
            if (this.listView.getCheckedItemPositions().valueAt(i)) {
                DatabaseFile df = (DatabaseFile) this.databasesAdapter.getItem(this.listView.getCheckedItemPositions().keyAt(i));
                fileList.add(df);
                // This is the same eligibility rule hasRemovableItems uses: unmodified and
                // excluded.
                if (!df.hasModified() && df.excluded) {
                    vacuumable++;
                }
            }
        }
        // All three actions start hidden and are switched on below. Vacuum appears when at least
        // one checked file qualifies; info and exclude appear only when exactly one row is
        // checked.
        menu.findItem(R.id.cab_exclude).setVisible(false);
        menu.findItem(R.id.cab_info).setVisible(false);
        menu.findItem(R.id.cab_vacuum).setVisible(false);
        if (this.listView.getSupportCheckedItemCount() > 0 && vacuumable > 0) {
            menu.findItem(R.id.cab_vacuum).setVisible(true);
            if (this.listView.getSupportCheckedItemCount() > 1) {
                menu.findItem(R.id.cab_vacuum).setIcon((int) R.drawable.ic_action_optimize);
            } else {
                menu.findItem(R.id.cab_vacuum).setIcon((int) R.drawable.ic_action_optimize);
            }
        }
        if (this.listView.getSupportCheckedItemCount() == 1) {
            menu.findItem(R.id.cab_exclude).setVisible(true);
            menu.findItem(R.id.cab_info).setVisible(true);
        }
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        LinkedList<DatabaseFile> fileList = new LinkedList();
        for (int i = 0; i < this.listView.getCheckedItemPositions().size(); i++) {
            if (this.listView.getCheckedItemPositions().valueAt(i)) {
                fileList.add((DatabaseFile) this.databasesAdapter.getItem(this.listView.getCheckedItemPositions().keyAt(i)));
            }
        }
        ArrayList<String> moreInfo;
        switch (item.getItemId()) {
            case R.id.cab_info:
                // The details are the owner label, package name, absolute path and formatted size,
                // plus the freed amount once modified is set.
                if (fileList.size() == 1) {
                    moreInfo = new ArrayList();
                    DatabaseFile file = (DatabaseFile) fileList.getFirst();
                    moreInfo.add(file.label);
                    moreInfo.add(file.path);
                    moreInfo.add(file.file.file.getAbsolutePath());
                    moreInfo.add(getString(R.string.size) + ": " + Formatter.formatFileSize(this.mainActivity, file.file.size.longValue()));
                    if (file.modified != null) {
                        moreInfo.add(getString(R.string.x_have_been_freed, Formatter.formatFileSize(this.mainActivity, file.modified.longValue())));
                    }
                    TextListDialogFragment.createInstance(moreInfo).showDialog(this.mainActivity);
                }
                mode.finish();
                break;
            case R.id.cab_exclude:
                if (fileList.size() == 1) {
                    // The proposed exclude is the file's absolute path tagged DATABASES, opened in
                    // ExcludeEditorDialog.
                    Exclude excludeEntry = new Exclude(((DatabaseFile) fileList.getFirst()).file.file.getAbsolutePath());
                    excludeEntry.addTag(ExcludeTag.DATABASES);
                    ExcludeEditorDialog.newInstance(excludeEntry).showIn(this.C);
                }
                mode.finish();
                break;
            case R.id.cab_vacuum:
                // There is no break here: after starting the task, this case falls into default,
                // which ends the action mode.
                startTask(new DatabasesDeleteTask(this, fileList));
            default:
                mode.finish();
                break;
        }
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
    }

    @Override
    public final void onItemCheckedStateChanged(android.support.v7.c.a mode, int position, long id, boolean checked) {
        mode.d();
        super.onItemCheckedStateChanged(mode, position, id, checked);
    }

    @Override
    public final String getName() {
        // Name, path and tracking category are fixed strings that identify this screen.
        return "Databases/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/databases/";
    }

    @Override
    public final String getTrackingCategory() {
        return "Databases";
    }
}
