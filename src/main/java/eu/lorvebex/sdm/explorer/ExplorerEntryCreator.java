/*
 * Parcelable creator that rebuilds each ExplorerEntry through its Parcel constructor and allocates
 * ExplorerEntry arrays of the requested size.
 */
package eu.lorvebex.sdm.explorer;

import android.os.Parcel;
import android.os.Parcelable;

final class ExplorerEntryCreator implements Parcelable.Creator<ExplorerEntry> {
    @Override
    public final ExplorerEntry createFromParcel(Parcel source) {
        return new ExplorerEntry(source);
    }

    @Override
    public final ExplorerEntry[] newArray(int size) {
        return new ExplorerEntry[size];
    }
}
