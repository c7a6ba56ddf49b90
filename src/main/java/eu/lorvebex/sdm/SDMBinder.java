package eu.lorvebex.sdm;

import android.os.Binder;

/**
 * Handed to bound clients; gives them the service itself.
 */
public final class SDMBinder extends Binder {
    public final SDMService service;

    SDMBinder(SDMService service) {
        this.service = service;
    }
}
