/*
 * Gives subclasses the SDMService binder. onCreate binds with BIND_AUTO_CREATE, so the service is
 * created if it isn't running, and onDestroy unbinds. requestBinder answers at once when the
 * binder is set, and otherwise queues the callback for onServiceConnected to drain.
 */
package eu.lorvebex.sdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.a.f;

import eu.lorvebex.sdm.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds SDMService for as long as the activity lives. Callbacks asked for before the binder
 * arrives are queued and answered, in order, once it is connected.
 */
public class SDMServiceActivity extends f {
    /**
     * Null until the first connection and again after a disconnect.
     */
    public SDMBinder binder;
    private final List<ResultCallback> pendingCallbacks = new ArrayList<>();
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("SDM:SDMServiceActivity", "Service connected.");
            List<ResultCallback> callbacks;
            synchronized (pendingCallbacks) {
                binder = (SDMBinder) service;
                // Copied and cleared under the lock, then answered outside it, so a callback can
                // call requestBinder without the list changing under the loop.
                callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
            }
            for (ResultCallback callback : callbacks) {
                callback.onResult(binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Callbacks requested from now on wait in the queue until the next connection.
            binder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, SDMService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    public final void requestBinder(ResultCallback callback) {
        // The null check and the enqueue share a lock with onServiceConnected, so a callback
        // cannot be added after the queue was drained and then be missed.
        synchronized (pendingCallbacks) {
            if (binder == null) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        callback.onResult(binder);
    }
}
