/*
 * Maps a profile to the cloud JSON format and back. fromJson reads the name, id, creation time and
 * an options object, copying each option into a fresh TripRequest under the app's own option keys.
 * toJson reads the same option keys and writes them back under the cloud names, leaving out unset
 * options. parse and serialize wrap these two methods for a single profile, and ServerProfileSync
 * calls them directly for whole lists, together with majorVersion.
 */
package app.mobility;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.connection.request.TripRequest;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.maps.bridge.HciResultMapper;
import text.StringPad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerProfileSerializer implements ProfileSerializer {
    public RequestProfile parse(String jsonString) {
        try {
            // Any failure, including a missing required member, is wrapped in a
            // ProfileParseException that does not include the input text.
            return this.fromJson(new HciResultMapper(7).parseString(jsonString).getAsJsonObject());
        }
        catch(Exception exception) {
            throw new ProfileSerializer.ProfileParseException("Parse error", exception);
        }
    }

    public String serialize(RequestProfile profile) {
        return this.toJson(profile).toString();
    }

    public final RequestProfile fromJson(JsonObject json) {
        // name, options, options.products and id are required. getAsJsonPrimitive and
        // getAsJsonObject return null for absent members, so a missing one fails at the next call.
        String profileName = json.getAsJsonPrimitive("name").getAsString();
        JsonObject options = json.getAsJsonObject("options");
        TripRequest tripRequest = new TripRequest(null, null, null);
        int products = options.getAsJsonPrimitive("products").getAsInt();
        // Products go through reverseBinaryString here and through parseBinary in toJson. The two
        // conversions must stay inverse for a profile to survive a round trip.
        String productsField = CommonUtils.reverseBinaryString(products);
        tripRequest.setProductsField(productsField);

        // The three speed filters are strings and are set only when present, so an absent filter
        // leaves its option unset.
        String footSpeed = HciUtils.getStringOrNull(options, "footSpeedMetaFilter");
        if(footSpeed != null) {
            tripRequest.putOption("walkSpeed", footSpeed);
        }

        String bikeSpeed = HciUtils.getStringOrNull(options, "bikeSpeedMetaFilter");
        if(bikeSpeed != null) {
            tripRequest.putOption("bicycleSpeed", bikeSpeed);
        }

        String carSpeed = HciUtils.getStringOrNull(options, "carSpeedMetaFilter");
        if(carSpeed != null) {
            tripRequest.putOption("carSpeed", carSpeed);
        }

        // The distance target key depends on whether the option map already holds walkMaxPath.
        // toJson applies the same test when reading, so both directions agree on the key for a
        // given request.
        this.copyOption(options, "maximumDistanceFoot", tripRequest, (tripRequest.getOptionMap().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath"));
        this.copyOption(options, "maximumDistanceBike", tripRequest, (tripRequest.getOptionMap().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath"));
        this.copyOption(options, "maximumDistanceCar", tripRequest, "carMaxPath");
        this.copyOption(options, "maximumChanges", tripRequest, "maxChangeCount");
        this.copyOption(options, "minimumChangeTime", tripRequest, "minChangeTime");
        // Unlike the other options, bicycleCarriage is always set from the flag, and toJson always
        // writes bikeCarriage.
        tripRequest.putOption("bicycleCarriage", HciUtils.getBooleanFlag(options, "bikeCarriage"));
        // genericUserOptions is optional, and barrierFree is the only member read from it.
        JsonObject userOptions = options.getAsJsonObject("genericUserOptions");
        if(userOptions != null) {
            String barrierFree = HciUtils.getStringOrNull(userOptions, "barrierFree");
            if(barrierFree != null) {
                tripRequest.putOption("baim", barrierFree);
            }
        }

        JsonPrimitive createTime = json.getAsJsonPrimitive("createTime");
        // Only a JSON number is accepted; a string such as "17" or a missing member gives 0.
        // toJson always writes a number here.
        long time = createTime != null && createTime.isNumber() ? createTime.getAsLong() : 0L;
        String id = json.getAsJsonPrimitive("id").getAsString();
        return new RequestProfile(id, profileName, tripRequest, time);
    }

    // Copies an integer member of the JSON object into the request options, if present.
    public final void copyOption(JsonObject json, String memberName, TripRequest tripRequest, String optionName) {
        if(json.get(memberName) != null) {
            tripRequest.putOption(optionName, json.getAsJsonPrimitive(memberName).getAsInt());
        }
    }

    // Returns the major part of a "major.minor" version string.
    public final int majorVersion(String dataVersion) {
        // find searches anywhere in the string, so "v3.2-beta" gives 3, while a bare "3" has no
        // dot and is rejected.
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(dataVersion);
        if(m.find() && m.group(1) != null) {
            return Integer.parseInt(m.group(1));
        }
        else {
            throw new ProfileSerializer.ProfileParseException(StringPad.concat("Unknown data version from server: ", dataVersion), null);
        }
    }

    /**
     * Skipping nulls keeps unset options out of the JSON, and fromJson's presence checks then read
     * them back as unset.
     */
    public final void putOptionalInt(Integer maybeNull, JsonObject json, String memberName) {
        if(maybeNull != null) {
            json.addProperty(memberName, maybeNull);
        }
    }

    public final void putOptionalString(String maybeNull, JsonObject json, String memberName) {
        if(maybeNull != null) {
            json.addProperty(memberName, maybeNull);
        }
    }

    public final JsonObject toJson(RequestProfile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("name", profile.name);
        TripRequest tripRequest = profile.requestParams;
        JsonObject options = new JsonObject();

        // Each getOptionValue result is cast to the type fromJson stores: String for the speeds
        // and barrierFree, Integer for the distances, change count and change time. An option of
        // any other type throws ClassCastException.
        this.putOptionalInt(CommonUtils.parseBinary(tripRequest.getProductsOrDefault()), options, "products");
        this.putOptionalString(((String)tripRequest.getOptionValue("walkSpeed", true)), options, "footSpeedMetaFilter");
        this.putOptionalString(((String)tripRequest.getOptionValue("bicycleSpeed", true)), options, "bikeSpeedMetaFilter");
        this.putOptionalString(((String)tripRequest.getOptionValue("carSpeed", true)), options, "carSpeedMetaFilter");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue((tripRequest.getOptionMap().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath"), true)), options, "maximumDistanceFoot");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue((tripRequest.getOptionMap().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath"), true)), options, "maximumDistanceBike");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue("carMaxPath", true)), options, "maximumDistanceCar");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue("maxChangeCount", true)), options, "maximumChanges");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue("minChangeTime", true)), options, "minimumChangeTime");
        options.addProperty("bikeCarriage", tripRequest.isOptionTrue("bicycleCarriage"));
        JsonObject genericOptions = new JsonObject();
        this.putOptionalString(((String)tripRequest.getOptionValue("baim", true)), genericOptions, "barrierFree");
        // The wrapper object is added only when barrierFree was set, so an empty
        // genericUserOptions is never written.
        if(!genericOptions.entrySet().isEmpty()) {
            options.add("genericUserOptions", genericOptions);
        }

        json.add("options", options);
        json.addProperty("createTime", profile.createTime);
        json.addProperty("id", profile.id);
        return json;
    }
}
