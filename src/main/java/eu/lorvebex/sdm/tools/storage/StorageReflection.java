/*
 * Holds the platform storage service obtained through the "storage" service name, together with
 * its getVolumeList method looked up by reflection; construction throws NoSuchMethodException when
 * that method is absent.
 */
package eu.lorvebex.sdm.tools.storage;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public final class StorageReflection {
    final StorageManager storageManager;
    final Method volumeListMethod;

    public StorageReflection(Context c) throws NoSuchMethodException {
        storageManager = (StorageManager) c.getSystemService("storage");
        volumeListMethod = storageManager.getClass().getMethod("getVolumeList");
    }
}
