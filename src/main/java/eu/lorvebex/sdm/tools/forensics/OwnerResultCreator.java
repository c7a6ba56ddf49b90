/*
 * Parcelable creator that rebuilds OwnerResult objects from a parcel and allocates typed
 * OwnerResult arrays.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Parcel;
import android.os.Parcelable;

final class OwnerResultCreator implements Parcelable.Creator {
    public OwnerResult createFromParcel(Parcel in) {
        return new OwnerResult(in);
    }

    public OwnerResult[] newArray(int size) {
        return new OwnerResult[size];
    }
}
