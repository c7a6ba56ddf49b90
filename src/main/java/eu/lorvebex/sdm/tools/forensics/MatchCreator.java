/*
 * Parcelable creator that rebuilds Match objects from a parcel and allocates typed Match arrays.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Parcel;
import android.os.Parcelable;

final class MatchCreator implements Parcelable.Creator {
    public Match createFromParcel(Parcel in) {
        return new Match(in);
    }

    public Match[] newArray(int size) {
        return new Match[size];
    }
}
