/*
 * Posted to the UI thread by ReportAvailabilityCheck when the report service is unavailable, and
 * shows a short toast there.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

final class UnavailableToast implements Runnable {

    final ReportAvailabilityCheck parent;

    UnavailableToast(ReportAvailabilityCheck parent) {
        this.parent = parent;
    }

    public final void run() {
        Toast.makeText(parent.activity, R.string.unavailable, Toast.LENGTH_SHORT).show();
    }
}
