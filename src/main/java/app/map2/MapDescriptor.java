/*
 * Wraps a map's metadata string, parsing it as JSON when possible and otherwise keeping the raw
 * text as the map's name, then reads the name and a language-keyed description from that JSON.
 */
package app.map2;

import android.content.Context;

import de.talnolor.android.R;

import org.json.JSONObject;

public class MapDescriptor {
    public final Context context;

    public JSONObject metadata;
    public String fallbackName;

    public MapDescriptor(Context context, String metadata) {

        this.context = context;

        try {
            this.metadata = new JSONObject(metadata);
        } catch (Exception e) {
            // not JSON: keep the raw text as the name
            this.fallbackName = metadata;
            this.metadata = new JSONObject();
        }

    }

    public String getName() {
        String name = metadata.optString("name");
        // A missing or empty "name" falls back to the raw text, which stays null whenever the
        // input parsed as JSON.
        return !"".equals(name) ? name : fallbackName;
    }

    public String getDescription() {
        JSONObject json = metadata.optJSONObject("description");
        if (json != null) {
            // Uses the entry keyed by the configured language string resource; optString returns
            // "" when that language is absent.
            return json.optString(context.getString(R.string.haf_config_language_key));
        }
        return null;
    }

}
