/*
 * Posted to the UI thread by SendReportRunnable when ClutterReporter.sendReport returns true, and
 * shows a short success toast there.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.Activity;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

final class SuccessToast implements Runnable {

    final SendReportRunnable sender;
    final Activity activity;

    SuccessToast(SendReportRunnable sender, Activity activity) {
        this.sender = sender;
        this.activity = activity;
    }

    public final void run() {
        Toast.makeText(activity, R.string.success, Toast.LENGTH_SHORT).show();
    }

}
