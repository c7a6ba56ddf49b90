/*
 * Rebuilds FileEntry objects from a Parcel through its Parcel constructor, and makes typed arrays
 * for Android's Parcelable machinery.
 */
package eu.lorvebex.sdm.tools.delete;

import android.os.Parcel;
import android.os.Parcelable;

final class FileEntryCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
        return new FileEntry(in);
    }

	@Override
	public final Object[] newArray(int size) {
        return new FileEntry[size];
    }
}
