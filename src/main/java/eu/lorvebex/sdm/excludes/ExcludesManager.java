/*
 * Holds user-defined excludes, persisted as JSON in shared preferences, alongside a fixed list of
 * built-in defaults. getExcludesFor answers which excludes apply to a module. addOrUpdate and
 * remove change the in-memory user list, then rewrite the whole stored array. Loading happens only
 * in the constructor; later changes to the stored preference are not picked up by an existing
 * instance.
 */
package eu.lorvebex.sdm.excludes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eu.lorvebex.sdm.tools.Logger;

public final class ExcludesManager {

    /**
     * userExcludes is the only list that is saved; defaultExcludes is rebuilt from code on each
     * construction.
     */
    private final List userExcludes = new ArrayList(), defaultExcludes = new ArrayList();
    private Context context;

    public ExcludesManager(Context context) {
        this.context = context;
        userExcludes.addAll(getUserExcludes());
        defaultExcludes.addAll(getDefaultExcludes());
    }

    /**
     * User entries come first, then defaults. An entry matches if any of its tags equals t or is
     * GLOBAL. For example, asking for DATABASES returns a user entry tagged [GLOBAL] and the
     * default tagged [DATABASES]. The same pattern string can appear twice if it exists in both
     * lists.
     */
    public final List getExcludesFor(ExcludeTag t) {
        List list = new ArrayList();
        List bothList = new ArrayList();
        bothList.addAll(userExcludes);
        bothList.addAll(defaultExcludes);
        for (Object i : bothList) {
            Exclude e = (Exclude) i;
            boolean matched = false;
            for (Object j : e.tags) {
                ExcludeTag tag = (ExcludeTag) j;
                if (tag == t || tag == ExcludeTag.GLOBAL) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                list.add(e);
            }
        }

        return list;

    }

    /**
     * Matching is by pattern string. Every user entry with that string gets the new tags, since
     * the loop does not stop at the first hit; with no match the entry is appended. Defaults are
     * never changed here.
     */
    public final void addOrUpdate(final Exclude toInsert) {
        boolean updated = false;
        for (Object i : userExcludes) {
            Exclude uE = (Exclude) i;
            if (uE.exclude.equals(toInsert.exclude)) {
                uE.tags = toInsert.tags;
                updated = true;
            }
        }
        if (!updated) {
            userExcludes.add(toInsert);
        }

        saveExcludes(context, userExcludes);
    }

    /**
     * Removes only the first user entry with the same pattern string. The break is required,
     * because continuing to iterate after removing from the list would throw
     * ConcurrentModificationException. Defaults cannot be removed.
     */
    public final void remove(Exclude key) {
        for (Object i : userExcludes) {
            Exclude uE = (Exclude) i;
            if (uE.exclude.equals(key.exclude)) {
                userExcludes.remove(uE);
                break;
            }
        }
        saveExcludes(context, userExcludes);
    }

    /**
     * Writes the whole list as a JSON array of objects with an exclude string and a tags array of
     * enum names, replacing the previous value.
     */
    private static void saveExcludes(final Context context, final List excludeList) {
        Logger.debug("SDM:ExcludesManager", "Saving user excludes...");
        SharedPreferences prefs = context.getSharedPreferences("excludesV3", Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray();
        for (Object i : excludeList) {
            Exclude e = (Exclude) i;
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("exclude", e.exclude);
                JSONArray jArray = new JSONArray();
                // An untagged entry is saved as GLOBAL, so it loads back as a global exclude.
                if (e.tags.isEmpty()) {
                    jArray.put(ExcludeTag.GLOBAL.name());
                }
                for (Object j : e.tags) {
                    ExcludeTag tag = (ExcludeTag) j;
                    jArray.put(tag.name());
                }
                jObject.put("tags", jArray);
                jsonArray.put(jObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        String json = jsonArray.toString();
        // apply() commits asynchronously; the in-memory list is already current.
        prefs.edit().putString("user_excludes_array", json).apply();
        Logger.debug("SDM:ExcludesManager", "... finished saving user excludes.");
    }

    /**
     * Parses the array written by saveExcludes and rebuilds each entry through addTag, so the
     * GLOBAL exclusivity rule holds after loading.
     */
    private List loadUserExcludes() {
        Logger.debug("SDM:ExcludesManager", "Loading user excldudes...");
        SharedPreferences prefs = context.getSharedPreferences("excludesV3", Context.MODE_PRIVATE);
        List loadedExcludes = new ArrayList();
        String jsonString = prefs.getString("user_excludes_array", null);
        // No stored value yields an empty list.
        if (jsonString != null) {
            try {
                JSONArray jArray = new JSONArray(jsonString);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Exclude exclude = new Exclude(jObject.getString("exclude"));
                    JSONArray jTags = jObject.getJSONArray("tags");
                    for (int x = 0; x < jTags.length(); x++) {
                        String tagFromArray = jTags.getString(x);
                        try {
                            // valueOf throws for a name that is not an ExcludeTag. That tag then
                            // falls back to GLOBAL, which clears the others; for example, tags
                            // SEARCHER and an unknown name load as [GLOBAL].
                            exclude.addTag(ExcludeTag.valueOf(tagFromArray));
                        } catch (Exception e) {
                            exclude.addTag(ExcludeTag.GLOBAL);
                        }
                    }
                    loadedExcludes.add(exclude);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("SDM:ExcludesManager", "... finished loading user excludes.");
        return loadedExcludes;
    }

    /**
     * Reads the preference again on every call rather than returning the in-memory list.
     */
    public final List getUserExcludes() {
        List exList = new ArrayList();
        exList.addAll(loadUserExcludes());
        return exList;
    }

    /**
     * Returns a new list of new Exclude objects on each call, so callers can change them without
     * affecting later calls.
     */
    public static List getDefaultExcludes() {
        List exList = new ArrayList();
        Exclude e;

        e = new Exclude("eu.lorvebex.sdm");
        e.addTag(ExcludeTag.APPCONTROL);
        e.addTag(ExcludeTag.SYSTEMCLEANER);
        e.addTag(ExcludeTag.DATABASES);
        e.addTag(ExcludeTag.APPCLEANER);
        e.predefined = true;
        // Only this first default is locked, which disables its row in ExcludesAdapter; the others
        // are predefined but stay enabled.
        e.locked = true;
        exList.add(e);

        e = new Exclude("de.robv.android.xposed.installer");
        e.addTag(ExcludeTag.DATABASES);
        e.predefined = true;
        exList.add(e);

        e = new Exclude("com.sec.android.app.wallpaperchooser/cache/saved_wallpaper_images.db");
        e.addTag(ExcludeTag.APPCLEANER);
        e.addTag(ExcludeTag.DATABASES);
        e.predefined = true;
        exList.add(e);

        e = new Exclude("/.nomedia");
        e.addTag(ExcludeTag.DUPLICATES);
        e.predefined = true;
        exList.add(e);

        e = new Exclude("/data/app/mcRegistry");
        e.addTag(ExcludeTag.CORPSEFINDER);
        e.predefined = true;
        exList.add(e);


        return exList;
    }

}
