/*
 * An exclude is a pattern string with a list of ExcludeTag values, plus predefined and locked
 * flags. It can be written to and read from a Parcel in the same field order. addTag keeps GLOBAL
 * exclusive of every other tag.
 */
package eu.lorvebex.sdm.excludes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class Exclude implements Parcelable {

    /**
     * The pattern text; it is final, and ExcludesManager matches entries by comparing this string.
     */
    public final String exclude;
    // Multiple possible
    List tags;
    // Predefined
    boolean predefined;
    // Disabled and shown with a lock in the list
    boolean locked;

    /**
     * Reads fields in the exact order writeToParcel writes them: string, tag list, predefined
     * byte, locked byte.
     */
    @SuppressWarnings("unchecked")
    protected Exclude(Parcel in) {
        exclude = in.readString();
        tags = new ArrayList();
        in.readList(tags, ExcludeTag.class.getClassLoader());
        // Booleans travel as one byte each; any non-zero byte reads as true.
        predefined = in.readByte() != 0x00;
        locked = in.readByte() != 0x00;
    }

    /**
     * locked is left at its default of false, so only code that sets it explicitly produces a
     * locked entry.
     */
    public Exclude(String exclude) {
        tags = new ArrayList();
        predefined = false;
        this.exclude = exclude;
    }

    /**
     * GLOBAL replaces every other tag, and any other tag drops GLOBAL; duplicates are ignored. For
     * example, [GLOBAL] plus SEARCHER gives [SEARCHER], and [SEARCHER, APPCONTROL] plus GLOBAL
     * gives [GLOBAL].
     */
    public final void addTag(ExcludeTag tag) {
        if (tag == ExcludeTag.GLOBAL) {
            tags.clear();
            tags.add(tag);
        } else {
            if (!tags.contains(tag)) {
                tags.remove(ExcludeTag.GLOBAL);
                tags.add(tag);
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exclude);
        dest.writeList(tags);
        dest.writeByte((byte) (predefined ? 0x01 : 0x00));
        dest.writeByte((byte) (locked ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator CREATOR = new ExcludeCreator();

}
