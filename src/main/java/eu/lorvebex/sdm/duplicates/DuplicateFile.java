/*
 * FileEntry copy paired with the MD5 checksum it was grouped under. selected starts true, and
 * DuplicatesWorker clears it when deleting the file fails.
 */
package eu.lorvebex.sdm.duplicates;

import eu.lorvebex.sdm.tools.delete.FileEntry;

public final class DuplicateFile extends FileEntry {
    final String checksum;
    boolean selected;

    public DuplicateFile(final FileEntry fileEntry, final String checksum) {
        super(fileEntry);
        this.selected = true;
        this.checksum = checksum;
    }
}
