/*
 * Saves one int with a preference's state: writeToParcel appends it after the superclass data, and
 * the Parcel constructor reads it back after super(source), so both sides keep the same order.
 */
package eu.lorvebex.sdm.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of a non-persistent IntegerListPreference: the superclass state, then the value.
 */
final class IntegerListSavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    int value;

    IntegerListSavedState(Parcelable superState) {
        super(superState);
    }

    IntegerListSavedState(Parcel source) {
        super(source);
        this.value = source.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.value);
    }
}
