package eu.lorvebex.sdm.dialogs;

import android.os.Parcelable;

/**
 * Target of PoiDialogFragment's edit and remove buttons. The buttons call edit/remove, which hand on
 * to the implementer's onExcludeEdit/onExcludeRemoved.
 */
public interface Selectable {
    void onExcludeEdit(Parcelable item);

    void onExcludeRemoved(Parcelable item);

    default void edit(Parcelable item) {
        onExcludeEdit(item);
    }

    default void remove(Parcelable item) {
        onExcludeRemoved(item);
    }
}
