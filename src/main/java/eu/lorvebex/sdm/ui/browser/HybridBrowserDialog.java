/*
 * Multi-selection file browser dialog. newInstance stores the start folder, the initially selected
 * paths and a request code. a(Bundle) turns stored flags into fields, a(LayoutInflater, ViewGroup)
 * inflates and binds the views, and d(Bundle) builds both adapters, wires the listeners and starts
 * the first ListDirectoryTask. These three must run in that order, because each uses fields set by
 * the one before. Every navigation creates a new ListDirectoryTask, which copies selectionAdapter
 * and writes the browser contents, the selection, browserBar and startPath back into this dialog.
 */
package eu.lorvebex.sdm.ui.browser;

import android.os.Bundle;
import android.support.v4.a.w;
import android.support.v4.a.x;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.explorer.DirectoryCreator;
import eu.lorvebex.sdm.explorer.NewItemCallback;
import eu.lorvebex.sdm.ui.ActionProgressBar;
import eu.lorvebex.sdm.ui.BrowserBar;
import eu.lorvebex.sdm.ui.FileActionListener;

import java.io.File;
import java.util.ArrayList;

public class HybridBrowserDialog extends w implements NewItemCallback, FileActionListener {
    ListView browserList;
    BrowserAdapter browserAdapter;
    private ListView selectionList;
    private TextView selectionLabel;
    SelectionAdapter selectionAdapter;
    BrowserBar browserBar;
    ActionProgressBar progressBar;
    /**
     * The most recently started listing task; each navigation replaces it.
     */
    ListDirectoryTask currentTask;
    LinearLayout workingLayout;
    boolean dirsOnly = false;
    boolean multiChoice = true;
    boolean allowRoot = false;
    private boolean allowDirectoryCreation = false;

    public static HybridBrowserDialog newInstance(x fm, File startFolder, ArrayList startSelection, String requestCode) {
        HybridBrowserDialog dialog = new HybridBrowserDialog();
        dialog.a(fm);
        Bundle args = new Bundle();
        args.putString("startPath", startFolder.getAbsolutePath());
        // The initial selection is stored as path strings. ListDirectoryTask turns them into
        // entries on its first run and then removes this key.
        args.putStringArrayList("selection", startSelection);
        args.putString("requestCode", requestCode);
        dialog.f(args);
        return dialog;
    }

    /**
     * Only takes effect if called before a(Bundle) copies allowRoot into the field.
     */
    public final void enableRoot() {
        r_2.putBoolean("allowRoot", true);
        f(r_2);
    }

