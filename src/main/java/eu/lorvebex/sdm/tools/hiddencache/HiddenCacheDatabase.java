/*
 * Holds the hidden-cache database, a map from package name to AppEntry parsed from an XML document
 * whose root is HCDB. One instance is shared through getInstance, and its constructor loads the
 * stored copy or the bundled asset. updateFrom can later replace both the stored copy and the
 * in-memory map. getEntry and countEntries take the same lock that updateFrom uses to swap the
 * map, so a reader sees either all the old entries or all the new ones.
 */
package eu.lorvebex.sdm.tools.hiddencache;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class HiddenCacheDatabase {
    private final SDMContext settings;
    /**
     * Guards entries for readers and for the swap in updateFrom.
     */
    private final Object lock = new Object();
    /**
     * Maps a package name to its AppEntry.
     */
    private final Map entries = new HashMap();
    private static HiddenCacheDatabase instance;

    /**
     * Prefers the copy in the app files dir and falls back to the bundled asset when that copy is
     * missing or unparseable. If neither parses, the map stays empty. A version other than 2
     * counts as unparseable.
     */
    private HiddenCacheDatabase(SDMContext environment) {
        this.settings = environment;
            Log.d("SDM:HiddenCacheDatabase", "Loading HCDB...");
            Map parseStream = null;
            File file = new File(this.settings.context.getFilesDir(), "HCDB.xml");
            if (file.exists()) {
                try {
                    parseStream = parseDocument(new FileInputStream(file));
                    Logger.debug("SDM:HiddenCacheDatabase", "Using updated DB.");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (parseStream == null) {
                try {
                    parseStream = parseDocument(this.settings.context.getAssets().open("HCDB.xml"));
                    Logger.debug("SDM:HiddenCacheDatabase", "Using using default DB");
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (parseStream != null) {
                this.entries.putAll(parseStream);
                Log.i("SDM:HiddenCacheDatabase", "HCDB loaded, " + countEntries() + " hidden caches.");
            }
    }

    /**
     * Creates the single instance lazily; later calls return it and ignore their argument.
     */
    public static synchronized HiddenCacheDatabase getInstance(SDMContext environment) {
        HiddenCacheDatabase hiddenCacheDatabase;
        synchronized (HiddenCacheDatabase.class) {
            if (instance == null) {
                instance = new HiddenCacheDatabase(environment);
            }
            hiddenCacheDatabase = instance;
        }
        return hiddenCacheDatabase;
    }

    public final synchronized boolean updateFrom(File file) {
        try {
            // A missing file makes FileInputStream throw an IOException, which is caught below and
            // gives false. A file that does not parse also returns false without touching
            // anything.
            Map parseDocument = parseDocument(new FileInputStream(file));
            if (parseDocument != null) {
                File file2 = new File(this.settings.context.getFilesDir(), "HCDB.xml");
                // File.length gives 0 when no stored copy exists yet.
                Logger.debug("SDM:HiddenCacheDatabase", "Old(" + file2.length() + ") | new(" + file.length() + ")");
                File temp = new File(this.settings.context.getFilesDir(), "HCDB.xml.tmp");
                // Clears any file already at the temporary name before copying.
                temp.delete();
                StorageHelper.copyFile(file, temp);
                // Only a copy whose length matches the source is renamed over HCDB.xml. Any failed
                // check returns false and leaves the in-memory map as it was, and the source is
                // deleted only after the rename succeeds.
                if (!temp.exists() || temp.length() != file.length() || !temp.renameTo(file2) || !file.delete()) {
                    return false;
                }
                Logger.debug("SDM:HiddenCacheDatabase", "Success, clutterDB updated!");
                // Counted before the swap so the log can show the old and new totals.
                int countEntries = countEntries();
                // Clearing and refilling happen under one lock, so getEntry never sees a
                // half-filled map.
                synchronized (this.lock) {
                    this.entries.clear();
                    this.entries.putAll(parseDocument);
                }
                Logger.debug("SDM:HiddenCacheDatabase", "Entry count: " + countEntries + "(old), " + countEntries() + "(new).");
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sums the marker lists of every app. An app with two markers under one location and one under
     * another, plus an app with one marker, gives 4.
     */
    public final int countEntries() {
        int i = 0;
        synchronized (this.lock) {
            for (Object value : this.entries.entrySet()) {
                int i2 = 0;
                for (List size : (Collection<List>) ((AppEntry) ((Map.Entry) value).getValue()).markers.values()) {
                    i2 += size.size();
                }
                i += i2;
            }
        }
        return i;
    }

    /**
     * Returns null when the stream is unreadable or the root tag is not HCDB or the version
     * is not 2. The stream is always closed after parsing.
     */
    private static Map parseDocument(InputStream inputStream) {
        Document document = null;
        Map map = null;
        try {
            // Any parse failure leaves document null.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (ParserConfigurationException e3) {
            e3.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        if (document != null && document.getDocumentElement().getTagName().equals("HCDB")) {
            Map hashMap = new HashMap();
            Element documentElement = document.getDocumentElement();
            String attribute = documentElement.getAttribute("version");
            int parseInt;
            try {
                // A missing or non-numeric version becomes -1, which the check below rejects.
                parseInt = Integer.parseInt(attribute);
            } catch (NumberFormatException e) {
                parseInt = -1;
            }
            if (parseInt != 2) {
                Logger.error("SDM:HiddenCacheDatabase", "Invalid HCDB Version, need 2 got " + attribute);
                return null;
            }
            NodeList childNodes = documentElement.getChildNodes();
            // The version variable is reused as the child index from here on.
            for (parseInt = 0; parseInt < childNodes.getLength(); parseInt++) {
                Node item = childNodes.item(parseInt);
                // Type 1 is an element node, so whitespace text and comments between tags are
                // skipped.
                if (item.getNodeType() == (short) 1) {
                    Element element = (Element) item;
                    // Elements other than App are logged and skipped; App elements without any
                    // child nodes are skipped without a log.
                    if (!element.getTagName().equals("App")) {
                        Logger.error("SDM:HiddenCacheDatabase", "Unknown node, want 'HCApp', but got:" + element.getTagName());
                    } else {
                        NodeList childNodes2 = element.getChildNodes();
                        if (childNodes2 != null && childNodes2.getLength() > 0) {
                            String attribute2 = element.getAttribute("pkg");
                            // getAttribute returns an empty string for a missing pkg, so a missing
                            // and an empty pkg are both logged and the App is dropped.
                            if (attribute2.isEmpty()) {
                                Logger.error("SDM:HiddenCacheDatabase", "App had no pkg attribute, node no." + parseInt);
                            } else {
                                AppEntry appEntry = new AppEntry(attribute2);
                                for (int i = 0; i < childNodes2.getLength(); i++) {
                                    Node item2 = childNodes2.item(i);
                                    if (item2.getNodeType() == (short) 1) {
                                        Element element2 = (Element) item2;
                                        if (!element2.getTagName().equals("Marker")) {
                                            Logger.error("SDM:HiddenCacheDatabase", "Unknown node, want 'Marker', but got:" + element2.getTagName());
                                        } else {
                                            // Markers are grouped in the AppEntry by location, one
                                            // list per location.
                                            Marker marker = new Marker(LocationType.fromKey(element2.getAttribute("loc")), element2.getAttribute("regex"));
                                            List arrayList = (List) appEntry.markers.get(marker.location);
                                            if (arrayList == null) {
                                                arrayList = new ArrayList();
                                                appEntry.markers.put(marker.location, arrayList);
                                            }
                                            arrayList.add(marker);
                                            if (SDMContext.isTierOne()) {
                                                marker.pattern();
                                            }
                                        }
                                    }
                                }
                                // For a duplicate package the first App is kept. An App whose
                                // children include no Marker element has no markers and is
                                // dropped.
                                if (hashMap.containsKey(appEntry.packageName)) {
                                    Logger.error("SDM:HiddenCacheDatabase", "Duplicate entry:" + appEntry.packageName);
                                } else if (appEntry.markers.isEmpty()) {
                                    Logger.error("SDM:HiddenCacheDatabase", "Has no markers:" + appEntry.packageName);
                                } else {
                                    hashMap.put(appEntry.packageName, appEntry);
                                }
                            }
                        }
                    }
                }
            }
            map = hashMap;
        }
        return map;
    }

    /**
     * Returns null for a package with no entry.
     */
    public final AppEntry getEntry(String str) {
        AppEntry appEntry;
        synchronized (this.lock) {
            appEntry = (AppEntry) this.entries.get(str);
        }
        return appEntry;
    }
}
