/*
 * Parcelable creator that rebuilds Location objects through the protected Parcel constructor and
 * allocates typed arrays.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationCreator implements Parcelable.Creator {
    public Location createFromParcel(Parcel in) {
        return new Location(in);
    }

    public Location[] newArray(int size) {
        return new Location[size];
    }
}
