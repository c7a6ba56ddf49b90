/*
 * Rebuilds AppFile objects from a Parcel as AppFile's CREATOR; newArray supplies typed AppFile
 * arrays.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.Parcel;
import android.os.Parcelable;

final class AppFileCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AppFile(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AppFile[i];
    }
}
