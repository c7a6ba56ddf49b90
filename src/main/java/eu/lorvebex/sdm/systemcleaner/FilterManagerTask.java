package eu.lorvebex.sdm.systemcleaner;

import android.content.Intent;
import android.os.AsyncTask;

import eu.lorvebex.sdm.dialogs.WorkingProgressDialog;

/**
 * Reloads and prepares the filters behind a progress dialog, then opens FilterManagerActivity.
 */
final class FilterManagerTask extends AsyncTask {
    final SystemCleanerFragment fragment;
    private WorkingProgressDialog progressDialog;

    FilterManagerTask(SystemCleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on the AsyncTask background thread, so the UI is not blocked while the filters
        // load.
        // Loading the filters builds the storage volumes that the defaults need, and the root check
        // is what the filter toggle reads; both are kept in SDMContext for the manager.
        new FilterStore(fragment.settings).loadFilters();
        fragment.settings.getRootStatus();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Nothing is done once fragment.D is null or finishing.
        if (fragment.D != null && !fragment.D.isFinishing()) {
            // The activity opens only if the progress dialog is still showing. A dialog already
            // dismissed skips the navigation.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                Intent startIntent = new Intent(fragment.D, FilterManagerActivity.class);
                fragment.D.startActivityIfNeeded(startIntent, 0);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // Created before doInBackground runs, so onPostExecute always finds it set.
        progressDialog = new WorkingProgressDialog(fragment.D);
        progressDialog.show();
    }
}
