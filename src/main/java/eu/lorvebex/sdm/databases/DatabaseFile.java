/*
 * Wraps a scanned FileEntry as an AppItem for the database list. getLabel and getPackageName
 * return the package-private label and path fields, which this class never sets itself, and
 * getSize reads the entry's size. Each new item starts checked, setEnabled changes that flag, and
 * modified stays null until assigned, which hasModified reports.
 */
package eu.lorvebex.sdm.databases;

import eu.lorvebex.sdm.appcontrol.AppItem;
import eu.lorvebex.sdm.tools.delete.FileEntry;

public final class DatabaseFile implements AppItem {
    FileEntry file;
    String label;
    boolean excluded;
    Long modified;
    private boolean checked;
    String path;

    public DatabaseFile(final FileEntry databaseFile) {
        this.modified = null;
        this.checked = true;
        this.file = databaseFile;
    }

    public final long getSize() {
        return this.file.size;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final String getPackageName() {
        return this.path;
    }

    @Override
    public final void setEnabled(final boolean checked) {
        this.checked = checked;
    }

    public final boolean hasModified() {
        return this.modified != null;
    }
}
