/*
 * Converts a profile to and from a JSON object string holding the name, the serialized request
 * parameters, the creation time and the id.
 */
package app.mobility;

import org.json.JSONException;
import org.json.JSONObject;

import app.connection.request.TripRequest;
import app.request.RequestParams;
import text.StringPad;

public class LocalProfileSerializer implements ProfileSerializer {
    public RequestProfile parse(String serialized) {
        try {
            JSONObject json = new JSONObject(serialized);
            // name and createTime are optional and default to an empty name and time 0. reqParams
            // and id are required; if either is missing, the resulting JSONException becomes a
            // ProfileParseException carrying the input text.
            String name = json.optString("name", "");
            TripRequest requestParams = RequestParams.deserialize(TripRequest.class, json.getString("reqParams"));
            long createTime = Long.valueOf(json.optString("createTime", "0"));
            String id = json.getString("id");
            return new RequestProfile(id, name, requestParams, createTime);
        }
        catch(JSONException exception) {
            throw new ProfileSerializer.ProfileParseException(StringPad.concat("Unable to deserialize profile! ", serialized), exception);
        }
    }

    public String serialize(RequestProfile profile) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", profile.name);
            json.put("reqParams", profile.requestParams.serialize());
            // Writes createTime as a string, which is the form that parse reads back through
            // optString and Long.valueOf.
            json.put("createTime", String.valueOf(profile.createTime));
            json.put("id", profile.id);
            return json.toString();
        }
        catch(JSONException exception) {
            throw new ProfileSerializer.ProfileParseException("Unable to serialize profile! " + profile, exception);
        }
    }
}
