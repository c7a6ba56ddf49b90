/*
 * Extends a file entry with a checked flag, an owner-lookup payload and an access level so it can
 * be passed between Android components as a Parcelable. Only the superclass fields and the payload
 * go through the parcel, so checked and info hold their defaults after unparceling.
 */
package eu.lorvebex.sdm.explorer;

import android.os.Parcel;
import android.os.Parcelable;

import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;

public final class ExplorerEntry extends FileEntry implements Parcelable {

    public static final Creator CREATOR = new ExplorerEntryCreator();
    boolean checked = false;
    OwnerResult payload;
    AccessLevel info;

    public ExplorerEntry(FileEntry fileentry) {
        super(fileentry);
    }

    protected ExplorerEntry(Parcel parcel) {
        super(parcel);
        // Must be read right after the superclass fields, in the same order writeToParcel writes
        // them.
        payload = (OwnerResult) parcel.readParcelable(OwnerResult.class.getClassLoader());
    }

    // Shared as a file:// stream, so only regular files the app can read qualify.
    final boolean isShareable() {
        return isRegularFile() && isReadable();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(payload, 0);
    }
}
