/*
 * Looks through the top-level entries of every storage volume the app reports for folders that the
 * owner inspection places in the public OBB location but cannot match to an owner. findCorpses
 * gathers the listing and filterObbs turns each unowned PUBLIC_OBB entry into an OBB corpse. A
 * corpse's children come from the inspection's content extra, or from a direct listing of its
 * directory when that extra is absent.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ObbFilter extends AbstractCorpseScanner {
    public ObbFilter(SDMContext context, OwnerForensics filter) {
        super(context, filter);
    }

    @Override
    public final List<CorpseItem> findCorpses() {
        HybridReader reader = new HybridReader(app);
        for (File storage : (List<File>) app.getStorageVolumes()) {
            reader.addFile(storage);
            Logger.debug("SDM:CorpseFinder:ObbFilter", "Adding target " + storage.getAbsolutePath());
        }
        ArrayList<FileEntry> initialList = new ArrayList<FileEntry>();
        try {
            initialList.addAll(reader.listTopLevel(false));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.filterObbs(initialList);
    }

    private ArrayList<CorpseItem> filterObbs(ArrayList<FileEntry> obbs) {
        ArrayList<CorpseItem> corpseList = new ArrayList<CorpseItem>();
        this.onProgress(0, obbs.size());
        for (FileEntry data : obbs) {
            // Entries whose name contains .nomedia are skipped without inspection and without a
            // progress report.
            if (data.file.getName().contains(".nomedia")) continue;
            Logger.debug("SDM:CorpseFinder:ObbFilter", "Checking:" + data.file.getName());
            this.onStatus(data.file.getName());
            OwnerResult result = filter.inspect(data.getFile());
            if (!result.getOwnerState()) {
                if (result.location.type == LocationType.PUBLIC_OBB) {
                    Logger.debug("SDM:CorpseFinder:ObbFilter", "couldn't match " + data.file.getName());
                    CorpseItem corpse = new CorpseItem();
                    corpse.file = data;
                    ArrayList<FileEntry> contentList = result.extras.getParcelableArrayList("content");
                    // No content listing from the inspection, read the directory ourselves
                    if (contentList == null) {
                        HybridReader reader = new HybridReader(app);
                        reader.addPath(data.file.getAbsolutePath());
                        contentList = new ArrayList<FileEntry>();
                        try {
                            // If this listing fails the corpse is still added, with whatever
                            // children were read, possibly none.
                            contentList.addAll(reader.listFollowLinks(false));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    corpse.children = contentList;
                    corpse.type = CorpseType.OBB;
                    corpseList.add(corpse);
                }
            }
            // Progress reports the entry's list index, as in the other scanners.
            this.onProgress(obbs.indexOf(data), obbs.size());
        }
        Logger.debug("SDM:CorpseFinder:ObbFilter", "doFilter done");
        return corpseList;
    }
}
