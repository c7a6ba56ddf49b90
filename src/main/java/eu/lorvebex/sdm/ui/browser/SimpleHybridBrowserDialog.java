/*
 * Single-directory picker dialog: the user moves with browserBar and taps in the list, and the
 * save button reports the directory being shown. newInstance stores the start path and request
 * code, and the setter methods add flags to r_2 that a(Bundle) reads into fields.
 * a(LayoutInflater, ViewGroup) binds the views, and d(Bundle) creates the adapter, restores saved
 * state and starts the first SimpleListDirectoryTask. Each navigation replaces currentTask with a
 * new SimpleListDirectoryTask.
 */
package eu.lorvebex.sdm.ui.browser;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.w;
import android.support.v4.a.x;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.explorer.DirectoryCreator;
import eu.lorvebex.sdm.explorer.NewItemCallback;
import eu.lorvebex.sdm.ui.ActionProgressBar;
import eu.lorvebex.sdm.ui.BrowserBar;
import eu.lorvebex.sdm.ui.FileActionListener;

import java.io.File;
import java.util.ArrayList;

public class SimpleHybridBrowserDialog extends w implements NewItemCallback, FileActionListener {
    ListView browserList;
    BrowserAdapter browserAdapter;
    BrowserBar browserBar;
    ActionProgressBar progressBar;
    SimpleListDirectoryTask currentTask;
    LinearLayout workingLayout;
    boolean allowRoot = false;
    private boolean allowDirectoryCreation = false;
    boolean dirsOnly = false;

    /**
     * Stores getPath(), so a relative file stays relative until e(Bundle) saves the absolute path.
     */
    public static SimpleHybridBrowserDialog newInstance(x fm, File selectedFile, String requestCode) {
        SimpleHybridBrowserDialog dialog = new SimpleHybridBrowserDialog();
        dialog.a(fm);
        Bundle args = new Bundle();
        args.putString("selectedPath", selectedFile.getPath());
        args.putString("requestCode", requestCode);
        dialog.f(args);
        return dialog;
    }

    /**
     * Like the other setters, it writes into r_2 and passes r_2 to f. It only has an effect if
     * called before the method that reads its key.
     */
    public final void setTitleResource(int stringResource) {
        r_2.putInt("titleStringResource", stringResource);
        f(r_2);
    }

    public final void setAllowDirectoryCreation(boolean allowHybridReader) {
        // Controls whether a(LayoutInflater, ViewGroup) shows and wires the new-folder button.
        r_2.putBoolean("allowDirectoryCreation", allowHybridReader);
        f(r_2);
    }

    public final void enableDirsOnly() {
        r_2.putBoolean("showDirsOnly", true);
        f(r_2);
    }

    @Override
    public final void e(Bundle outState) {
        // Saves the shown directory under the start-path key, so d(Bundle) can bring the browser
        // back to it.
        outState.putString("selectedPath", this.browserBar.getCurrentDirectory().getAbsolutePath());
        outState.putParcelableArrayList("browserdata", this.browserAdapter.items);
        super.e(outState);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.dirsOnly = r_2.getBoolean("showDirsOnly");
        this.allowRoot = this.r_2.getBoolean("allowRoot");
        this.allowDirectoryCreation = this.r_2.getBoolean("allowDirectoryCreation");
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        Dialog dialog = super.c(savedInstanceState);
        // The key is present only if setTitleResource was called.
        if (!r_2.containsKey("titleStringResource")) {
            dialog.getWindow().requestFeature(1);
        } else {
            dialog.setTitle(r_2.getInt("titleStringResource"));
        }
        return dialog;
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_simple_hybrid_browser_layout, container, false);
        this.browserList = (ListView) view.findViewById(R.id.lv_browser);
        this.progressBar = (ActionProgressBar) view.findViewById(R.id.actionprogressbar);
        this.browserBar = (BrowserBar) view.findViewById(R.id.browserbar);
        // Opens at the path given to newInstance; d(Bundle) overrides it from saved state when
        // there is any.
        this.browserBar.setCurrentDirectory(new File(r_2.getString("selectedPath")));
        this.browserBar.setBrowserBarListener(this);
        this.workingLayout = (LinearLayout) view.findViewById(R.id.ll_working_layout);
        Button newFolder = (Button) view.findViewById(R.id.bt_newfolder);
        if (this.allowDirectoryCreation) {
            newFolder.setVisibility(View.VISIBLE);
            newFolder.setOnClickListener(new SimpleNewFolderClickListener(this));
        } else {
            newFolder.setVisibility(View.GONE);
        }
        ((Button) view.findViewById(R.id.bt_save)).setOnClickListener(new SimpleSaveClickListener(this));
        return view;
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // allowRoot is the adapter's selectable flag, so unreadable rows are marked red only when
        // root is not allowed.
        this.browserAdapter = new BrowserAdapter(this.allowRoot);
        this.browserList.setAdapter(this.browserAdapter);
        if (savedInstanceState != null) {
            ArrayList temp = new ArrayList();
            temp.addAll(savedInstanceState.getParcelableArrayList("browserdata"));
            this.browserAdapter.setItems(temp);
            // Restores the directory saved by e(Bundle) before the listing below starts, so the
            // reload targets the same folder.
            this.browserBar.setCurrentDirectory(new File(savedInstanceState.getString("selectedPath")));
        }
        // Only taps are handled; there is no long-press selection in this dialog.
        this.browserList.setOnItemClickListener(new SimpleItemClickListener(this));
        this.currentTask = new SimpleListDirectoryTask(this, this.browserBar.getCurrentDirectory(), this.dirsOnly, this.allowRoot);
        this.currentTask.execute(new Void[0]);
    }

    @Override // eu.lorvebex.sdm.ui.FileActionListener
    public final void onFileClick(File file) {
        this.currentTask = new SimpleListDirectoryTask(this, file, this.dirsOnly, this.allowRoot);
        this.currentTask.execute(new Void[0]);
    }

    @Override // eu.lorvebex.sdm.ui.FileActionListener
    public final boolean onFileLongClick(File file) {
        // Returns false when the file is unreadable and root is not allowed.
        if (file.canRead() || this.allowRoot) {
            this.currentTask = new SimpleListDirectoryTask(this, file, this.dirsOnly, this.allowRoot);
            this.currentTask.execute(new Void[0]);
            return true;
        }
        return false;
    }

    @Override // eu.lorvebex.sdm.explorer.NewItemCallback
    public final void onNewItem(String newName, int type) {
        // A valid name is created in the shown directory by SimpleCreateFolderTask; an invalid one
        // only triggers a short toast.
        if (DirectoryCreator.isValidName(newName)) {
            new SimpleCreateFolderTask(this, new File(this.browserBar.getCurrentDirectory(), newName)).execute(new Void[0]);
        } else {
            Toast.makeText(this.D, this.D.getText(R.string.invalid_name), Toast.LENGTH_SHORT).show();
        }
    }
}
