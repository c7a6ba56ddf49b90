package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.util.ArrayList;
import java.util.List;

public final class CorpseItem {
    FileEntry file;
    CorpseType type;
    boolean selected = true;
    List<FileEntry> children = new ArrayList<FileEntry>();
    /**
     * -1 means not yet computed.
     */
    private long cachedSize = -1;
    boolean ignored = false;
    /**
     * Set when excludes took some children: the item is then deleted child by child.
     */
    boolean partial = false;

    public final long getSize() {
        // Computed once: own size plus every child's size, for example 4096 + 1000 + 2000 = 7096.
        // Later changes to children are not reflected.
        if (cachedSize == -1) {
            cachedSize = file.size;
            for (FileEntry entry : children) {
                cachedSize += entry.size;
            }
        }
        return cachedSize;
    }
}