    @Override
    public final void e(Bundle outState) {
        // Saves both lists as parcelables, which d(Bundle) reads back. This saved "selection"
        // holds entries, while the r_2 key of the same name holds path strings.
        outState.putParcelableArrayList("selection", selectionAdapter.items);
        outState.putParcelableArrayList("browser", browserAdapter.items);
        super.e(outState);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.dirsOnly = r_2.getBoolean("showDirsOnly");
        // multiChoice defaults to true when the key is absent; the other three flags default to
        // false.
        this.multiChoice = r_2.getBoolean("multiChoice", true);
        this.allowRoot = r_2.getBoolean("allowRoot");
        this.allowDirectoryCreation = r_2.getBoolean("allowDirectoryCreation");
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_hybrid_browser_layout, null);
        this.browserList = (ListView) view.findViewById(R.id.lv_browser);
        this.progressBar = (ActionProgressBar) view.findViewById(R.id.actionprogressbar);
        this.selectionList = (ListView) view.findViewById(R.id.lv_selection);
        this.selectionLabel = (TextView) view.findViewById(R.id.tv_selection_label);
        this.browserBar = (BrowserBar) view.findViewById(R.id.browserbar);
        // Opens at startPath. ListDirectoryTask rewrites startPath after each successful listing,
        // so a rebuilt view starts in the last listed directory.
        this.browserBar.setCurrentDirectory(new File(r_2.getString("startPath")));
        this.browserBar.setBrowserBarListener(this);
        this.workingLayout = (LinearLayout) view.findViewById(R.id.ll_working_layout);
        Button newFolder = (Button) view.findViewById(R.id.bt_newfolder);
        // Relies on a(Bundle) having already set allowDirectoryCreation.
        if (this.allowDirectoryCreation) {
            newFolder.setVisibility(View.VISIBLE);
            newFolder.setOnClickListener(new NewFolderClickListener(this));
        } else {
            newFolder.setVisibility(View.GONE);
        }
        ((Button) view.findViewById(R.id.bt_cancel)).setOnClickListener(new CancelClickListener(this));
        ((Button) view.findViewById(R.id.bt_done)).setOnClickListener(new DoneClickListener(this));
        return view;
    }

    final void updateSelectionLabel() {
        // Skips the update while selectionAdapter does not exist yet. Otherwise it shows a hint
        // when the selection is empty and the selection heading when it is not.
        if (selectionAdapter != null) {
            if (selectionAdapter.getCount() == 0) {
                selectionLabel.setText(R.string.long_press_to_select);
            } else {
                selectionLabel.setText(R.string.button_selection);
            }
        }
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        this.f.setTitle(R.string.make_a_selection);
        // Must exist before any ListDirectoryTask is built, because the task's constructor copies
        // selectionAdapter.items.
        this.selectionAdapter = new SelectionAdapter();
        if (savedInstanceState != null) {
            ArrayList temp = new ArrayList();
            temp.addAll(savedInstanceState.getParcelableArrayList("selection"));
            this.selectionAdapter.setItems(temp);
        }
        updateSelectionLabel();
        this.selectionList.setAdapter(selectionAdapter);
        selectionList.setOnItemLongClickListener(new SelectionRemoveListener(this));
        selectionList.setOnItemClickListener(new SelectionItemClickListener(this));
        // allowRoot doubles as the adapter's selectable flag, so unreadable rows are marked red
        // only when root is not allowed.
        this.browserAdapter = new BrowserAdapter(this.allowRoot);
        this.browserList.setAdapter(browserAdapter);
        if (savedInstanceState != null) {
            ArrayList temp2 = new ArrayList();
            // Restored entries appear at once; the task started below then replaces them with a
            // fresh listing.
            temp2.addAll(savedInstanceState.getParcelableArrayList("browser"));
            browserAdapter.setItems(temp2);
        }
        this.browserList.setOnItemClickListener(new BrowserItemClickListener(this));
        this.browserList.setOnItemLongClickListener(new BrowserItemLongClickListener(this));
        // Lists the directory that browserBar was set to in a(LayoutInflater, ViewGroup).
        this.currentTask = new ListDirectoryTask(this, browserBar.getCurrentDirectory(), this.dirsOnly, this.allowRoot);
        this.currentTask.execute(new Void[0]);
    }

    @Override // eu.lorvebex.sdm.ui.FileActionListener
    public final void onFileClick(File file) {
        // Unlike a long press, a click from the browser bar lists the file without checking
        // readability.
        this.currentTask = new ListDirectoryTask(this, file, this.dirsOnly, this.allowRoot);
        this.currentTask.execute(new Void[0]);
    }

    @Override // eu.lorvebex.sdm.ui.FileActionListener
    public final boolean onFileLongClick(File file) {
        // Returns false when the file is unreadable and root is not allowed, leaving the press
        // unhandled.
        if (file.canRead() || this.allowRoot) {
            this.currentTask = new ListDirectoryTask(this, file, this.dirsOnly, this.allowRoot);
            this.currentTask.execute(new Void[0]);
            return true;
        } else {
            return false;
        }
    }

    @Override // eu.lorvebex.sdm.explorer.NewItemCallback
    public final void onNewItem(String newName, int type) {
        // A valid name is created inside the directory being shown; an invalid one only shows a
        // short toast.
        if (DirectoryCreator.isValidName(newName)) {
            new CreateFolderTask(this, new File(browserBar.getCurrentDirectory(), newName)).execute(new Void[0]);
        } else {
            Toast.makeText(this.D, this.D.getText(R.string.invalid_name), Toast.LENGTH_SHORT).show();
        }
    }
}
