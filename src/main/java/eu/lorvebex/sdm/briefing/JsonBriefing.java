/*
 * Contract for briefings that serialize to JSON, load from JSON text and expose an identifier.
 */
package eu.lorvebex.sdm.briefing;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonBriefing {
    JSONObject toJson() throws JSONException;

    void fromJson(String json);

    String getIdentifier();
}
