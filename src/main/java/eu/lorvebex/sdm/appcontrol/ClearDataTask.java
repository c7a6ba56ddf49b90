/*
 * Shows the details dialog for one app. doInBackground builds an AppDetailsDialogFragment off the
 * UI thread and keeps it in helper. onPostExecute, back on the UI thread, either shows it through
 * the activity's fragment manager or toasts a failure message.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

final class ClearDataTask extends AsyncTask {
    private AppDetailsDialogFragment helper;
    final AppControlFragment fragment;
    private AppEntry app;

    @Override
    protected final Object doInBackground(Object[] params) {
        helper = AppDetailsDialogFragment.newInstance(app);
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object success) {
        // The flag comes from doInBackground; true means helper was set there and can be shown.
        if (!((Boolean) success).booleanValue()) {
            Toast.makeText(fragment.mainActivity, fragment.getString(R.string.unsuccessfull), Toast.LENGTH_LONG).show();
        } else {
            helper.show(fragment.mainActivity.getSupportFragmentManager(), AppDetailsDialogFragment.class.getCanonicalName());
        }
    }

    public ClearDataTask(AppControlFragment fragment, AppEntry app) {
        this.fragment = fragment;
        this.app = app;
    }
}
