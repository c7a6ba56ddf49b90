/*
 * Parcelable holder of a string key and a Bundle of extras. writeToParcel and the Parcel
 * constructor must keep the same order, key first and then extras, or unparceling reads the wrong
 * fields.
 */
package eu.lorvebex.sdm.scheduler;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SchedulerParcel implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public final Bundle extras;
    public final String key;

    static {
        CREATOR = new SchedulerParcelCreator();
    }

    public SchedulerParcel(String key) {
        super();
        this.key = key;
        this.extras = new Bundle();
    }

    protected SchedulerParcel(Parcel source) {
        super();
        this.key = source.readString();
        this.extras = source.readBundle();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor: the string first, then the bundle.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeBundle(this.extras);
    }
}
