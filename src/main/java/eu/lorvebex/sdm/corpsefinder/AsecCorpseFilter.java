/*
 * Finds .asec container files in the data directory's app-asec folder that the OwnerForensics
 * filter reports without an owner. findCorpses reads that folder only when isLicensed() holds and
 * keeps the top-level names that end in .asec. filterAsec checks each of them with the inherited
 * filter. Matching APP_ASEC files become ASEC CorpseItems whose contents are read through one
 * HybridReaderStreamer, which is released in a finally block.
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

public final class AsecCorpseFilter extends AbstractCorpseScanner {

    public AsecCorpseFilter(SDMContext app, OwnerForensics sc) {
        super(app, sc);
    }

    @Override
    public List<CorpseItem> findCorpses() {
        ArrayList<File> asecDirs = new ArrayList<File>();
        HybridReader ref = null;

        ArrayList<FileEntry> foundEntries;

        // When unlicensed, the list stays empty and filterAsec returns an empty result.
        if (isLicensed())
            asecDirs.add(new File(SDMContext.getDataDirectory().getAbsolutePath() + "/app-asec"));

        foundEntries = new ArrayList<FileEntry>();

        for (File asecDir : asecDirs) {
            ref = new HybridReader(app);
            ref.addPath(asecDir.getAbsolutePath());
            try {
                for (FileEntry fileEntry : (List<FileEntry>) ref.listTopLevel(isLicensed())) {
                    // Only the name suffix is checked, so other files in the folder are never
                    // inspected.
                    if (fileEntry.file.getName().endsWith(".asec")) {
                        foundEntries.add(fileEntry);
                    }
                }
            } catch (IOException e) {
                Logger.warn("SDM:CorpseFinder:AsecFilter", "Problem reading " + asecDir.getAbsolutePath());
                e.printStackTrace();
            }
        }
        return filterAsec(foundEntries);
    }

    private ArrayList<CorpseItem> filterAsec(ArrayList<FileEntry> entries) {
        ArrayList<CorpseItem> results = new ArrayList<>();
        // The streamer is created with the licensing result as its flag, the same value passed to
        // listTopLevel above.
        HybridReaderStreamer streamer = new HybridReaderStreamer(app, isLicensed());
        try {
            onProgress(0, entries.size());
            for (FileEntry asec : entries) {
                Logger.debug("SDM:CorpseFinder:AsecFilter", "Checking:" + asec.file.getName());
                onStatus(asec.file.getName());
                OwnerResult result = filter.inspect(asec.getFile());
                // Both tests must hold: an entry with owner state false that lies outside APP_ASEC
                // is not reported.
                if (result.getOwnerState() == false && result.location.type == LocationType.APP_ASEC) {
                    Logger.debug("SDM:CorpseFinder:AsecFilter", "couldn't match " + asec.file.getName());

                    CorpseItem item = new CorpseItem();
                    item.file = asec;
                    item.type = CorpseType.ASEC;

                    try {
                        item.children = streamer.readFile(item.file.getFile(), -1);
                        // The item is added only after a successful read; a failed read is logged
                        // and the file skipped.
                        results.add(item);
                    } catch (IOException e) {
                        Logger.warn("SDM:CorpseFinder:AsecFilter", "Problem reading " + asec.file.getName());
                        e.printStackTrace();
                    }
                }
                // Uses the zero-based index, so the second of three files reports 1 of 3.
                onProgress(entries.indexOf(asec), entries.size());
                }
        } catch (InterruptedException e) {
            // Interruption stops the loop and restores the flag, and the items collected so far
            // are returned.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } finally {
            streamer.release();
        }
        Logger.debug("SDM:CorpseFinder:AsecFilter", "doFilter done");
        return results;
    }
}
