/*
 * Rebuilds the shared SDMContext off the UI thread behind a progress dialog. onPreExecute shows
 * the dialog and captures the application context, doInBackground reinitializes and then reloads
 * the context, and onPostExecute reports completion to the settings fragment. The three steps run
 * in that order, and doInBackground depends on the context set in onPreExecute.
 */
package eu.lorvebex.sdm.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.dialogs.WorkingProgressDialog;

final class RunSdmTask extends AsyncTask {
    private Context context;
    private WorkingProgressDialog progressDialog;
    final GlobalPreferencesFragment settings;

    private RunSdmTask(GlobalPreferencesFragment settings) {
        super();
        this.settings = settings;
    }

    RunSdmTask(GlobalPreferencesFragment settings, byte unused) {
        this(settings);
    }

    protected Object doInBackground(Object[] params) {
        SDMContext sdmContext = SDMContext.getInstance(this.context);
        sdmContext.reinitialize();
        sdmContext.reload();
        return null;
    }

    protected void onPostExecute(Object result) {
        Activity activity = this.settings.D;
        // The finish callback and dismissal happen only while the activity is alive, not
        // finishing, and the dialog is still showing; otherwise onReloadFinished is not called and
        // the dialog is left alone.
        if ((activity != null) && (!activity.isFinishing()) && (this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.settings.onReloadFinished();
            this.progressDialog.dismiss();
        }
    }

    protected void onPreExecute() {
        this.progressDialog = new WorkingProgressDialog(this.settings.D);
        this.progressDialog.show();
        // The application context is taken here on the UI thread, before doInBackground reads it.
        this.context = this.settings.D.getApplicationContext();
    }
}
