/*
 * Loads the clutter database XML into a process-wide map from package name to ClutterApp, and
 * answers lookups by package and by marker location. An updated copy in the app's files directory
 * is preferred over the bundled asset. parseXml turns a stream into that map or null, and both the
 * constructor and updateFromFile go through it. The apps map is guarded by the static lock, while
 * the per-location cache fields are guarded by the instance monitor. getAppsByLocation takes the
 * instance monitor first and then the lock, and updateFromFile clears lastLocation so the next
 * location query rebuilds from the new data.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.util.Log;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.forensics.LocationType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ClutterDatabase {
    /**
     * Guards apps for every reader and for the swap in updateFromFile.
     */
    private static final Object lock = new Object();
    private static ClutterDatabase instance;
    private final SDMContext context;
    private final Map<String, ClutterApp> apps = new HashMap<>();
    /**
     * Last result of getAppsByLocation, valid only while lastLocation equals the queried type;
     * every caller that hits the cache receives this same map instance.
     */
    private HashMap<String, List<ClutterApp>> cachedByLocation = new HashMap<>();
    /**
     * Null means no cached result, and a null-type query also leaves it null, so null queries are
     * rebuilt on every call.
     */
    private LocationType lastLocation;

    private ClutterDatabase(final SDMContext context) {
        this.context = context;

        // Stays null if neither source parses, in which case apps is left empty.
        Map<String, ClutterApp> entries = null;

        File databaseFile = new File(this.context.context.getFilesDir(), "clutterDB.xml");
        // A file that exists but cannot be parsed makes parseXml return null, so the bundled asset
        // below is used instead.
        if (databaseFile.exists()) {
            try {
                entries = parseXml(new FileInputStream(databaseFile));
                Logger.debug("SDM:ClutterDatabase", "Using updated DB.");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Reached when no updated file exists or it yielded no entries.
        if (entries == null) {
            try {
                entries = parseXml(this.context.context.getAssets().open("clutterDB.xml"));
                Logger.debug("SDM:ClutterDatabase", "Using using default DB");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (entries != null) {
            apps.putAll(entries);
            Log.d("SDM:ClutterDatabase", "ClutterDB loaded, " + entries.size() + " App Entries");
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public final static synchronized ClutterDatabase getInstance(final SDMContext context) {
        if (instance == null) {
            instance = new ClutterDatabase(context);
        }
        return instance;
    }

    public final List<ClutterApp> getApps() {
        synchronized (lock) {
            // Returns a copy of the values, so callers can iterate while updateFromFile replaces
            // the map's contents.
            return new ArrayList<>(apps.values());
        }
    }

    public final ClutterApp getApp(String pkgName) {
        synchronized (lock) {
            return apps.get(pkgName);
        }
    }

    /**
     * Parses dbFile before touching anything on disk; a null parse result (bad XML, wrong root or
     * a version other than 2) leaves the stored file and the in-memory map unchanged and returns
     * false.
     */
    public final boolean updateFromFile(File dbFile) {
        try {
            Map<String, ClutterApp> newDatabase = parseXml(new FileInputStream(dbFile));

            if (newDatabase != null) {
                File current = new File(context.context.getFilesDir(), "clutterDB.xml");
                Logger.debug("SDM:ClutterDatabase", "Old(" + current.length() + ") | new(" + dbFile.length() + ")");
                File temp = new File(context.context.getFilesDir(), "clutterDB.xml.tmp");
                // Any leftover temp file is removed first, so the length check below compares only
                // this copy.
                temp.delete();
                StorageHelper.copyFile(dbFile, temp);
                // The in-memory map is swapped only after the copy has the source's length, has
                // replaced the stored file and the source has been deleted; any failed step
                // returns false with apps untouched.
                if (temp.exists() && temp.length() == dbFile.length() && temp.renameTo(current) && dbFile.delete()) {
                    Logger.debug("SDM:ClutterDatabase", "Success, clutterDB updated!");
                    // Counted before the swap so the log can compare old and new marker totals.
                    int oldCount = countEntries();
                    synchronized (lock) {
                        apps.clear();
                        apps.putAll(newDatabase);
                    }
                    // The cache fields are guarded by the instance monitor rather than by lock,
                    // matching getAppsByLocation.
                    synchronized (this) {
                        lastLocation = null;
                    }
                    Logger.debug("SDM:ClutterDatabase", "Entry count: " + oldCount + "(old), " + countEntries() + "(new).");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts markers, not apps: an app whose two paths hold one and two markers adds 3.
     */
    public final int countEntries() {
        synchronized (lock) {
            int count = 0;
            for (Map.Entry<String, ClutterApp> entry : apps.entrySet()) {
                count += entry.getValue().getMarkers().size();
            }
            return count;
        }
    }

    /**
     * Returns null when the stream cannot be parsed, the root is not ClutterApps, or the version
     * attribute is not exactly 2; otherwise it returns a map that may be empty. The stream is
     * closed in the finally block.
     */
    private static Map<String, ClutterApp> parseXml(InputStream xml) {
        Document doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities are not resolved
            dbf.setExpandEntityReferences(false);
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Not every parser implementation supports these features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(xml, null);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            try {
                xml.close();
            } catch (IOException ignored) {
            }
        }
        if (doc == null) return null;
        if (!doc.getDocumentElement().getTagName().equals("ClutterApps")) return null;

        Map<String, ClutterApp> newList = new HashMap<>();
        Element root = doc.getDocumentElement();

        String version = root.getAttribute("version");
        int parsedVersion;
        try {
            // A missing or non-numeric version becomes -1, so it fails the check below like any
            // other mismatch.
            parsedVersion = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            parsedVersion = -1;
        }
        if (parsedVersion != 2) {
            Logger.error("SDM:ClutterDatabase", "Invalid HCDB Version, need 2 got " + version);
            return null;
        }

        NodeList appNodes = root.getChildNodes();
        Element appNodeElement;
        for (int i = 0; i < appNodes.getLength(); i++) {
            Node appNode = appNodes.item(i);
            // Whitespace text and comments between elements are child nodes too, and they are
            // skipped.
            if (appNode.getNodeType() != Node.ELEMENT_NODE) continue;
            appNodeElement = (Element) appNode;

            if (!appNodeElement.getTagName().equals("App")) {
                Logger.error("SDM:ClutterDatabase", "Unknown node, want 'App', but got:" + appNodeElement.getTagName());
                continue;
            }

            NodeList markerNodes = appNodeElement.getChildNodes();
            // An App with no child nodes at all is skipped without a log, unlike the cases below.
            if (markerNodes == null || markerNodes.getLength() <= 0) continue;
            String attr_pkg = appNodeElement.getAttribute("pkg");
            if (attr_pkg.isEmpty()) {
                // i counts every child node, text included, so it is not the App's ordinal among
                // App elements.
                Logger.error("SDM:ClutterDatabase", "App had no pkg attribute, node no." + i);
                continue;
            }

            ClutterApp clutterApp = new ClutterApp(attr_pkg);
            String attr_label = appNodeElement.getAttribute("label");
            // getAttribute gives an empty string for a missing attribute, so an absent label
            // leaves label null and getDisplayName shows the package name.
            if (attr_label != null && !attr_label.isEmpty()) {
                clutterApp.label = attr_label;
            }

            Element markerNodeElement;
            for (int y = 0; y < markerNodes.getLength(); y++) {
                Node markerNode = markerNodes.item(y);
                if (markerNode.getNodeType() != Node.ELEMENT_NODE) continue;
                markerNodeElement = (Element) markerNode;

                if (!markerNodeElement.getTagName().equals("Marker")) {
                    Logger.error("SDM:ClutterDatabase", "Unknown node, want 'Marker', but got:" + markerNodeElement.getTagName());
                    continue;
                }

                LocationType attr_location = LocationType.fromKey(markerNodeElement.getAttribute("loc"));

                String attr_path = markerNodeElement.getAttribute("path");
                // Also catches markers with no path attribute, since a missing attribute reads as
                // an empty string.
                if (attr_path.isEmpty()) {
                    Logger.debug("SDM:ClutterDatabase", "SKIP, has empty path:" + attr_pkg);
                    continue;
                }

                // Markers carrying a regex attribute are dropped entirely, so every stored marker
                // is a FlaggedMarker built from a plain path.
                if (markerNodeElement.hasAttribute("regex")) {
                    Logger.debug("SDM:ClutterDatabase", "SKIP, Has regex, v3 doesn't support this.");
                    continue;
                }

                String attr_flags = markerNodeElement.getAttribute("flags");
                Set<ClutterFlag> flags = new HashSet<>();
                if (!attr_flags.isEmpty()) {
                    // Flags are separated by '|': for example "keeper|common" gives KEEPER and
                    // COMMON. An unknown key makes ClutterFlag.fromKey throw
                    // IllegalArgumentException, which this method does not catch.
                    for (String s : attr_flags.split("\\|")) {
                        flags.add(ClutterFlag.fromKey(s));
                    }
                }

                ClutterMarker marker = new FlaggedMarker(attr_location, attr_path, flags);
                // Markers that share a path are collected under one key, so one path can carry
                // markers for several locations.
                if (clutterApp.markersByPath.containsKey(marker.path)) {
                    clutterApp.markersByPath.get(marker.path).add((FlaggedMarker) marker);
                } else {
                    List<FlaggedMarker> markerList = new ArrayList<>();
                    markerList.add((FlaggedMarker) marker);
                    clutterApp.markersByPath.put(marker.path, markerList);
                }
            }

            // The first App with a given pkg wins; later duplicates are logged and dropped.
            if (newList.containsKey(clutterApp.packageName)) {
                Logger.error("SDM:ClutterDatabase", "Duplicate entry:" + clutterApp.packageName);
                continue;
            }

            // An App whose markers were all skipped for an empty path or a regex ends up here and
            // is dropped.
            if (clutterApp.markersByPath.isEmpty()) {
                Logger.error("SDM:ClutterDatabase", "Has no markers:" + clutterApp.packageName);
                continue;
            }

            newList.put(clutterApp.packageName, clutterApp);
        }

        return newList;
    }

    /**
     * Maps each relative marker path to the apps that have at least one marker at that path for
     * the given location type; a null type includes every path of every app. For example, app A
     * with path "x" at two locations, queried for one of them, yields {"x": [A]}, with each app
     * added at most once per path.
     */
    public final synchronized Map<String, List<ClutterApp>> getAppsByLocation(LocationType type) {
        if (lastLocation != null && lastLocation.equals(type)) {
            return cachedByLocation;
        }
        HashMap<String, List<ClutterApp>> byLoc = new HashMap<>();

        synchronized (lock) {
            for (ClutterApp app : apps.values()) {
                for (Map.Entry<String, List<FlaggedMarker>> markerEntry : app.markersByPath.entrySet()) {
                    boolean matches = false;
                    if (type == null) {
                        matches = true;
                    } else {
                        for (FlaggedMarker marker : markerEntry.getValue()) {
                            if (marker.location == type) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    if (matches) {
                        if (byLoc.containsKey(markerEntry.getKey())) {
                            byLoc.get(markerEntry.getKey()).add(app);
                        } else {
                            List<ClutterApp> markerList = new ArrayList<>();
                            markerList.add(app);
                            byLoc.put(markerEntry.getKey(), markerList);
                        }
                    }
                }
            }
        }
        // Both fields are written under the instance monitor, so the reset in updateFromFile
        // cannot land between these two assignments.
        this.cachedByLocation = byLoc;
        lastLocation = type;
        return byLoc;
    }
}
