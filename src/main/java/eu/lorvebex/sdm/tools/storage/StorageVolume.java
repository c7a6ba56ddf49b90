/*
 * Describes one mounted storage volume and can be passed through an Android Parcel. writeToParcel
 * and the Parcel constructor must handle fields in exactly the same order. documentsProviderUri
 * and the writability cache are not carried, so a copy starts with a null URI and probes
 * writability again. Enum fields travel as constant names.
 */
package eu.lorvebex.sdm.tools.storage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class StorageVolume implements Parcelable {
    public Uri documentsProviderUri;
    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator CREATOR = new VolumeCreator();
    boolean covered = false;
    public String label;
    public VolumeLocation location = VolumeLocation.UNKNOWN;
    public StorageSecurity securityType = StorageSecurity.UNKNOWN;
    public long size = 0L;
    public long used = 0L;
    public Set options = new HashSet();
    public File mountPoint;
    public String blockDevice;
    public FileSystemType fileSystemType = FileSystemType.UNKNOWN;
    /**
     * Null until isWritable first runs, then holds that probe's result for the life of the object.
     */
    private Boolean writableCache;

    public StorageVolume() {
    }

    /**
     * valueOf throws IllegalArgumentException if a parceled enum name does not exist in this
     * build, and a null from readValue would fail when unboxed into covered.
     */
    protected StorageVolume(Parcel parcel) {
        this.covered = (Boolean) parcel.readValue((ClassLoader) Boolean.class.getClassLoader());
        this.location = VolumeLocation.valueOf(parcel.readString());
        this.securityType = StorageSecurity.valueOf(parcel.readString());
        this.size = parcel.readLong();
        this.used = parcel.readLong();
        ArrayList string = new ArrayList();
        parcel.readStringList(string);
        this.options.addAll(string);
        this.mountPoint = new File(parcel.readString());
        this.fileSystemType = FileSystemType.valueOf(parcel.readString());
        this.label = parcel.readString();
        this.blockDevice = parcel.readString();
    }

    public final String toString() {
        return "mLocation:" + this.location.name() +
                " | mIsCovered:" + this.covered +
                " | mSecurityType:" + this.securityType.name() +
                " | mSize:" + this.size +
                " | mUsed:" + this.used +
                " | mBlockDevice:" + this.blockDevice +
                " | fileSystemType:" + this.fileSystemType.toString() +
                " | mLabel:" + this.label +
                " | mMountpoint:" + this.mountPoint.getAbsolutePath() +
                " | mOptions:" + this.options.toString() +
                " | mDocumentsProviderUri:" + this.documentsProviderUri;
    }

    /**
     * Options go into a HashSet, so duplicates collapse and insertion order is not kept.
     */
    public final void addOptions(String[] strings) {
        int length = strings.length;
            int i = 0;
           while( i != length)
        {
            String s = strings[i];
            this.options.add(s);
            i++;
        }
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * mountPoint must be set, because getAbsolutePath is called on it here and in toString.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(Boolean.valueOf(this.covered));
        parcel.writeString(this.location.name());
        parcel.writeString(this.securityType.name());
        parcel.writeLong(this.size);
        parcel.writeLong(this.used);
        parcel.writeStringList(new ArrayList(this.options));
        parcel.writeString(this.mountPoint.getAbsolutePath());
        parcel.writeString(this.fileSystemType.name());
        parcel.writeString(this.label);
        parcel.writeString(this.blockDevice);
    }

    public final boolean isReadOnly() {
        // Matches only an option that equals ro exactly, not one that merely contains it.
        return options.contains("ro");
    }

    public final boolean isWritable() {
        if (writableCache == null) {
            // Creates a directory with a random UUID name under mountPoint and deletes it if
            // creation worked. Because the result is cached, the filesystem is touched only on the
            // first call.
            File fileWithUUID = new File(this.mountPoint, UUID.randomUUID().toString());
            this.writableCache = Boolean.valueOf(fileWithUUID.mkdir());
            if (this.writableCache.booleanValue()) {
                fileWithUUID.delete();
            }
        }
        return this.writableCache.booleanValue();
    }
}
