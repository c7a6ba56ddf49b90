/*
 * Parcelable creator for SchedulerParcel: createFromParcel calls the Parcel constructor, and
 * newArray allocates a typed array of the given size.
 */
package eu.lorvebex.sdm.scheduler;

import android.os.Parcel;
import android.os.Parcelable;

final class SchedulerParcelCreator implements Parcelable.Creator {
    SchedulerParcelCreator() {
        super();
    }

    public Object[] newArray(int size) {
        return new SchedulerParcel[size];
    }

    public Object createFromParcel(Parcel in) {
        return new SchedulerParcel(in);
    }
}
