/*
 * Shows one directory at a time as a checkable list, backed by an ExplorerWorker taken from the
 * bound service; directory changes, new files and folders, renames, pastes, size sums, media scans
 * and path dumps are handed to startTask as task objects. The worker's currentDir, storage, space
 * figures and clipboard then feed the browser bar, the info bar, the options menu and the
 * contextual action menu. A checked-row action mode offers copy or cut into the worker's
 * clipboard, delete behind a confirmation, permission changes, exclude and filter editors, and
 * sharing, with items shown according to the directory's access level. createAdapter must have run
 * before any row lookup, and most methods cast controller to ExplorerWorker without a null check,
 * so they expect a bound worker.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.dialogs.MessageDialogFragment;
import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.systemcleaner.FilterEditorFragment;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerFilter;
import eu.lorvebex.sdm.systemcleaner.TriState;
import eu.lorvebex.sdm.tools.FileIntentHelper;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.storage.StorageVolume;
import eu.lorvebex.sdm.ui.AbstractListFragment;
import eu.lorvebex.sdm.ui.BrowserBar;
import eu.lorvebex.sdm.ui.FileActionListener;
import eu.lorvebex.sdm.ui.ItemAdapter;
import eu.lorvebex.sdm.ui.SupportListView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ExplorerFragment extends AbstractListFragment implements NewItemCallback, ItemActionCallback,
        RenameCallback, FileActionListener {
    /**
     * Path bar shown above the list; it reports taps back through onFileClick and onFileLongClick,
     * and its current directory is what a refresh reloads.
     */
    BrowserBar browserBar;
    private RelativeLayout infoBar;
    private TextView sizesText;
    private TextView typeText;
    private ImageView fsStateIcon;
    /**
     * Set by createAdapter and null before it; every row lookup, selection and rename in this
     * class goes through it.
     */
    ExplorerAdapter listAdapter;

    // Checks the list rows whose names match the given entries and scrolls to the first match.
    final void selectItems(List<ExplorerEntry> items) {
        // Becomes true at the first match, so only the topmost matching row is scrolled to.
        boolean first = false;
        for (int position = 0; position < this.listAdapter.getCount(); position++) {
            // A fresh iterator per row, because matched entries are removed from the caller's
            // list, which the caller sees afterwards.
            Iterator<ExplorerEntry> iterator = items.iterator();
            while (iterator.hasNext()) {
                ExplorerEntry entry = iterator.next();
                // Rows are matched by file name only, not by full path, which is enough because
                // the list holds a single directory.
                if (!((ExplorerEntry) this.listAdapter.getItem(position)).file.getName().equals(entry.file.getName())) {
                    continue;
                }
                if (!first) {
                    scrollToPosition(position);
                    first = true;
                }
                this.listView.setItemCheckedNoCallback(position);
                // Removing an entry means it can't check a second row, and breaking right after
                // keeps the iterator from being used on the changed list, which would throw
                // ConcurrentModificationException.
                items.remove(entry);
                break;
            }
        }
        // Runs even when nothing matched, so the action menu always reflects the current checked
        // count.
        invalidateActionMode();
    }

    // Scrolls to the first list row with the same name as the given file.
    final void scrollToFile(File file) {
        for (int position = 0; position < this.listAdapter.getCount(); position++) {
            // Name-only match, as in selectItems; the scan stops at the first hit.
            if (((ExplorerEntry) this.listAdapter.getItem(position)).file.getName().equals(file.getName())) {
                scrollToPosition(position);
                break;
            }
        }
    }

    @Override
    protected final AbstractWorker getController() {
        // Throws ClassCastException if the service handed back a worker of another type;
        // getListWorker makes the same cast.
        return (ExplorerWorker) controller;
    }

    @Override
    public final AbstractWorker createController(SDMBinder binder) {
        return createWorker(binder);
    }

    @Override
    public final ItemAdapter createAdapter() {
        // The adapter is kept in a field so selection, rename and click handling can read
        // ExplorerEntry rows from it.
        this.listAdapter = new ExplorerAdapter(this.settings, this.mainActivity);
        return this.listAdapter;
    }

    @Override
    public final AbstractListWorker createWorker(SDMBinder binder) {
        // The worker belongs to the service and is looked up by class, so the fragment works on
        // the service's worker instead of creating one.
        return (AbstractListWorker) binder.service.getWorker(ExplorerWorker.class);
    }

    @Override
    protected final AbstractListWorker getListWorker() {
        return (ExplorerWorker) controller;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        // Inflated with no parent; the base class attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_explorer_layout, null, false);
        this.browserBar = (BrowserBar) v.findViewById(R.id.browserbar);
        this.browserBar.setBrowserBarListener(this);
        this.browserBar.setBackButtonDrawable(R.drawable.ic_action_back2);
        this.infoBar = (RelativeLayout) v.findViewById(R.id.rl_infobar);
        this.sizesText = (TextView) v.findViewById(R.id.tv_sizes);
        this.typeText = (TextView) v.findViewById(R.id.tv_type);
        this.fsStateIcon = (ImageView) v.findViewById(R.id.iv_fsstate);
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent selector and a zero cache colour hint leave row highlighting to the
        // adapter's own drawing.
        this.listView.setSelector(android.R.color.transparent);
        this.listView.setCacheColorHint(0);
        setInitText(R.drawable.ic_folder_tabs, R.string.navigation_label_explorer);
        setExplanation(R.string.explorer_explanation);
        setGoButton(R.drawable.ic_action_refresh, R.string.to_start_press);
    }

    @Override
    public final void onGoClicked() {
        // Reloads whatever directory the bar shows, before the base class runs its own start
        // handling.
        navigate(this.browserBar.getCurrentDirectory(), null);
        super.onGoClicked();
    }

    @Override
    public final void onLoadingStateChanged(boolean state) {
        // While loading, both bars are hidden.
        if (state) {
            // Both bars are hidden while loading; the info bar collapses so the list can use its
            // space.
            this.browserBar.setVisibility(View.INVISIBLE);
            this.infoBar.setVisibility(View.GONE);
        } else {
            this.infoBar.setVisibility(View.VISIBLE);
            if (this.controller != null) {
                // The bar follows the worker's currentDir, so after a directory change it shows
                // where the task actually landed.
                this.browserBar.setCurrentDirectory(((ExplorerWorker) this.controller).currentDir);
            }
            // Until the first load is done there is nothing to report, so the info bar stays gone
            // and the browser bar keeps the visibility it was given while loading.
            if (this.initPending) {
                this.infoBar.setVisibility(View.GONE);
            } else {
                this.browserBar.setVisibility(View.VISIBLE);
                // Both sizes are formatted with the platform Formatter for the current locale.
                String usedSpace = Formatter.formatFileSize(this.mainActivity, ((ExplorerWorker) this.controller).usedSpace);
                String totalSpace = Formatter.formatFileSize(this.mainActivity, ((ExplorerWorker) this.controller).totalSpace);
                // With totalSpace 1000 and usedSpace 250 this gives 100 * 750 / 1000 = 75. The
                // float result is cut toward zero when cast, so 66.7 shows as 66.
                int percentage = (int) (100.0f * (((ExplorerWorker) this.controller).totalSpace - ((ExplorerWorker) this.controller).usedSpace) / ((ExplorerWorker) this.controller).totalSpace);
                // A totalSpace of 0 makes the float division yield NaN or an infinity rather than
                // throwing; for 0 used of 0 the cast gives 0, so the text reads 0%.
                this.sizesText.setText(usedSpace + "/" + totalSpace + " (" + percentage + "% " + c(R.string.available) + ")");
                StorageVolume minfo = ((ExplorerWorker) this.controller).storage;
                // The state icon shows only when the volume is known and the settings allow no
                // access to its mount point; an unknown volume hides it.
                if (minfo == null || FileOpsHelper.getAccessLevel(this.settings, minfo.mountPoint) != AccessLevel.NONE) {
                    this.fsStateIcon.setVisibility(View.INVISIBLE);
                } else {
                    this.fsStateIcon.setVisibility(View.VISIBLE);
                }
                // Shows the file system type's enum name, or the unknown string when the worker
                // has no storage info.
                this.typeText.setText(((ExplorerWorker) this.controller).storage == null ? ((ExplorerWorker) this.controller).context.context.getString(R.string.unknown) : ((ExplorerWorker) this.controller).storage.fileSystemType.name());
                // A read-only volume gets " (ro)" appended, for example a type name followed by "
                // (ro)".
                if (minfo != null && minfo.isReadOnly()) {
                    TextView textView = this.typeText;
                    textView.append(" (ro)");
                }
            }
        }
        super.onLoadingStateChanged(state);
    }

    @Override
    public final void onSyncReady() {
        // A finished sync empties the clipboard, so paths picked before it can't be pasted.
        if (this.controller != null) {
            ((ExplorerWorker) this.controller).clipboard.items.clear();
        }
        // Preview loads still queued for the old listing are stopped only if any are pending.
        if (PreviewManager.getInstance(this.mainActivity).hasPendingLoads()) {
            PreviewManager.getInstance(this.mainActivity).stop();
        }
        super.onSyncReady();
    }

    @Override
    public final void onStateRestored(Bundle b) {
        super.onStateRestored(b);
        if (b != null) {
            // "paths" fills the clipboard, while "path" with an optional "item" opens a directory;
            // when both are present only "paths" is handled.
            ArrayList<String> paths = b.getStringArrayList("paths");
            String itemToSelect = b.getString("path");
            // Each key is removed once used, so the same bundle handed in again doesn't refill the
            // clipboard or navigate a second time.
            if (paths != null) {
                b.remove("paths");
                // "copy" wins over "cut"; if neither flag is set, the clipboard keeps its previous
                // cut mode while the paths are added.
                if (b.getBoolean("copy")) {
                    ((ExplorerWorker) this.controller).clipboard.cut = false;
                } else if (b.getBoolean("cut")) {
                    ((ExplorerWorker) this.controller).clipboard.cut = true;
                }
                for (String path : paths) {
                    ((ExplorerWorker) this.controller).clipboard.addFile(new File(path));
                }
                this.mainActivity.supportInvalidateOptionsMenu();
            } else if (itemToSelect != null) {
                // "item" names an entry to pass to the directory task along with the directory;
                // without it the directory opens with nothing selected.
                b.remove("path");
                File selectedItem = b.getString("item") != null ? new File(b.getString("item")) : null;
                b.remove("item");
                navigate(new File(itemToSelect), selectedItem);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle b) {
        if (this.browserBar != null) {
            // Written before the base class saves, and only once the view exists, since browserBar
            // is set in createView.
            b.putString("current_path", this.browserBar.getCurrentDirectory().getAbsolutePath());
        }
        super.onSaveInstanceState(b);
    }

    @Override
    public final int getMenuResource() {
        return R.menu.explorer_menu;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        MenuItem paste = menu.findItem(R.id.menu_paste);
        MenuItem newfolder = menu.findItem(R.id.menu_newfolder);
        // Writing is off while the first load is pending, without a worker, or when the settings
        // give no access to the current directory.
        boolean allowWrite = (this.initPending || this.controller == null || FileOpsHelper.getAccessLevel(this.settings, ((ExplorerWorker) this.controller).currentDir) == AccessLevel.NONE) ? false : true;
        if (paste != null) {
            // Short-circuiting on allowWrite means the controller is only dereferenced when it is
            // known to be non-null; paste also needs a non-empty clipboard.
            paste.setVisible(allowWrite && !((ExplorerWorker) this.controller).clipboard.items.isEmpty());
        }
        if (newfolder != null) {
            newfolder.setVisible(allowWrite);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_paste) {
            // Pasting always targets the worker's current directory; the task reads the clipboard
            // from there.
            startTask(new PasteTask(this, ((ExplorerWorker) this.controller).currentDir));
        } else if (item.getItemId() == R.id.menu_newfolder) {
            NewItemDialogFragment.newInstance(this, true).show(this.mainActivity);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public final void onNewItem(String name, int newItemType) {
        if (newItemType == NewItemType.FOLDER) {
            Logger.debug("SDM:ExplorerFragment", "new folder name is " + name);
            // Folder names are checked by DirectoryCreator, while file names use the inline rule
            // below.
            if (DirectoryCreator.isValidName(name)) {
                // The child path is built by joining currentDir's string form, "/" and the name,
                // for example "/sdcard" and "notes" give "/sdcard/notes".
                startTask(new MakeDirTask(this, new File(((ExplorerWorker) this.controller).currentDir + "/" + name)));
            } else {
                Toast.makeText(this.mainActivity, this.mainActivity.getText(R.string.invalid_name), Toast.LENGTH_SHORT).show();
            }
        } else {
            Logger.debug("SDM:ExplorerFragment", "new file name is " + name);
            // Rejects empty names, either slash, a lone "." and any "..", so "a..b" is refused
            // even though it would stay in the folder.
            boolean consistant = name.length() > 0 && !name.contains("/") && !name.contains("\\") && !name.equals(new String(".")) && !name.contains("..");
            if (consistant) {
                startTask(new MakeFileTask(this, new File(((ExplorerWorker) this.controller).currentDir + "/" + name)));
            } else {
                Toast.makeText(this.mainActivity, this.mainActivity.getText(R.string.invalid_name), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onRename(String newname, String item) {
        Logger.debug("SDM:ExplorerFragment", "newname is " + newname);
        // Same name rule as for new files, applied before anything touches the disk.
        if (newname.isEmpty() || newname.contains("/") || newname.contains("\\") || newname.equals(new String(".")) || newname.contains("..")) {
            Toast.makeText(this.mainActivity, this.mainActivity.getText(R.string.invalid_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // The entry is found again by its path in the adapter, so the task gets the row's
        // ExplorerEntry rather than a bare File.
        startTask(new RenameTask(this, this.listAdapter.getEntry(this.listAdapter.indexOfFile(new File(item))), newname));
    }

    @Override
    public final void onItemClick(SupportListView listView, View view, int position, long id) {
        ExplorerEntry entry = this.listAdapter.getEntry(position);
        // Directories are tested first, so a link that reports itself as a directory is opened by
        // its own path; other links open their target.
        if (entry.isDirectory()) {
            navigate(entry.getFile(), null);
        } else if (entry.isSymbolicLink()) {
            navigate(entry.target, null);
        } else {
            // Regular files get the per-item action dialog, keyed by absolute path.
            ItemActionsDialogFragment dialog = ItemActionsDialogFragment.newInstance(this, entry.file.getAbsolutePath());
            // only show the dialog while this fragment is visible
            if (b_() && !J && S != null && S.getWindowToken() != null && S.getVisibility() == 0) {
                dialog.show(this.mainActivity.fragmentManager, ItemActionsDialogFragment.class.getCanonicalName());
            }
        }
    }

    @Override
    public final boolean onCreateActionMode(android.support.v7.c.a mode, Menu menu) {
        // The contextual menu is added before the base class sets up its own part of the action
        // mode.
        mode.a().inflate(R.menu.explorer_cab_menu, menu);
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public final boolean onPrepareActionMode(android.support.v7.c.a mode, Menu menu) {
        // Without a worker the access level stays NONE, which keeps every write item hidden.
        AccessLevel rwstate = AccessLevel.NONE;
        if (this.controller != null) {
            rwstate = FileOpsHelper.getAccessLevel(this.settings, ((ExplorerWorker) this.controller).currentDir);
        }
        menu.findItem(R.id.cab_selectall).setVisible(false);
        menu.findItem(R.id.cab_copy).setVisible(false);
        menu.findItem(R.id.cab_cut).setVisible(false);
        menu.findItem(R.id.cab_delete).setVisible(false);
        menu.findItem(R.id.cab_exclude).setVisible(false);
        menu.findItem(R.id.cab_permissions).setVisible(false);
        menu.findItem(R.id.cab_rename).setVisible(false);
        menu.findItem(R.id.cab_share).setVisible(false);
        menu.findItem(R.id.cab_size).setVisible(false);
        menu.findItem(R.id.cab_filter).setVisible(false);
        menu.findItem(R.id.cab_mediascan).setVisible(false);
        menu.findItem(R.id.cab_pathdump).setVisible(false);
        // Every item starts hidden, and while the worker is busy the method returns here, so no
        // action can start on top of a running task.
        if (((ExplorerWorker) this.controller).isRunning()) {
            return true;
        }
        // The clipboard's state is passed to the mode as "MV:n" for a cut and "CP:n" for a copy,
        // or null when it is empty.
        if (((ExplorerWorker) this.controller).clipboard.items.isEmpty()) {
            mode.b(null);
        } else if (((ExplorerWorker) this.controller).clipboard.cut) {
            mode.b("MV:" + ((ExplorerWorker) this.controller).clipboard.items.size());
        } else {
            mode.b("CP:" + ((ExplorerWorker) this.controller).clipboard.items.size());
        }
        // Items for one or more checked rows come first; the single-row items below are added only
        // when exactly one row is checked.
        if (this.listView.getSupportCheckedItemCount() > 0) {
            menu.findItem(R.id.cab_copy).setVisible(true);
            menu.findItem(R.id.cab_selectall).setVisible(true);
            menu.findItem(R.id.cab_size).setVisible(true);
            menu.findItem(R.id.cab_mediascan).setVisible(true);
            // Permission changes need ROOT or NORMAL access, while cut and delete appear for any
            // level other than NONE.
            if (rwstate == AccessLevel.ROOT || rwstate == AccessLevel.NORMAL) {
                menu.findItem(R.id.cab_permissions).setVisible(true);
            }
            if (rwstate != AccessLevel.NONE) {
                menu.findItem(R.id.cab_cut).setVisible(true);
            }
            if (rwstate != AccessLevel.NONE) {
                menu.findItem(R.id.cab_delete).setVisible(true);
            }
            // The filter item depends on a stored flag that defaults to false.
            if (this.settings.getPreferences().getBoolean("systemcleaner.filter.custom", false)) {
                menu.findItem(R.id.cab_filter).setVisible(true);
            }
            // Path dumps are offered when experimental features are on or SDMContext.isTierOne()
            // holds.
            if (this.settings.isExperimentalEnabled() || SDMContext.isTierOne()) {
                menu.findItem(R.id.cab_pathdump).setVisible(true);
            }
        }
        // With zero or several rows checked the single-item actions stay hidden.
        if (this.listView.getSupportCheckedItemCount() != 1) {
            return true;
        }
        menu.findItem(R.id.cab_exclude).setVisible(true);
        if (rwstate != AccessLevel.NONE) {
            menu.findItem(R.id.cab_rename).setVisible(true);
        }
        menu.findItem(R.id.cab_share).setVisible(true);
        // The checked-position array can keep unchecked positions with a false value, so only true
        // entries are tested; any unshareable checked row hides share.
        for (int i = 0; i < this.listView.getCheckedItemPositions().size(); i++) {
            if (this.listView.getCheckedItemPositions().valueAt(i) && !((ExplorerEntry) this.listAdapter.getItem(this.listView.getCheckedItemPositions().keyAt(i))).isShareable()) {
                menu.findItem(R.id.cab_share).setVisible(false);
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean onActionItemClicked(android.support.v7.c.a mode, MenuItem item) {
        // Builds the selection from checked positions only, in the array's key order, before any
        // action reads it.
        LinkedList<ExplorerEntry> fileObjects = new LinkedList<>();
        for (int i = 0; i < this.listView.getCheckedItemPositions().size(); i++) {
            if (this.listView.getCheckedItemPositions().valueAt(i)) {
                fileObjects.add((ExplorerEntry) this.listAdapter.getItem(this.listView.getCheckedItemPositions().keyAt(i)));
            }
        }
        switch (item.getItemId()) {
            case R.id.cab_copy:
                ((ExplorerWorker) this.controller).addToClipboard(fileObjects, false);
                // After copy or cut the options menu is rebuilt so paste can appear.
                mode.b("CP: " + fileObjects.size() + " files");
                this.mainActivity.supportInvalidateOptionsMenu();
                break;
            case R.id.cab_cut:
                ((ExplorerWorker) this.controller).addToClipboard(fileObjects, true);
                mode.b("MV: " + fileObjects.size() + " files");
                this.mainActivity.supportInvalidateOptionsMenu();
                break;
            case R.id.cab_rename:
                // Rename needs exactly one row; with more the dialog is skipped, and the mode.c()
                // call still runs.
                if (fileObjects.size() == 1) {
                    RenameDialog.newInstance(this, ((ExplorerEntry) fileObjects.get(0)).file.getAbsolutePath()).show(this.mainActivity.fragmentManager, RenameDialog.class.getCanonicalName());
                }
                mode.c();
                return true;
            case R.id.cab_delete:
                if (fileObjects.size() > 0) {
                    ArrayList<ExplorerEntry> deletionItems = new ArrayList<>();
                    deletionItems.addAll(fileObjects);
                    MessageDialogFragment mdf;
                    // A single item uses its file name as the dialog title; several use the
                    // generic selection title and text.
                    if (deletionItems.size() == 1) {
                        mdf = MessageDialogFragment.createInstanceWithTitle(((ExplorerEntry) deletionItems.get(0)).file.getName(), c(R.string.confirmation_delete_item));
                    } else {
                        mdf = MessageDialogFragment.createInstanceWithTitle(c(R.string.context_delete_selection), c(R.string.confirmation_delete_selection));
                    }
                    // The listeners get a separate ArrayList copy, so the selection they act on is
                    // fixed when the dialog opens.
                    mdf.okListener = new DeleteOkListener(this, deletionItems);
                    mdf.cancelListener = new DeleteCancelListener(this);
                    mdf.showDialog(this.mainActivity);
                }
                mode.c();
                return true;
            case R.id.cab_pathdump:
                // This case and the permission, size, media scan and select-all cases return
                // early, skipping the mode.c() call at the end of the method.
                startTask(new PathdumpTask(this, fileObjects));
                return true;
            case R.id.cab_permissions:
                if (fileObjects.size() > 0) {
                    ChmodDialogFragment cdf = ChmodDialogFragment.newInstance(new ArrayList(fileObjects));
                    cdf.callback = new PermissionChangeListener(this, fileObjects);
                    cdf.show(this.mainActivity.fragmentManager, ChmodDialogFragment.class.getSimpleName());
                }
                return true;
            case R.id.cab_exclude:
                // Exclude applies to one checked row; its path becomes a global exclude opened in
                // the editor, and break leads to the final mode.c() call.
                if (fileObjects.size() == 1) {
                    Exclude exclude = new Exclude(((ExplorerEntry) fileObjects.getFirst()).file.getAbsolutePath());
                    exclude.addTag(ExcludeTag.GLOBAL);
                    ExcludeEditorDialog.newInstance(exclude).showIn(this.mainActivity.fragmentManager);
                    break;
                }
                return true;
            case R.id.cab_filter:
                SystemCleanerFilter f = new SystemCleanerFilter();
                // A random UUID suffix gives each new custom filter its own preference key.
                f.prefName = "systemcleaner.filter.custom." + UUID.randomUUID();
                TriState root = TriState.UNDEFINED;
                // dir starts null and becomes TRUE for all directories, FALSE for all regular
                // files, or UNDEFINED once both kinds are met; links are skipped entirely.
                TriState dir = null;
                for (ExplorerEntry entry : fileObjects) {
                    if (!entry.isSymbolicLink()) {
                        f.mainPaths.add(entry.file.getAbsolutePath());
                        if (dir != TriState.UNDEFINED) {
                            // For a file a then a directory b, dir goes null, then FALSE, then
                            // UNDEFINED, and UNDEFINED is never left; entries that are neither
                            // kind leave dir unchanged.
                            if ((entry.isRegularFile() && dir == TriState.TRUE) || (entry.isDirectory() && dir == TriState.FALSE)) {
                                dir = TriState.UNDEFINED;
                            } else if (entry.isRegularFile()) {
                                dir = TriState.FALSE;
                            } else if (entry.isDirectory()) {
                                dir = TriState.TRUE;
                            }
                        }
                        // Any unreadable non-link entry marks the filter as needing root, and
                        // later entries can't undo it.
                        if (root != TriState.TRUE) {
                            if (!entry.isReadable().booleanValue()) {
                                root = TriState.TRUE;
                            }
                        }
                    }
                }
                // If every entry was readable, root is still UNDEFINED and becomes FALSE; a
                // selection of only links also ends as FALSE, with dir left null and no paths.
                if (root == TriState.UNDEFINED) {
                    root = TriState.FALSE;
                }
                f.isDirectory = dir;
                f.needsRoot = root;
                FilterEditorFragment.newInstance(f, null).show(this.mainActivity.fragmentManager, FilterEditorFragment.class.getName());
                break;
            case R.id.cab_selectall:
                // Checks every row and passes the new checked count, formatted with the x_items
                // string, to the mode.
                this.listView.selectAll();
                mode.a(a(R.string.x_items, new Object[]{this.listView.getSupportCheckedItemCount()}));
                mode.d();
                return true;
            case R.id.cab_size:
                startTask(new SizeTask(this, fileObjects));
                return true;
            case R.id.cab_mediascan:
                startTask(new MediaScanTask(this, fileObjects));
                return true;
            case R.id.cab_share:
                if (fileObjects.size() == 1) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    String shareType = URLConnection.guessContentTypeFromName(((ExplorerEntry) fileObjects.getFirst()).file.getName());
                    shareIntent.setType(shareType != null ? shareType : "*/*");
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + ((ExplorerEntry) fileObjects.getFirst()).file.getAbsolutePath()));
                    startActivity(Intent.createChooser(shareIntent, "Send file"));
                    break;
                }
                return true;
            default:
                break;
        }
        // Reached by copy, cut, filter, default, and by exclude and share only when exactly one
        // row was checked.
        mode.c();
        return true;
    }

    @Override
    public final void onDestroyActionMode(android.support.v7.c.a mode) {
        mode.b(null);
        super.onDestroyActionMode(mode);
    }

    @Override
    public final void onItemCheckedStateChanged(android.support.v7.c.a mode, int position, long id, boolean checked) {
        mode.d();
        super.onItemCheckedStateChanged(mode, position, id, checked);
    }

    @Override
    public final void onOpen(String path) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // guessContentTypeFromName may return null, in which case the intent carries the data
            // URI with a null type.
            intent.setDataAndType(Uri.fromFile(new File(path)), URLConnection.guessContentTypeFromName(path));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("SDM:ExplorerFragment", "During open function " + e.toString());
            Toast.makeText(this.mainActivity, b(R.string.sdmexplorer_no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onForceOpenAsText(String path) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // Forces text/plain so text viewers can open files whose name gives no type.
            intent.setDataAndType(Uri.fromFile(new File(path)), "text/plain");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("SDM:ExplorerFragment", "During open function " + e.toString());
            Toast.makeText(this.mainActivity, b(R.string.sdmexplorer_no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCopyPath(String filePath) {
        // The path goes to the clipboard, and the toast repeats it as confirmation.
        FileIntentHelper.copyToClipboard(this.mainActivity, filePath);
        Toast.makeText(this.mainActivity, filePath, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFileClick(File file) {
        navigate(file, null);
    }

    @Override
    public final boolean onFileLongClick(File file) {
        // A long click on the bar navigates like a plain click and returns false.
        navigate(file, null);
        return false;
    }

    /**
     * Returns true when a directory task was started; callers in this class ignore the result.
     */
    private boolean navigate(File dir, File selected) {
        boolean result = false;
        // The preference is written with commit(), a synchronous write, right after the dialog is
        // shown, so the warning appears once even if it is dismissed without pressing OK.
        if (!this.settings.getPreferences().getBoolean("explorer.hidewarning", false)) {
            new AlertDialog.Builder(this.mainActivity).setMessage(this.mainActivity.getText(R.string.all_files_warning)).setPositiveButton(this.mainActivity.getText(R.string.button_ok), new HideWarningListener(this)).create().show();
            this.settings.getPreferences().edit().putBoolean("explorer.hidewarning", true).commit();
        }
        // An unreadable directory is refused only when root info exists and the device is not
        // rooted; with no root info the task is still started.
        if (dir.canRead() || this.settings.getRootInfo() == null || this.settings.getRootStatus().isRooted()) {
            result = true;
            // With a selected item the task gets it along with the directory; otherwise the
            // single-argument form is used.
            if (selected != null) {
                startTask(new ChangeDirectoryTask(this, dir, selected));
            } else {
                startTask(new ChangeDirectoryTask(this, dir));
            }
        }
        return result;
    }

    @Override
    public final boolean isReady() {
        // An open action mode is closed first and the call returns true without leaving the
        // directory.
        if (this.actionMode != null) {
            finishActionMode();
        } else if (!isControllerRunning() && this.browserBar != null) {
            // At a root such as "/" getParentFile() is null, so the method returns false; at
            // "/sdcard" the bar moves up to "/" and returns true.
            if (this.controller == null || ((ExplorerWorker) this.controller).currentDir.getParentFile() == null) {
                if (this.controller != null) {
                    // false is returned only when a worker exists and its directory has no parent;
                    // a missing worker, a running task or a missing browser bar fall through to
                    // true.
                    return false;
                }
            } else {
                this.browserBar.navigateUp();
                return true;
            }
        }
        return true;
    }

    @Override
    public final String getName() {
        // Fixed identifiers: this name, the "/mainapp/explorer/" path and the tracking category
        // are constant strings.
        return "Explorer/Main";
    }

    @Override
    public final String getPath() {
        return "/mainapp/explorer/";
    }

    @Override
    public final String getTrackingCategory() {
        return "Explorer";
    }
}
