/*
 * Holds what is known about one installed app: its names, its apk, data and extra files, storage
 * figures, timestamps and a map of component names to enabled flags. It travels between components
 * as a Parcelable. writeToParcel and the Parcel constructor must write and read fields in exactly
 * the same order, and AppEntryCreator rebuilds entries from that stream. getTotalSize sums the
 * sizes once and caches the result, and that cached total is what gets parcelled.
 */
package eu.lorvebex.sdm.appcontrol;

import android.os.Parcel;
import android.os.Parcelable;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class AppEntry implements Parcelable, AppItem {
    /**
     * Android finds this static CREATOR by name when unparcelling; it delegates to the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator CREATOR = new AppEntryCreator();
    String packageName = "";
    String label = "";
    boolean selected = false;
    final ArrayList<AppFile> apkFiles = new ArrayList<AppFile>();
    final ArrayList<AppFile> dataFiles = new ArrayList<AppFile>();
    final ArrayList<AppFile> extraFiles = new ArrayList<AppFile>();
    FileEntry storageStats;
    FileEntry cacheStats;
    File location;
    // -1 until the total size has been computed
    private long cachedSize = -1;
    long lastUsedTime = 0;
    long installTime;
    /**
     * Keys are the component names listed by ComponentAdapter; each value is the enabled state
     * used to set that row's toggle.
     */
    HashMap<String, Boolean> components = new HashMap<String, Boolean>();
    boolean enabled = true;
    long dataSize;
    boolean expanded = false;

    public AppEntry() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, so a new field has to go at the same
     * position in both methods.
     */
    protected AppEntry(Parcel parcel) {
        packageName = parcel.readString();
        label = parcel.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false.
        selected = (parcel.readByte() == 1);
        enabled = (parcel.readByte() == 1);
        parcel.readList(apkFiles, AppFile.class.getClassLoader());
        parcel.readList(dataFiles, AppFile.class.getClassLoader());
        parcel.readList(extraFiles, AppFile.class.getClassLoader());
        storageStats = (FileEntry) parcel.readValue(FileEntry.class.getClassLoader());
        cacheStats = (FileEntry) parcel.readValue(FileEntry.class.getClassLoader());
        location = new File(parcel.readString());
        // Restores the total computed just before writing, so the rebuilt entry does not sum its
        // files again.
        this.cachedSize = parcel.readLong();
        lastUsedTime = parcel.readLong();
        installTime = parcel.readLong();
        // The component map goes through Java serialization, which a HashMap of String to Boolean
        // supports.
        this.components = ((HashMap<String, Boolean>) parcel.readSerializable());
        this.dataSize = parcel.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeString(label);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeList(apkFiles);
        parcel.writeList(dataFiles);
        parcel.writeList(extraFiles);
        parcel.writeValue(storageStats);
        parcel.writeValue(cacheStats);
        // Entries without an apk have no location; an empty path stands in for it.
        parcel.writeString(location == null ? "" : location.getAbsolutePath());
        // Writing getTotalSize rather than the raw field forces the sum to be computed first, so
        // the receiver gets a real size instead of -1.
        parcel.writeLong(getTotalSize());
        parcel.writeLong(lastUsedTime);
        parcel.writeLong(installTime);
        parcel.writeSerializable(components);
        parcel.writeLong(dataSize);
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean hasStorageStats() {
        return storageStats != null;
    }

    /**
     * Sums the total once: every AppFile in the three lists, the storageStats size if present, and
     * the length of the location file. Later calls return the cached value unchanged. Example:
     * files of 2,000,000 and 500,000 bytes plus a 3,000,000-byte location give 5,500,000.
     */
    public final long getTotalSize() {
        if (cachedSize == -1) {
            cachedSize = 0;
            Iterator i = apkFiles.iterator();
            while (i.hasNext()) {
                cachedSize += ((AppFile) i.next()).getTotalSize();
            }
            Iterator i1 = dataFiles.iterator();
            while (i1.hasNext()) {
                cachedSize += ((AppFile) i1.next()).getTotalSize();
            }
            Iterator i2 = extraFiles.iterator();
            while (i2.hasNext()) {
                cachedSize += ((AppFile) i2.next()).getTotalSize();
            }
            if (storageStats != null) {
                cachedSize += storageStats.size;
            }
            if (location != null) {
                cachedSize += location.length();
            }
        }
        return cachedSize;
    }
}
