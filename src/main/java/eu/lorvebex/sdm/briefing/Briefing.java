/*
 * Carries the codes that identify a briefing, plus the settings parsed from a JSON reply. toJson
 * writes briefingVersion, uuid, the three codes, locale and fingerprint; identifier and settings
 * are not written. fromJson replaces settings and copies only the keys that are present, so absent
 * keys keep Java defaults.
 */
package eu.lorvebex.sdm.briefing;

import org.json.JSONException;
import org.json.JSONObject;

public final class Briefing implements JsonBriefing {
    /**
     * Fixed value written into every toJson output.
     */
    final int briefingVersion = 2;
    final String identifier;
    public BriefingSettings settings;
    public String uuid;
    public int sdmCode;
    public int unlockerCode;
    public int sdkCode;
    public String locale;
    public String fingerprint;

    public Briefing(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("briefingVersion", briefingVersion);
        data.put("uuid", uuid);
        data.put("sdmCode", sdmCode);
        data.put("unlockerCode", unlockerCode);
        data.put("sdkCode", sdkCode);
        data.put("locale", locale);
        data.put("fingerprint",fingerprint);
        return data;
    }

    @Override
    public final String getIdentifier() {
        return identifier;
    }

    @Override
    public final void fromJson(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            settings = new BriefingSettings(this);
            if (jObject.has("wantDebugReports"))
                settings.wantDebugReports = jObject.getBoolean("wantDebugReports");
            if (jObject.has("updateAvailable"))
                settings.updateAvailable = jObject.getBoolean("updateAvailable");
            if (jObject.has("updateLocation"))
                settings.updateLocation = jObject.getString("updateLocation");
            if (jObject.has("latestVersion"))
                settings.latestVersion = jObject.getString("latestVersion");
            if (jObject.has("contingencyMessage"))
                settings.contingencyMessage = jObject.getString("contingencyMessage");
            if (jObject.has("serverMessage"))
                settings.serverMessage = jObject.getString("serverMessage");
            // The JSON key contingencyURL maps to the field contingencyUrl.
            if (jObject.has("contingencyURL"))
                settings.contingencyUrl = jObject.getString("contingencyURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
