/*
 * Finds folders on shared storage that the clutter database links to apps absent from the filter's
 * package list. findCorpses resolves every SDCARD marker of every known app against each unshared
 * public storage path. It collects the existing paths per package, plus keeper and common path
 * sets. Paths of listed packages are then struck from all packages and the remaining paths are
 * listed. Nested entries are dropped, and each remaining top entry becomes an APPDATA CorpseItem
 * whose children are its followed listing.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.pm.PackageInfo;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.clutter.ClutterApp;
import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;
import eu.lorvebex.sdm.tools.clutter.ClutterFlag;
import eu.lorvebex.sdm.tools.clutter.FlaggedMarker;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.delete.HybridReader;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClutterAppsFilter extends AbstractCorpseScanner {
    /**
     * Read from preferences in the constructor, with a default of true. It decides whether keeper
     * paths are left out or reported as ignored.
     */
    private boolean keepHidden = false;

    public ClutterAppsFilter(SDMContext sdmContext, OwnerForensics corpseFilter) {
        super(sdmContext, corpseFilter);
        keepHidden = app.getPreferences().getBoolean("corpsefinder.keepers.hide", true);
    }

    @Override
    public List<CorpseItem> findCorpses() {
        List<CorpseItem> results = new ArrayList<>();
        // Progress is reported once, with -1 for both values, and is not updated again in this
        // method.
        onProgress(-1, -1);
        // A set, so a storage path returned twice is scanned only once.
        Set<File> storageDirs = new HashSet<>();
        for (File file : app.getStorageManager().getUnsharedPublicPaths()){
            storageDirs.add(file);
        }
        ClutterDatabase clutterDatabase = ClutterDatabase.getInstance(app);
        // Maps a package name to every existing marker path found for it, whether or not the
        // package is in the filter's list. It is trimmed down below.
        HashMap<String, ArrayList<File>> installedRelations = new HashMap<>();
        HashSet<String> keepers = new HashSet<>();
        HashSet<String> commons = new HashSet<>();

        for (ClutterApp clutterApp : clutterDatabase.getApps()) {
            for (File storageDir : storageDirs) {
                for (FlaggedMarker fm : clutterApp.getMarkers()){
                    if (fm.location == LocationType.SDCARD){
                        File path = new File(storageDir, fm.path);
                        // A marker that resolves to the storage root itself is skipped, so a whole
                        // storage volume is never collected.
                        if (path.equals(storageDir)){
                            Logger.error("SDM:CorpseFinder:ClutterAppsFilter", "Faulty marker:"+clutterApp.packageName +" no."+ clutterApp.getMarkers().indexOf(fm));
                            continue;
                        }
                        if (path.exists()){
                            if (fm.hasFlag(ClutterFlag.KEEPER)){
                                keepers.add(path.getAbsolutePath());
                            }
                            if (fm.hasFlag(ClutterFlag.COMMON)){
                                commons.add(path.getAbsolutePath());
                            }
                            // One package can gather several paths. For example, the same marker
                            // found on two storage dirs adds two files to one list.
                            if (installedRelations.containsKey(clutterApp.packageName)){
                                installedRelations.get(clutterApp.packageName).add(path);
                            } else {
                                ArrayList<File> children = new ArrayList<>();
                                children.add(path);
                                installedRelations.put(clutterApp.packageName, children);
                            }
                        }
                    }
                }
            }
        }
        if (SDMContext.isTierOne()) {
            Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", "Total found relations:");
            for (Map.Entry<String, ArrayList<File>> entry : installedRelations.entrySet()) {
                Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", "Parent (" + entry.getKey() + "):");
                for (File file : entry.getValue()) {
                    Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", file.getAbsolutePath());
                }
            }
        }
        // Paths claimed by an installed app are removed from every relation
        for (PackageInfo packageInfo : filter.packages.values()) {
            if (installedRelations.containsKey(packageInfo.packageName)) {
                // Iterates a copy because the package's own list is also emptied inside the loop.
                // Example: listed package A and unlisted package B both hold X, and B also holds
                // Y; afterwards B keeps only Y.
                for (File file : new ArrayList<>(installedRelations.get(packageInfo.packageName))) {
                    for (Map.Entry<String, ArrayList<File>> otheri : installedRelations.entrySet()) {
                        for (Iterator<File> iterator = otheri.getValue().iterator(); iterator.hasNext(); ) {
                            File otherf = iterator.next();
                            if (file.getAbsolutePath().equals(otherf.getAbsolutePath())) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // The package entry is removed only after the loops over entrySet finish, so that
                // iteration isn't disturbed.
                installedRelations.remove(packageInfo.packageName);
            }
        }
        if (SDMContext.isTierOne()) {
            Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", "Relating to uninstalled apps:");
            for (Map.Entry<String, ArrayList<File>> entry : installedRelations.entrySet()) {
                Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", "Parent (" + entry.getKey() + "):");
                for (File file : entry.getValue()) {
                    Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", file.getAbsolutePath());
                }
            }
        }
        List<File> uninstalledPaths = new ArrayList<>();
        for (Map.Entry<String, ArrayList<File>> entry : installedRelations.entrySet()){
            for (File file : entry.getValue()){
                uninstalledPaths.add(file);
            }
        }
        HybridReader ref = new HybridReader(app);
        ref.addPaths(uninstalledPaths);
        List<FileEntry> results1 = new ArrayList<FileEntry>();
        try {
            // On IOException nothing is added, so no corpses are returned.
            results1.addAll(ref.listAll(false));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (SDMContext.isTierOne()){
            for (FileEntry fileEntry : results1){
                Logger.debug("SDM:CorpseFinder:ClutterAppsFilter", "# " + fileEntry.file.getAbsolutePath());
            }
        }
        // Entries lying inside another found entry are dropped
        List<FileEntry> contained = new ArrayList<>();

        // Compares every pair, which is quadratic in the entry count, and an entry is never tested
        // against itself.
        for (FileEntry testRoot : results1){
            for (FileEntry testChild : results1){
                if (!testRoot.equals(testChild)){
                    if (StorageHelper.isAncestor(testRoot.getFile(), testChild.getFile())){
                        contained.add(testChild);
                    }
                }
            }
        }
        // Removal happens in a second loop because removing from results1 while iterating over it
        // would throw ConcurrentModificationException. Each remove call drops one equal entry.
        for (FileEntry contain : contained){
            results1.remove(contain);
        }
        for (FileEntry fileEntry : results1){
            // Common paths are never reported, whatever the keeper settings.
            if (commons.contains(fileEntry.file.getAbsolutePath())){
                continue;
            }
            boolean keeper = keepers.contains(fileEntry.file.getAbsolutePath());
            // A keeper is skipped when keepHidden is true; otherwise it is reported with ignored
            // set.
            if (keeper && keepHidden){
                continue;
            }
            CorpseItem item = new CorpseItem();
            item.file = fileEntry;
            item.ignored = keeper;
            item.type = CorpseType.APPDATA;
            HybridReader collector = new HybridReader(app);
            collector.addPath(fileEntry.file.getAbsolutePath());
            try {
                List<FileEntry> entries1 = collector.listFollowLinks(false);
                item.children = entries1;
            } catch (IOException e) {
                e.printStackTrace();
                // A path whose listing fails is left out of the results.
                continue;
            }

            results.add(item);
        }
        return results;
    }
}
