/*
 * Scans the app-lib folder under the data directory for library folders that the owner inspection
 * cannot match to an owner. findCorpses lists the folder's top-level entries through a
 * HybridReader, then filterAppLibs inspects each one. Every unowned entry located as APP_LIB
 * becomes an APPLIB corpse whose children are read with a HybridReaderStreamer. Progress and
 * status are reported for each entry as the loop runs.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DataAppLibFilter extends AbstractCorpseScanner {
    public DataAppLibFilter(SDMContext context, OwnerForensics filter) {
        super(context, filter);
    }

    @Override
    public final List<CorpseItem> findCorpses() {
        HybridReader reader = new HybridReader(app);
        File target = new File(SDMContext.getDataDirectory().getAbsolutePath() + "/app-lib");
        // Without a license the folder is never added, so the listing starts with no target.
        if (isLicensed()) reader.addFile(target);
        ArrayList<FileEntry> applibDirs = new ArrayList<FileEntry>();
        try {
            applibDirs.addAll(reader.listTopLevel(isLicensed()));
        } catch (IOException e) {
            Logger.warn("SDM:CorpseFinder:DataAppLibCorpseFilter", "Problem reading " + target.getAbsolutePath());
            e.printStackTrace();
        }
        return this.filterAppLibs(applibDirs);
    }

    private ArrayList<CorpseItem> filterAppLibs(ArrayList<FileEntry> applibDirs) {
        ArrayList<CorpseItem> corpseList = new ArrayList<CorpseItem>();
        HybridReaderStreamer streamer = new HybridReaderStreamer(app, isLicensed());
        try {
            this.onProgress(0, applibDirs.size());
            for (FileEntry data : applibDirs) {
                Logger.debug("SDM:CorpseFinder:DataAppLibCorpseFilter", "Checking:" + data.file.getName());
                this.onStatus(data.file.getName());
                OwnerResult result = filter.inspect(data.getFile());
                if (!result.getOwnerState()) {
                    if (result.location.type == LocationType.APP_LIB) {
                        Logger.debug("SDM:CorpseFinder:DataAppLibCorpseFilter", "couldn't match " + data.file.getName());
                        CorpseItem corpse = new CorpseItem();
                        corpse.file = data;
                        corpse.type = CorpseType.APPLIB;
                        // If the children cannot be read the corpse is dropped rather than added
                        // with an empty child list.
                        try {
                            corpse.children = streamer.readFile(corpse.file.getFile(), -1);
                            corpseList.add(corpse);
                        } catch (IOException e) {
                            Logger.warn("SDM:CorpseFinder:DataAppLibCorpseFilter", "Problem reading " + data.getFile().getAbsolutePath());
                            e.printStackTrace();
                        }
                    }
                }
                this.onProgress(applibDirs.indexOf(data), applibDirs.size());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } finally {
            // The streamer is released on every exit path, interruption included.
            streamer.release();
        }
        Logger.debug("SDM:CorpseFinder:DataAppLibCorpseFilter", "doFilter done");
        return corpseList;
    }
}
