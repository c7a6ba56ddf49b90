/*
 * Reacts to any broadcast it is registered for by starting BusyBoxErrorActivity and then calling
 * the activity's exit(), so the error screen takes the main screen's place. The received intent's
 * contents are never read.
 */
package eu.lorvebex.sdm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BusyBoxErrorReceiver extends BroadcastReceiver {
    final SDMMainActivity activity;

    BusyBoxErrorReceiver(SDMMainActivity sdmMainActivity) {
        this.activity = sdmMainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent intentStartBBX = new Intent(this.activity, BusyBoxErrorActivity.class);
        this.activity.startActivity(intentStartBBX);
        this.activity.exit();
    }
}
