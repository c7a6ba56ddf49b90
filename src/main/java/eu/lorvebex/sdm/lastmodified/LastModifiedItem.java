/*
 * Wraps one found FileEntry for the list; getTimestamp exposes its modification time as a long via
 * getTime.
 */
package eu.lorvebex.sdm.lastmodified;

import eu.lorvebex.sdm.tools.delete.FileEntry;

public final class LastModifiedItem {
    final FileEntry entry;

    public LastModifiedItem(FileEntry fileEntry) {
        this.entry = fileEntry;
    }

    public final long getTimestamp() {
        return this.entry.modified.getTime();
    }
}
