/*
 * Parcelable.Creator behind ListSavedState.CREATOR; each parcel yields a new ListSavedState, and
 * newArray returns a typed array of the given size.
 */
package eu.lorvebex.sdm.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ListSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ListSavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ListSavedState[size];
    }
}
