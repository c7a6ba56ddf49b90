/*
 * Service connection for UninstallWatcherPopUpActivity that stores the received binder on the
 * activity while connected and clears it again on disconnect.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.tools.Logger;

final class PopUpServiceConnection implements ServiceConnection {
    final UninstallWatcherPopUpActivity activity;

    PopUpServiceConnection(UninstallWatcherPopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.info("SDM:CorpseWatcherPopUpActivity", "Disconnected from SDMService");
        activity.binder = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binderData) {
        Logger.info("SDM:CorpseWatcherPopUpActivity", "Connected to SDMService without bind");
        // The binder is stored before onBinderReady runs, so the activity's callback already finds
        // it set.
        activity.binder = (SDMBinder) binderData;
        activity.onBinderReady();
    }
}
