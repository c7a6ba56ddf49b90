/*
 * Builds Exclude instances and typed Exclude arrays from a Parcel for Exclude.CREATOR.
 */
package eu.lorvebex.sdm.excludes;

import android.os.Parcel;
import android.os.Parcelable;

final class ExcludeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Exclude(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Exclude[size];
    }
}
