/*
 * Posted to the UI thread by SendReportRunnable when ClutterReporter.sendReport returns false, and
 * shows a short failure toast there.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.Activity;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

final class FailureToast implements Runnable {

    final SendReportRunnable sender;
    final Activity activity;

    FailureToast(SendReportRunnable sender, Activity activity) {
        this.sender = sender;
        this.activity = activity;
    }

    public final void run() {
        Toast.makeText(activity, R.string.unsuccessfull, Toast.LENGTH_SHORT).show();
    }

}
