/*
 * Describes one file belonging to an app, with an optional storage figure and an optional extra
 * size, and can be passed in a Parcel. getTotalSize adds whichever of the two is known, and
 * AppEntry sums these per file.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.Parcel;
import android.os.Parcelable;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.io.File;

public class AppFile implements Parcelable {
    final File file;
    /**
     * -1 means no extra size is known, and getTotalSize then leaves it out.
     */
    long extraSize = -1;
    final Boolean recursive;
    FileEntry storageStats;

    public static final Parcelable.Creator CREATOR = new AppFileCreator();

    public AppFile(String path) {
        this(new File(path), false);
    }

    public AppFile(File f, boolean rec) {
        file = f;
        recursive = rec;
    }

    /**
     * Reads in the order writeToParcel writes: path, storageStats, extraSize, recursive.
     */
    protected AppFile(Parcel parcel) {
        file = new File(parcel.readString());
        storageStats = ((FileEntry) parcel.readValue(FileEntry.class.getClassLoader()));
        extraSize = parcel.readLong();
        recursive = ((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file.getAbsolutePath());
        dest.writeValue(storageStats);
        dest.writeLong(extraSize);
        dest.writeValue(recursive);
    }

    /**
     * Example: a storageStats size of 4096 with extraSize -1 gives 4096; no stats with extraSize
     * 100 gives 100; neither gives 0.
     */
    public final long getTotalSize() {
        long size = 0;
        if (storageStats != null) {
            size += storageStats.size;
        }
        if (extraSize != -1) {
            size += extraSize;
        }
        return size;
    }
}
