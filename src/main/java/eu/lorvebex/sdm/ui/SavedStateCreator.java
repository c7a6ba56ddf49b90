/*
 * Parcelable creator that rebuilds an IntegerListSavedState from a parcel and allocates typed
 * arrays of it for the framework.
 */
package eu.lorvebex.sdm.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new IntegerListSavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntegerListSavedState[i];
    }
}
