/*
 * View saved state that carries one extra action-mode integer. writeToParcel appends it after the
 * superclass data, and the parcel constructor reads it back in that same order. actionMode must be
 * non-null when written, because writeToParcel unboxes it.
 */
package eu.lorvebex.sdm.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class ListSavedState extends View.BaseSavedState {
    Integer actionMode;
    public static final Parcelable.Creator CREATOR = new ListSavedStateCreator();

    ListSavedState(Parcel parcel) {
        super(parcel);
        this.actionMode = Integer.valueOf(parcel.readInt());
    }

    ListSavedState(Parcelable parcel, Integer mode) {
        super(parcel);
        this.actionMode = mode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.actionMode.intValue());
    }

    @Override
    public final String toString() {
        return "ListView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " actionMode=" + this.actionMode + "}";
    }
}
