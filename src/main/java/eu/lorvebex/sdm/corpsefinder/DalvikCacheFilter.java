/*
 * Finds dex and profile files in the dalvik cache folders that the owner inspection cannot match
 * to an owner. findCorpses reads the cache folders with a HybridReaderStreamer and sorts entries
 * into a dex list and a profile list; filterDex and filterProfiles then inspect each entry and
 * keep unowned ones of the matching location type as DALVIK corpses. Dex corpses come first in the
 * result, followed by profile corpses.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReaderStreamer;
import eu.lorvebex.sdm.tools.forensics.DalvikDexInspector;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DalvikCacheFilter extends AbstractCorpseScanner {

    public DalvikCacheFilter(SDMContext context, OwnerForensics filter) {
        super(context, filter);
    }

    @Override
    public final List<CorpseItem> findCorpses() {
        List<File> target = new ArrayList<File>();
        // Both cache folders are added only when licensed; otherwise the target list stays empty.
        if (isLicensed()) {
            target.add(new File(SDMContext.getDataDirectory().getAbsolutePath() + "/dalvik-cache"));
            target.add(new File("/cache/dalvik-cache"));
        }
        List<FileEntry> dalvikList = new ArrayList<FileEntry>();
        List<FileEntry> dalvikProfileList = new ArrayList<FileEntry>();
        // The reader is built with the device's root status and has to be released, which the
        // finally block of each branch does.
        HybridReaderStreamer reader = new HybridReaderStreamer(app, app.getRootStatus().isRooted());
        // On Lollipop or newer the cache folders are expected to hold per-architecture subfolders
        // and a profiles folder, and the contents of those subfolders are gathered instead of the
        // top-level entries.
        if (AndroidVersion.isLollipopOrNewer()) {
            final String ARM32 = DalvikDexInspector.getArchName();
            final String ARM64 = DalvikDexInspector.getArch64Name();
            try {
                for (FileEntry data : (List<FileEntry>) reader.readFiles(target, 1)) {
                    if (data.file.getName().equals("profiles")) {
                        dalvikProfileList.addAll(reader.readFile(data.getFile(), 1));
                    } else if (data.file.getName().equals(ARM32)) {
                        dalvikList.addAll(reader.readFile(data.getFile(), 1));
                    } else if (data.file.getName().equals(ARM64)) {
                        dalvikList.addAll(reader.readFile(data.getFile(), 1));
                    } else {
                        // Any other subfolder is only logged, and its contents are left out of the
                        // scan.
                        Logger.warn("SDM:CorpseFinder:DalvikCacheFilter", "Unknown dalvik dir tree (contact kelvar), did not expect:" + data.file.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                Logger.warn("SDM:CorpseFinder:DalvikCacheFilter", "Problem reading " + target.toString());
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return new ArrayList<CorpseItem>();
            } finally {
                reader.release();
            }
        } else {
            // Before Lollipop the top-level entries of the cache folders are themselves treated as
            // dex candidates.
            try {
                for (FileEntry data : (List<FileEntry>) reader.readFiles(target, 1)) {
                    dalvikList.add(data);
                }
            } catch (IOException e) {
                Logger.warn("SDM:CorpseFinder:DalvikCacheFilter", "Problem reading " + target.toString());
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return new ArrayList<CorpseItem>();
            } finally {
                reader.release();
            }
        }
        List<CorpseItem> corpseList = new ArrayList<CorpseItem>();
        // filterDex always runs, even on an empty list; profile filtering is skipped when no
        // profiles were found, which is always the case before Lollipop.
        corpseList.addAll(this.filterDex(dalvikList));
        if (!dalvikProfileList.isEmpty()) {
            corpseList.addAll(this.filterProfiles(dalvikProfileList));
        }
        return corpseList;
    }

    /**
     * Keeps entries the inspection reports as unowned and located as DALVIK_PROFILE; unowned
     * entries elsewhere are dropped. These corpses share the DALVIK type with dex corpses.
     */
    private List<CorpseItem> filterProfiles(List<FileEntry> dalvikDirContents) {
        List<CorpseItem> corpseList = new ArrayList<CorpseItem>();
        this.onProgress(0, dalvikDirContents.size());
        for (FileEntry dalvik : dalvikDirContents) {
            Logger.debug("SDM:CorpseFinder:DalvikCacheFilter", "Checking:" + dalvik.file.getName());
            this.onStatus(dalvik.file.getName());
            OwnerResult result = filter.inspect(dalvik.getFile());
            if (!result.getOwnerState()) {
                if (result.location.type == LocationType.DALVIK_PROFILE) {
                    Logger.debug("SDM:CorpseFinder:DalvikCacheFilter", "couldn't match " + dalvik.file.getName());
                    CorpseItem corpse = new CorpseItem();
                    corpse.file = dalvik;
                    corpse.type = CorpseType.DALVIK;
                    corpseList.add(corpse);
                }
            }
            // Progress is the entry's list index, so three distinct entries report 0 of 3 before
            // the loop and then 0, 1 and 2 of 3 after each entry.
            this.onProgress(dalvikDirContents.indexOf(dalvik), dalvikDirContents.size());
        }
        return corpseList;
    }

    /**
     * Same check as filterProfiles, but it requires the DALVIK_DEX location type.
     */
    private List<CorpseItem> filterDex(List<FileEntry> libContent) {
        List<CorpseItem> corpseList = new ArrayList<CorpseItem>();
        this.onProgress(0, libContent.size());
        for (FileEntry dalvik : libContent) {
            Logger.debug("SDM:CorpseFinder:DalvikCacheFilter", "Checking:" + dalvik.file.getName());
            this.onStatus(dalvik.file.getName());
            OwnerResult result = filter.inspect(dalvik.getFile());
            if (!result.getOwnerState()) {
                if (result.location.type == LocationType.DALVIK_DEX) {
                    Logger.debug("SDM:CorpseFinder:DalvikCacheFilter", "couldn't match " + dalvik.file.getName());
                    CorpseItem corpse = new CorpseItem();
                    corpse.file = dalvik;
                    corpse.type = CorpseType.DALVIK;
                    corpseList.add(corpse);
                }
            }
            this.onProgress(libContent.indexOf(dalvik), libContent.size());
        }
        Logger.debug("SDM:CorpseFinder:DalvikCacheFilter", "doFilterOdex done");
        return corpseList;
    }
}
