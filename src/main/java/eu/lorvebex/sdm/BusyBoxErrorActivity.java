/*
 * Screen shown for a busybox error. Creating it records the page view, clears both busybox
 * settings flags and wires the exit button. Pressing back ends the whole process through exitApp.
 */
package eu.lorvebex.sdm;

import android.os.Bundle;
import android.support.v7.a.f;
import android.widget.Button;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.analytics.Tracker;
import eu.lorvebex.sdm.tools.analytics.Page;

public class BusyBoxErrorActivity extends f implements Page {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.getInstance(this).trackPage(this);
        setContentView(R.layout.activity_busybox_error);
        final Button closeButton = (Button) this.findViewById(R.id.bt_exit);
        // Both flags are cleared each time this screen is created, before the user does anything.
        SettingsManager.getInstance().setBusyboxVerified(false);
        SettingsManager.getInstance().setBusyboxAvailable(false);
        closeButton.setOnClickListener(new BusyBoxErrorClickListener(this));
    }

    @Override
    public void onBackPressed() {
        exitApp();
        super.onBackPressed();
    }

    final void exitApp() {
        finish();
        // Killing its own pid ends the entire app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final String getName() {
        return "Busybox Error";
    }

    @Override
    public final String getPath() {
        return "/event/busyboxerror";
    }

}
