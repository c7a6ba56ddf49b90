/*
 * Immutable record of where a file sits: a location type, a root path and an enabled flag. It is
 * parcelled as three strings (path, type name, flag) that the Parcel constructor reads back in the
 * same order.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Parcel;
import android.os.Parcelable;

public class Location implements Parcelable {
    public static final Creator CREATOR = new LocationCreator();
    public final LocationType type;
    public final String path;
    public final Boolean enabled;

    public Location(LocationType type, String path, boolean enabled) {
        this.type = type;
        this.path = path;
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type.name());
        dest.writeString(enabled.toString());
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so the two methods must change
     * together.
     */
    protected Location(Parcel in) {
        path = in.readString();
        type = LocationType.valueOf(in.readString());
        enabled = Boolean.parseBoolean(in.readString());
    }
}
