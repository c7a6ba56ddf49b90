/*
 * Finds APK entries that the OwnerForensics filter reports without an owner. findCorpses lists the
 * top level of the data directory's app folder, and only does so when isLicensed() holds. It
 * passes those entries to filterMatches. filterMatches checks each entry with the inherited filter
 * and turns the matching APP_APP entries into APPAPP CorpseItems, with the entry's contents as
 * children. Progress and status go out through the inherited onProgress and onStatus callbacks.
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

public final class ApkCorpseFilter extends AbstractCorpseScanner {

    public ApkCorpseFilter(SDMContext ctx, OwnerForensics corpseFilter) {
        super(ctx, corpseFilter);
    }

    @Override
    public List<CorpseItem> findCorpses() {
        ArrayList<File> appDirs = new ArrayList<>();
        HybridReader ref = null;

        List<FileEntry> foundApks;

        // Without a license appDirs stays empty, so no directory is read and filterMatches
        // receives an empty list.
        if (isLicensed())
            appDirs.add(new File(SDMContext.getDataDirectory().getAbsolutePath() + "/app"));

        foundApks = new ArrayList<FileEntry>();
        for (File appDir : appDirs) {
            ref = new HybridReader(app);
            ref.addPath(appDir.getAbsolutePath());
            try {
                foundApks.addAll(ref.listTopLevel(isLicensed()));
            } catch (IOException e) {
                Logger.warn("SDM:CorpseFinder:ApkCorpseFilter", "Problem reading " + appDir.getAbsolutePath());
                e.printStackTrace();
            }
        }
        return filterMatches(foundApks);
    }

    private List<CorpseItem> filterMatches(List<FileEntry> entries) {
        List<CorpseItem> results = new ArrayList<>();

        onProgress(0, entries.size());
        for (FileEntry entry : entries) {
            Logger.debug("SDM:CorpseFinder:ApkCorpseFilter", "Checking:" + entry.file.getName());
            onStatus(entry.file.getName());
            OwnerResult result = filter.inspect(entry.getFile());
            // Both tests must hold: an entry with owner state false that lies outside APP_APP is
            // not reported by this scanner.
            if (result.getOwnerState() == false && result.location.type == LocationType.APP_APP) {
                Logger.debug("SDM:CorpseFinder:ApkCorpseFilter", "couldn't match " + entry.file.getName());
                CorpseItem item = new CorpseItem();
                item.file = entry;
                item.type = CorpseType.APPAPP;
                HybridReader collector = new HybridReader(app);
                collector.addPath(item.file.file.getAbsolutePath());
                try {
                    List<FileEntry> entries1 = collector.listFollowLinks(false);
                    item.children = entries1;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                results.add(item);
            }
            // indexOf finds the entry by a linear search, so the third of five entries reports 3
            // of 5.
            onProgress(entries.indexOf(entry) + 1, entries.size());
        }
        Logger.debug("SDM:CorpseFinder:ApkCorpseFilter", "doFilter done");
        return results;
    }
}
