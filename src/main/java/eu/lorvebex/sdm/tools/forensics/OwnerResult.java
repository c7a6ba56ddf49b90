/*
 * Collects the outcome of an ownership check for one file: its location, matching apps, alternate
 * matches, an unknown-owner flag and an extras bundle that inspectors can mark. It travels in
 * parcels, with fields written and read in the same order. The derived owner state is not
 * parcelled, so after unparcelling it needs resolveOwner again before getOwnerState can be used.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OwnerResult implements Parcelable {
    public static final Creator CREATOR = new OwnerResultCreator();
    public final List matches = new ArrayList();
    public final List alternates = new ArrayList();
    public final Location location;
    public final File file;
    public final Bundle extras;
    public Boolean unknownOwner = false;
    private Boolean ownerState = null;

    /**
     * The read order must mirror writeToParcel exactly: lists, file path, location, flag, then
     * extras.
     */
    protected OwnerResult(Parcel in) {
        in.readList(matches, Match.class.getClassLoader());
        in.readList(alternates, Match.class.getClassLoader());
        file = new File(in.readString());
        location = in.readParcelable(Location.class.getClassLoader());
        unknownOwner = Boolean.valueOf(in.readString());
        extras = in.readBundle();
    }

    public OwnerResult(Location location, File file) {
        this.location = location;
        this.file = file;
        extras = new Bundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(matches);
        dest.writeList(alternates);
        dest.writeString(file.getAbsolutePath());
        dest.writeParcelable(location, 0);
        dest.writeString(unknownOwner.toString());
        dest.writeBundle(extras);
    }

    /**
     * With no matches, the state copies unknownOwner. Otherwise it becomes true if any match's
     * package is installed, and false if none is. Every match is checked even after a hit, so each
     * caches its installed state. For example, two matches with only the second installed give
     * true, and both are cached.
     */
    protected final boolean resolveOwner(OwnerForensics forensics) {
        if (matches.isEmpty()) ownerState = unknownOwner;
        else {
            for (Match m : (List<Match>) matches) {
                if (m.checkInstalled(forensics)) ownerState = true;
            }
            if (ownerState == null) ownerState = false;
        }

        return ownerState;
    }

    public final Boolean getOwnerState() {
        if (ownerState == null) {
            throw new RuntimeException("checkOwnerState(...) has not been called!");
        }
        return ownerState;
    }

}
