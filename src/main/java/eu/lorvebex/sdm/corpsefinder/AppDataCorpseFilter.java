/*
 * Reports app data folders that the OwnerForensics filter finds without an owner. When licensed,
 * findCorpses reads the top level of the root data dirs plus two fixed database folders. It then
 * always reads the dirs from getDataDirs without root. Each listing goes to filterAppData with a
 * matching root flag. filterAppData keeps the unowned PRIVATE_DATA or PUBLIC_DATA folders and
 * reads their full contents as children through one shared HybridReaderStreamer, which is released
 * when the pass ends.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AppDataCorpseFilter extends AbstractCorpseScanner {
    /**
     * Defaults to true. As a field initializer it runs after the superclass constructor returns,
     * so the inherited app can be read here.
     */
    private final boolean keepHidden = app.getPreferences().getBoolean("corpsefinder.keepers.hide", true);

    public AppDataCorpseFilter(SDMContext app, OwnerForensics corpseFilter) {
        super(app, corpseFilter);
    }

    @Override
    public List<CorpseItem> findCorpses() {
        HybridReader ref;
        List<CorpseItem> foundMatches = new ArrayList<>();
        if (isLicensed()) {
            ref = new HybridReader(app);
            ref.addPaths(app.getDataRootDirs());
            ref.addFile(new File("/dbdata/databases/"));
            ref.addFile(new File("/datadata/"));
            try {
                foundMatches.addAll(filterAppData(ref.listTopLevel(true), true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ref = new HybridReader(app);
        for (File entry : (List<File>) app.getDataDirs()) {
            ref.addFile(entry);
        }
        try {
            foundMatches.addAll(filterAppData(ref.listTopLevel(false), false));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return foundMatches;
    }

    private ArrayList<CorpseItem> filterAppData(List<FileEntry> entries, boolean root) {
        ArrayList<CorpseItem> results = new ArrayList<>();
        HybridReaderStreamer streamer = new HybridReaderStreamer(app, root);
        try {
            onProgress(0, entries.size());
            for (FileEntry appData : entries) {
                // Folders named hosts or lost+found are never reported, and they don't advance
                // progress.
                boolean ignore = appData.file.getName().equals("hosts") || appData.file.getName().equals("lost+found");
                if (ignore)
                    continue;

                Logger.debug("SDM:CorpseFinder:AppDataCorpseFilter", "Checking:" + appData.file.getName());
                onStatus(appData.file.getName());
                OwnerResult result = filter.inspect(appData.getFile());
                boolean keeper = result.extras.getBoolean("keeper", false);
                // A keeper is dropped when keepHidden is true. When keepHidden is false it is kept
                // but marked ignored below. For example, an unowned PUBLIC_DATA keeper with
                // keepHidden true fails the first test and is skipped.
                if ((!keeper || !keepHidden) && !result.getOwnerState() && (result.location.type == LocationType.PRIVATE_DATA || result.location.type == LocationType.PUBLIC_DATA)) {
                    Logger.debug("SDM:CorpseFinder:AppDataCorpseFilter", "couldn't match " + appData.file.getName() + "(keeper:" + keeper + ")");

                    CorpseItem item = new CorpseItem();
                    item.file = appData;
                    item.type = CorpseType.APPDATA;
                    item.ignored = keeper;

                    try {
                        item.children = streamer.readFile(item.file.getFile(), -1);
                        // The item is added only after its contents were read, so an IOException
                        // drops it.
                        results.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reports the zero-based index, so the last of four folders reports 3 of 4.
                onProgress(entries.indexOf(appData), entries.size());
            }
        } catch (InterruptedException e) {
            // An interrupt ends the whole pass. The flag is restored for callers, and the results
            // gathered so far are still returned.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } finally {
            streamer.release();
        }
        Logger.verbose("SDM:CorpseFinder:AppDataCorpseFilter", "doFilter done");
        return results;
    }
}
