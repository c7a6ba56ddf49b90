/*
 * Shows a working dialog while root status is checked in the background. It then dismisses the
 * dialog and hides the fragment's root search box when root is not ready. AsyncTask runs the three
 * hooks in order, so the dialog exists before onPostExecute reads it.
 */
package eu.lorvebex.sdm.searcher;

import android.os.AsyncTask;
import android.view.View;

import eu.lorvebex.sdm.dialogs.WorkingProgressDialog;

final class ProgressDialogTask extends AsyncTask {
    private WorkingProgressDialog dialog;
    final SearcherFragment fragment;

    private ProgressDialogTask(SearcherFragment owner) {
        this.fragment = owner;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    ProgressDialogTask(SearcherFragment searcherFragment, byte b) {
        this(searcherFragment);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        // Checks root access off the main thread
        this.fragment.settings.getRootStatus().isReady();
        return null;
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        // Does nothing when the activity is gone or finishing, or when the dialog is no longer
        // showing.
        if (this.fragment.mainActivity != null && !this.fragment.mainActivity.isFinishing() && this.dialog.isShowing()) {
            this.dialog.dismiss();
            if (!this.fragment.settings.getRootStatus().isReady()) {
                // The root search option is hidden when root is not ready.
                this.fragment.rootSearchBox.setVisibility(View.GONE);
            }
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        this.dialog = new WorkingProgressDialog(this.fragment.mainActivity);
        this.dialog.show();
    }
}
