/*
 * Holds the files chosen for a later copy or move, together with a cut flag. reset empties the
 * list and sets the flag, and addFile logs the path and appends the file without checking for
 * duplicates.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.tools.Logger;

import java.io.File;
import java.util.ArrayList;

public final class Clipboard {
    boolean cut = false;
    ArrayList<File> items = new ArrayList<File>();

    public final void addFile(File f) {
        Logger.debug("SDM:Explorer:Clipboard", "added " + f.getAbsolutePath());
        items.add(f);
    }

    public final void reset(boolean cut) {
        items.clear();
        this.cut = cut;
    }
}
