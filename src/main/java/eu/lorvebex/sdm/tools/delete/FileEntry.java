/*
 * Holds one file-system entry parsed from a colon-separated listing line, and carries it across
 * Android process boundaries as a Parcelable. parseEntry turns the raw text fields into typed
 * values, resolves a symbolic link's target and builds the immutable instance. The query methods
 * then read type, size and permission digits from those fields. getKey gives the device:inode pair
 * used to spot hard links. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package eu.lorvebex.sdm.tools.delete;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Date;
import java.util.regex.Pattern;

public class FileEntry implements Parcelable {
    /**
     * Matches a non-link line of eleven fields: a number, the type text, eight more numbers, then
     * the path, which may contain colons or any other character. The groups come in the order
     * parseEntry takes id through path.
     */
    static final Pattern entryPattern = Pattern
            .compile("^([0-9]+)(?:[:])(directory|regular file|regular empty file)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([\\W\\w]+)$");

    /**
     * Same layout for symbolic links, except the last part is 'path' -> 'target' in single quotes,
     * which gives a twelfth group for the link target.
     */
    static final Pattern linkPattern = Pattern
            .compile("^([0-9]+)(?:[:])(symbolic link)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])([0-9]+)(?:[:])(?:')([\\W\\w]+)(?:'\\s->\\s')([\\W\\w]+)(?:')$");

    public final File file;
    public final File target;
    public final Long size;
    public final Integer gid;
    public final Long blocks;
    public final Date modified;
    private final Integer id;
    private final FileType type;
    private final Integer device;
    private final Long inode;
    private final Integer links;
    private final Integer uid;


    /**
     * Non-link variant; passing a null link makes the target equal the file itself.
     */
    public static FileEntry parseEntry(String id, String type, String device, String inode, String links,
                                       String uid, String size, String gid, String blocks,
                                       String modified, String path) {
        return parseEntry(id, type, device, inode, links, uid, size, gid, blocks, modified, path,
                null);
    }


    /**
     * Any parse failure, such as a non-numeric field or unknown type text, is rethrown unchanged
     * through sneakyThrow instead of being wrapped.
     */
    public static FileEntry parseEntry(String id, String type, String device, String inode, String links,
                                       String uid, String size, String gid, String blocks,
                                       String modified, String path, String link) {

        try {
            Integer fid = Integer.parseInt(id);

            FileType ftype;
            if (type.equals("directory")) ftype = FileType.DIRECTORY;
            else if (type.equals("regular empty file")) ftype = FileType.EMPTY_FILE;
            else if (type.equals("symbolic link")) ftype = FileType.SYMBOLIC_LINK;
            else if (type.equals("regular file")) ftype = FileType.FILE;
            else throw (new Exception("Unknown filetype"));

            Integer fdevice = Integer.parseInt(device);
            Long finode = Long.parseLong(inode);

            Integer flinks = Integer.parseInt(links);
            Integer fuid = Integer.parseInt(uid);
            Long fsize = Long.parseLong(size);

            Integer fgid = Integer.parseInt(gid);
            Long fblocks = Long.parseLong(blocks);
            // The listing gives seconds and Date wants milliseconds, so 60 becomes 60000.
            Date fmodified = new Date(Long.parseLong(modified) * 1000);

            File ffile = new File(new String(path));

            // Non-links, and links with no link text, point at themselves.
            File ftarget = ffile;

            if (ftype == FileType.SYMBOLIC_LINK) {
                if (link != null) {
                    // A relative target is resolved against the link's directory: link /x/a to 'b'
                    // gives /x/b, while '/y/b' is used as is.
                    if (link.charAt(0) != '/') {
                        ftarget = new File(ffile.getParent() + "/" + link);
                    } else {
                        ftarget = new File(new String(link));
                    }
                }
            }


            return new FileEntry(fid, ftype, fdevice, finode, flinks, fuid, fsize, fgid, fblocks,
                    fmodified, ffile, ftarget);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows the original throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private FileEntry(Integer id, FileType type, Integer device, Long inode, Integer links,
                      Integer uid, Long size, Integer gid, Long blocks, Date modified, File file,
                      File target) {
        this.id = id;
        this.type = type;
        this.device = device;
        this.inode = inode;
        this.links = links;
        this.uid = uid;
        this.size = size;
        this.gid = gid;
        this.blocks = blocks;
        this.modified = modified;
        this.file = file;
        this.target = target;
    }

    /**
     * Combines id, type, device, inode, links, uid, size, modified and file with the usual
     * 31-multiplier scheme; gid, blocks and target do not affect it.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.id.hashCode();
        result = 31 * result + this.type.hashCode();
        result = 31 * result + this.device.hashCode();
        result = 31 * result + this.inode.hashCode();
        result = 31 * result + this.links.hashCode();
        result = 31 * result + this.uid.hashCode();
        result = 31 * result + this.size.hashCode();
        result = 31 * result + this.modified.hashCode();
        result = 31 * result + this.file.hashCode();
        return result;
    }

    /**
     * Returns a fresh absolute File, so callers get an absolute path even if the entry was parsed
     * from a relative one.
     */
    public final File getFile() {
        return new File(this.file.getAbsolutePath());
    }

    public final Boolean isDirectory() {
        return type == FileType.DIRECTORY;
    }

    public final Boolean isRegularFile() {
        return type == FileType.FILE || type == FileType.EMPTY_FILE;
    }

    public final Boolean isSymbolicLink() {
        return type == FileType.SYMBOLIC_LINK;
    }

    public final Boolean isWritable() {
        return this.file.canWrite();
    }

    public final Boolean isReadable() {
        return this.file.canRead();
    }

    /**
     * A directory counts as empty only if it is readable and lists zero children; a null listing
     * counts as not empty. Any other type is empty when size is 0 or the listing called it an
     * empty file.
     */
    public final Boolean isEmpty() {
        Boolean empty;
        if (this.type == FileType.DIRECTORY) {
            File[] children = this.file.listFiles();
            if (!this.file.canRead() || children == null || children.length != 0) {
                empty = false;
            } else empty = true;
        } else {
            if (size == 0) empty = true;
            else if (this.type == FileType.EMPTY_FILE) empty = true;
            else empty = false;
        }

        return empty;
    }

    /**
     * Reads the last three decimal digits of id as owner, group and other digits, behind a type
     * letter: id 644 on a regular file yields -rw-r--r--.
     */
    public final String getPermissionString() {
        int[] mode = new int[3];
        int tempmode = id % 1000;

        for (int i = 0; i < 3; ++i) {
            // Fills mode from the right, so the hundreds digit lands in mode[0].
            mode[2 - i] = tempmode % 10;
            tempmode /= 10;
        }

        StringBuilder permstring = new StringBuilder();

        if (this.type == FileType.DIRECTORY) {
            permstring.append("d");
        } else if (this.type == FileType.SYMBOLIC_LINK) {
            permstring.append("l");
        } else if (this.type == FileType.FILE || this.type == FileType.EMPTY_FILE) {
            permstring.append("-");
        } else {
            permstring.append("?");
        }

        permstring.append(toRwx(mode[0]));
        permstring.append(toRwx(mode[1]));
        permstring.append(toRwx(mode[2]));

        return permstring.toString();
    }

    // Maps the bits of one permission digit to its textual "rwx" form
    private static String toRwx(int digit) {
        // Pads the binary form to three characters before mapping each bit to r, w or x: 5 becomes
        // "101" (r-x) and 1 becomes "001" (--x).
        String bits = Integer.toBinaryString(digit);
        if (bits.length() == 1) {
            bits = "00" + bits;
        } else if (bits.length() == 2) {
            bits = "0" + bits;
        }
        return new StringBuilder()
                .append(bits.charAt(0) == '1' ? "r" : "-")
                .append(bits.charAt(1) == '1' ? "w" : "-")
                .append(bits.charAt(2) == '1' ? "x" : "-")
                .toString();
    }

    /**
     * Device and inode together identify the underlying file, so hard links share one key;
     * removeDuplicates relies on this.
     */
    public final String getKey() {
        return this.device + ":" + this.inode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back; reordering either
     * side breaks unparceling. Both paths are stored absolute.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type.name());
        dest.writeInt(this.device);
        dest.writeLong(this.inode);
        dest.writeInt(this.links);
        dest.writeInt(this.uid);
        dest.writeLong(this.size);
        dest.writeInt(this.gid);
        dest.writeLong(this.blocks);
        dest.writeLong(this.modified.getTime());
        dest.writeString(this.file.getAbsolutePath());
        dest.writeString(this.target.getAbsolutePath());
    }

    /**
     * Must read in exactly writeToParcel's order; type is restored from its enum name.
     */
    public FileEntry(Parcel source) {
        this.id = source.readInt();
        this.type = FileType.valueOf(source.readString());
        this.device = source.readInt();
        this.inode = source.readLong();
        this.links = source.readInt();
        this.uid = source.readInt();
        this.size = source.readLong();
        this.gid = source.readInt();
        this.blocks = source.readLong();
        this.modified = new Date(source.readLong());
        this.file = new File(source.readString());
        this.target = new File(source.readString());
    }

    /**
     * Android looks up this field by name to rebuild entries from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new FileEntryCreator();

    /**
     * Copies field references, so the copy shares the same File and Date objects.
     */
    public FileEntry(FileEntry fileEntry) {
        this.id = fileEntry.id;
        this.type = fileEntry.type;
        this.device = fileEntry.device;
        this.inode = fileEntry.inode;
        this.links = fileEntry.links;
        this.uid = fileEntry.uid;
        this.size = fileEntry.size;
        this.gid = fileEntry.gid;
        this.blocks = fileEntry.blocks;
        this.modified = fileEntry.modified;
        this.file = fileEntry.file;
        this.target = fileEntry.target;
    }
}
