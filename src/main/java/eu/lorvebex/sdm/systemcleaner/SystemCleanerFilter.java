/*
 * Holds one system cleaner filter: its display data, the criteria the worker's matcher tests files
 * against, and the files matched during a scan. readJson fills the fields from a stored JSON
 * object and leaves constructor defaults for absent keys. getSize sums the sizes of both match
 * lists once and caches the total until cachedSize is set back to -1, which the worker does after
 * a partial deletion.
 */
package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SystemCleanerFilter implements Serializable {
    boolean enabled;
    /**
     * Filled when the worker's onFileFound gets fullRead true; the worker deletes these only when
     * root is ready.
     */
    final ArrayList<FileEntry> matchedCleanFiles;
    /**
     * Filled when onFileFound gets fullRead false.
     */
    final ArrayList<FileEntry> matchedScanFiles;
    /**
     * Cached total of the matched file sizes, or -1 when getSize must recompute it.
     */
    long cachedSize;
    String label;
    String description;
    public String prefName;
    String color;
    /**
     * Default entries keep their active flag as a single preference instead of in the JSON filter
     * list.
     */
    boolean isDefaultEntry;
    boolean isActive;
    /**
     * For each TriState criterion, UNDEFINED makes the worker's matcher skip that test.
     */
    public TriState needsRoot;
    public TriState isDirectory;
    TriState isEmpty;
    TriState isInGeneralStorage;
    public final ArrayList<String> mainPaths;
    final ArrayList<String> pathContains;
    final ArrayList<String> possibleNameInits;
    final ArrayList<String> possibleNameEndings;
    final ArrayList<String> excludes;
    /**
     * When non-empty, the matcher accepts only paths that fully match at least one pattern;
     * readJson does not fill this list.
     */
    final ArrayList<Pattern> excludePatterns;
    /**
     * Inclusive bounds on file size; null means no bound.
     */
    Long maximumSize;
    Long minimumSize;

    public SystemCleanerFilter() {
        this.enabled = true;
        this.matchedScanFiles = new ArrayList<>();
        this.matchedCleanFiles = new ArrayList<>();
        this.cachedSize = -1;
        this.label = new String();
        this.description = new String();
        this.prefName = new String();
        this.color = "#03a9f4";
        this.isDefaultEntry = false;
        this.isActive = false;
        this.needsRoot = TriState.UNDEFINED;
        this.isDirectory = TriState.UNDEFINED;
        this.isEmpty = TriState.UNDEFINED;
        this.isInGeneralStorage = TriState.UNDEFINED;
        this.mainPaths = new ArrayList<>();
        this.pathContains = new ArrayList<>();
        this.possibleNameInits = new ArrayList<>();
        this.possibleNameEndings = new ArrayList<>();
        this.excludes = new ArrayList<>();
        this.excludePatterns = new ArrayList<>();
    }

    public final long getSize() {
        // Example: scan files of 10 and 20 and a clean file of 5 give 35, and later calls return
        // 35 unchanged until cachedSize is reset.
        if (this.cachedSize == -1) {
            long tmp = 0;
            for (FileEntry fcfile : this.matchedScanFiles) {
                tmp += fcfile.size;
            }
            for (FileEntry fcfile2 : this.matchedCleanFiles) {
                tmp += fcfile2.size;
            }
            this.cachedSize = tmp;
        }
        return this.cachedSize;
    }

    /**
     * Absent or null keys keep the current value, and array entries are appended to the existing
     * lists rather than replacing them.
     */
    final void readJson(JSONObject json2) throws JSONException {
        int i;
        if (!json2.isNull("label")) {
            this.label = json2.getString("label");
        }
        if (!json2.isNull("description")) {
            this.description = json2.getString("description");
        }
        if (!json2.isNull("saveprefname")) {
            // The JSON key is saveprefname, not prefName.
            this.prefName = json2.getString("saveprefname");
        }
        if (!json2.isNull("color")) {
            this.color = json2.getString("color");
        }
        if (!json2.isNull("isDefaultEntry")) {
            this.isDefaultEntry = json2.getBoolean("isDefaultEntry");
        }
        if (!json2.isNull("isActive")) {
            this.isActive = json2.getBoolean("isActive");
        }
        if (!json2.isNull("needsRoot")) {
            // TriState fields are read from the constant's name as a string.
            this.needsRoot = TriState.valueOf(json2.getString("needsRoot"));
        }
        if (!json2.isNull("isDirectory")) {
            this.isDirectory = TriState.valueOf(json2.getString("isDirectory"));
        }
        if (!json2.isNull("isEmpty")) {
            this.isEmpty = TriState.valueOf(json2.getString("isEmpty"));
        }
        if (!json2.isNull("isInGeneralStorage")) {
            this.isInGeneralStorage = TriState.valueOf(json2.getString("isInGeneralStorage"));
        }
        if (!json2.isNull("mainPath")) {
            // The JSON key here is the singular mainPath.
            JSONArray main = json2.getJSONArray("mainPath");
            for (int i2 = 0; i2 < main.length(); i2++) {
                this.mainPaths.add(main.getString(i2));
            }
        }
        if (!json2.isNull("pathContains")) {
            JSONArray main2 = json2.getJSONArray("pathContains");
            for (int i3 = 0; i3 < main2.length(); i3++) {
                this.pathContains.add(main2.getString(i3));
            }
        }
        if (!json2.isNull("possibleNameInits")) {
            JSONArray main3 = json2.getJSONArray("possibleNameInits");
            for (int i4 = 0; i4 < main3.length(); i4++) {
                this.possibleNameInits.add(main3.getString(i4));
            }
        }
        if (!json2.isNull("possibleNameEndings")) {
            JSONArray main4 = json2.getJSONArray("possibleNameEndings");
            for (int i5 = 0; i5 < main4.length(); i5++) {
                this.possibleNameEndings.add(main4.getString(i5));
            }
        }
        if (!json2.isNull("excludes")) {
            JSONArray main5 = json2.getJSONArray("excludes");
            for (i = 0; i < main5.length(); i++) {
                this.excludes.add(main5.getString(i));
            }
        }
        if (!json2.isNull("maximumSize")) {
            this.maximumSize = Long.valueOf(json2.getLong("maximumSize"));
        }
        if (!json2.isNull("minimumSize")) {
            this.minimumSize = Long.valueOf(json2.getLong("minimumSize"));
        }
    }
}
