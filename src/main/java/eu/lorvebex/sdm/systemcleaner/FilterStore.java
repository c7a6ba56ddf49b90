package eu.lorvebex.sdm.systemcleaner;

import android.content.SharedPreferences;

import eu.lorvebex.sdm.SDMContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's filters as a JSON array and the defaults' on/off state as booleans under their
 * prefName, both in the factory's "SystemCleanerFiltersV3" preferences.
 */
public final class FilterStore {
    private static final String KEY_USER_FILTERS = "user_filters_array";
    private final SystemCleanerFilterFactory factory;
    final SharedPreferences.Editor prefs;

    public FilterStore(SDMContext context) {
        this.factory = new SystemCleanerFilterFactory(context);
        this.prefs = this.factory.prefs.edit();
    }

    /**
     * Every filter, switched off or not, for the filter manager: user filters first, then the
     * defaults. A JSON parse failure leaves only the defaults.
     */
    final List<SystemCleanerFilter> loadFilters() {
        List<SystemCleanerFilter> filters = new ArrayList<>();
        try {
            filters.addAll(loadJsonFilters(false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        filters.addAll(loadDefaultFilters(false));
        return filters;
    }

    /**
     * With onlyActive, switched-off filters are left out.
     */
    final ArrayList<SystemCleanerFilter> loadJsonFilters(boolean onlyActive) throws JSONException {
        ArrayList<SystemCleanerFilter> filters = new ArrayList<>();
        JSONArray array = new JSONArray(this.factory.prefs.getString(KEY_USER_FILTERS, "[]"));
        for (int i = 0; i < array.length(); i++) {
            SystemCleanerFilter filter = new SystemCleanerFilter();
            filter.readJson(array.getJSONObject(i));
            if (!onlyActive || filter.isActive) {
                filters.add(filter);
            }
        }
        return filters;
    }

    /**
     * Default filters are on until switched off.
     */
    final List<SystemCleanerFilter> loadDefaultFilters(boolean onlyActive) {
        List<SystemCleanerFilter> filters = new ArrayList<>();
        SystemCleanerFilter albumCovers = this.factory.createAlbumCoversFilter();
        albumCovers.isActive = this.factory.prefs.getBoolean(albumCovers.prefName, true);
        if (!onlyActive || albumCovers.isActive) {
            filters.add(albumCovers);
        }
        return filters;
    }

    /**
     * Replaces the stored user filters with the given ones. A TriState is written by name (its
     * toString); a null one is left out and reads back as the default.
     */
    final void saveFilters(List<SystemCleanerFilter> filters) throws JSONException {
        JSONArray array = new JSONArray();
        for (SystemCleanerFilter filter : filters) {
            JSONObject json = new JSONObject();
            json.put("label", filter.label);
            json.put("description", filter.description);
            json.put("saveprefname", filter.prefName);
            json.put("color", filter.color);
            json.put("isDefaultEntry", filter.isDefaultEntry);
            json.put("isActive", filter.isActive);
            json.putOpt("needsRoot", filter.needsRoot);
            json.putOpt("isDirectory", filter.isDirectory);
            json.putOpt("isEmpty", filter.isEmpty);
            json.putOpt("isInGeneralStorage", filter.isInGeneralStorage);
            json.put("mainPath", new JSONArray((Collection) filter.mainPaths));
            json.put("pathContains", new JSONArray((Collection) filter.pathContains));
            json.put("possibleNameInits", new JSONArray((Collection) filter.possibleNameInits));
            json.put("possibleNameEndings", new JSONArray((Collection) filter.possibleNameEndings));
            json.put("excludes", new JSONArray((Collection) filter.excludes));
            json.putOpt("maximumSize", filter.maximumSize);
            json.putOpt("minimumSize", filter.minimumSize);
            array.put(json);
        }
        this.prefs.putString(KEY_USER_FILTERS, array.toString()).commit();
    }
}
