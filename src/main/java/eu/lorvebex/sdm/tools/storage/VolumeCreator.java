/*
 * Parcelable.Creator for StorageVolume: rebuilds one through its Parcel constructor and allocates
 * typed arrays.
 */
package eu.lorvebex.sdm.tools.storage;

import android.os.Parcel;
import android.os.Parcelable;

final class VolumeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new StorageVolume(parcel);
    }

    public final Object[] newArray(int i) {
        return new StorageVolume[i];
    }
}
