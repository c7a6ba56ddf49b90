/*
 * Pairs a package name with a display label and caches whether that package is installed. Only the
 * two strings are parcelled. A match read from a parcel therefore has no installed state until
 * checkInstalled runs again.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.os.Parcel;
import android.os.Parcelable;

public class Match implements Parcelable {
    public static final Creator CREATOR = new MatchCreator();
    public final String packageName;
    public final String label;
    private Boolean installedState = null;

    protected Match(Parcel in) {
        packageName = (String) in.readValue(String.class.getClassLoader());
        label = (String) in.readValue(String.class.getClassLoader());
    }

    public Match(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(packageName);
        dest.writeValue(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Throws until checkInstalled has stored a value; the cached state is never reset afterwards.
     */
    public final Boolean getInstalledState() {
        if (installedState == null) {
            throw new RuntimeException("checkInstalledState(...) has not been called!");
        }
        return installedState;
    }

    /**
     * Stores the answer from OwnerForensics so later getInstalledState calls reuse it without
     * another lookup.
     */
    protected final boolean checkInstalled(OwnerForensics forensics) {
        installedState = forensics.isMatchInstalled(this);
        return installedState;
    }

}
