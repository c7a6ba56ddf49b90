/*
 * Rebuilds AppEntry objects from a Parcel for Android's Parcelable machinery; newArray supplies
 * typed AppEntry arrays.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.Parcel;
import android.os.Parcelable;

final class AppEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AppEntry(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AppEntry[i];
    }
}
