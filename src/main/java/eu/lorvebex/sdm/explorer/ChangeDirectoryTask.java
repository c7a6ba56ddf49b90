/*
 * Switches the explorer to another directory in three steps: onPrepare records the list's scroll
 * position and hides the browser bar, execute sets the worker's currentDir and rebuilds its data,
 * and onFinished shows the bar again, saves the new path in preferences and restores a list
 * position. The directory that was open is captured in the constructor, so the task must be built
 * before currentDir changes; onFinished compares against it to pick where to scroll.
 */
package eu.lorvebex.sdm.explorer;

import android.view.View;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;

final class ChangeDirectoryTask extends BaseTask {
    final ExplorerFragment fragment;
    private final File initialDir;
    private int firstVisiblePosition;
    private int scrollOffset;
    private File selectedFile;
    private File targetDir;

    public ChangeDirectoryTask(ExplorerFragment explorerFragment, File targetDir) {
        this.fragment = explorerFragment;
        this.targetDir = targetDir;
        this.initialDir = ((ExplorerWorker) this.fragment.controller).currentDir;
    }

    public ChangeDirectoryTask(ExplorerFragment explorerFragment, File targetDir, File selectedFile) {
        this.fragment = explorerFragment;
        this.targetDir = targetDir;
        this.selectedFile = selectedFile;
        this.initialDir = ((ExplorerWorker) this.fragment.controller).currentDir;
    }

    @Override
    public final void onPrepare() {
        this.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
        View v = this.fragment.listView.getChildAt(0);
        // An empty list has no child view, so the offset falls back to 0; otherwise it is the
        // pixel top of the first visible row, which lets setSelectionFromTop restore a partly
        // scrolled row exactly.
        this.scrollOffset = v != null ? v.getTop() : 0;
        this.fragment.browserBar.setVisibility(View.INVISIBLE);
        Logger.debug("SDM:ExplorerFragment", "Entering " + this.targetDir.getAbsolutePath());
    }

    @Override
    public final void execute() {
        ExplorerWorker explorerWorker = (ExplorerWorker) this.fragment.controller;
        explorerWorker.currentDir = this.targetDir;
        explorerWorker.buildData();
    }

    @Override
    public final void onFinished() {
        this.fragment.browserBar.setVisibility(View.VISIBLE);
        this.fragment.browserBar.setCurrentDirectory(((ExplorerWorker) this.fragment.controller).currentDir);
        // The stored path gets a trailing slash, e.g. /sdcard/Download is saved as
        // "/sdcard/Download/"; commit writes the preference synchronously.
        this.fragment.settings.getPreferences().edit().putString("explorer.savedPath", ((ExplorerWorker) this.fragment.controller).currentDir.getAbsolutePath() + "/").commit();
        // Any scroll restore happens only when fragment.b_() returns true.
        if (this.fragment.b_()) {
            if (this.selectedFile == null) {
                // Same directory again keeps the old scroll position, going up selects the directory we came from
                if (this.initialDir.getAbsolutePath().equals(((ExplorerWorker) this.fragment.controller).currentDir.getAbsolutePath())) {
                    this.fragment.listView.setSelectionFromTop(this.firstVisiblePosition, this.scrollOffset);
                    return;
                }
                // Going up usually lands on the row of the directory just left; if it is not in
                // the new listing, indexOfFile returns -1 and that value is passed to
                // scrollToPosition as is.
                int position = this.fragment.listAdapter.indexOfFile(this.initialDir);
                this.fragment.scrollToPosition(position);
                return;
            }
            // An explicit file to select takes priority over both scroll rules above, whichever
            // directory was left.
            int position2 = this.fragment.listAdapter.indexOfFile(this.selectedFile);
            this.fragment.scrollToPosition(position2);
        }
    }
}
