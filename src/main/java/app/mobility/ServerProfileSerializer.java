package app.mobility;

import a8.q_2;
import a8.s_2;

import app.connection.request.TripRequest;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.maps.bridge.HciResultMapper;
import text.StringPad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps a profile to and from the server's JSON layout. Option names differ between the two sides;
 * for example, maximumChanges maps to maxChangeCount.
 */
public class ServerProfileSerializer implements ProfileSerializer {
    public RequestProfile parse(String jsonString) {
        try {
            // Any failure, including a missing member, surfaces as ProfileParseException.
            return this.fromJson(new HciResultMapper(7).parseString(jsonString).j());
        }
        catch(Exception exception) {
            throw new ProfileSerializer.ProfileParseException("Parse error", exception);
        }
    }

    public String serialize(RequestProfile profile) {
        return this.toJson(profile).toString();
    }

    public final RequestProfile fromJson(q_2 json) {
        String profileName = json.t("name").m();
        q_2 options = json.s("options");
        TripRequest tripRequest = new TripRequest(null, null, null);
        int products = options.t("products").c();
        // Products go through bitReverse here and through toServerProducts in toJson. The two
        // conversions must stay inverse for a profile to survive a round trip.
        products = CommonUtils.bitReverse(products);
        tripRequest.setProductsField(products);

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

        // Walk and bike distances go to the discrete option if the request's option map already
        // has it, otherwise to the continuous one. toJson picks its key by the same rule.
        this.copyOption(options, "maximumDistanceFoot", tripRequest, (tripRequest.getOptionMap().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath"));
        this.copyOption(options, "maximumDistanceBike", tripRequest, (tripRequest.getOptionMap().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath"));
        this.copyOption(options, "maximumDistanceCar", tripRequest, "carMaxPath");
        this.copyOption(options, "maximumChanges", tripRequest, "maxChangeCount");
        this.copyOption(options, "minimumChangeTime", tripRequest, "minChangeTime");
        // Always set, even when bikeCarriage is absent from the JSON.
        tripRequest.putOption("bicycleCarriage", HciUtils.getBooleanFlag(options, "bikeCarriage"));
        q_2 userOptions = options.s("genericUserOptions");
        // genericUserOptions is optional, and only barrierFree is read from it.
        if(userOptions != null) {
            String barrierFree = HciUtils.getStringOrNull(userOptions, "barrierFree");
            if(barrierFree != null) {
                tripRequest.putOption("baim", barrierFree);
            }
        }

        s_2 createTime = json.t("createTime");
        // A missing or non-numeric createTime becomes 0.
        long time = createTime != null && createTime.a instanceof Number ? createTime.l() : 0L;
        String id = json.t("id").m();
        return new RequestProfile(id, profileName, tripRequest, time);
    }

    // Copies an integer member of the JSON object into the request options, if present.
    public final void copyOption(q_2 json, String memberName, TripRequest tripRequest, String optionName) {
        if(json.q(memberName) != null) {
            tripRequest.putOption(optionName, json.t(memberName).c());
        }
    }

    // Returns the major part of a "major.minor" version string.
    public final int majorVersion(String dataVersion) {
        // Only the first "digits.digits" run counts. For example, "3.0" gives 3 and "v12.4-beta"
        // gives 12. A string without such a run is rejected.
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(dataVersion);
        if(m.find() && m.group(1) != null) {
            return Integer.parseInt(m.group(1));
        }
        else {
            throw new ProfileSerializer.ProfileParseException(StringPad.concat("Unknown data version from server: ", dataVersion), null);
        }
    }

    /**
     * A null value is left out rather than written as null.
     */
    public final void putOptionalInt(Integer maybeNull, q_2 json, String memberName) {
        if(maybeNull != null) {
            json.a.put(memberName, json.o(maybeNull));
        }
    }

    public final void putOptionalString(String maybeNull, q_2 json, String memberName) {
        if(maybeNull != null) {
            json.a.put(memberName, json.o(maybeNull));
        }
    }

    public final q_2 toJson(RequestProfile profile) {
        q_2 json = new q_2();
        json.a.put("name", json.o(profile.name));
        TripRequest tripRequest = profile.requestParams;
        q_2 options = new q_2();

        this.putOptionalInt(CommonUtils.toServerProducts(tripRequest.getProductsOrDefault()), options, "products");
        this.putOptionalString(((String)tripRequest.getOptionValue("walkSpeed", true)), options, "footSpeedMetaFilter");
        this.putOptionalString(((String)tripRequest.getOptionValue("bicycleSpeed", true)), options, "bikeSpeedMetaFilter");
        this.putOptionalString(((String)tripRequest.getOptionValue("carSpeed", true)), options, "carSpeedMetaFilter");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue((tripRequest.getOptionMap().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath"), true)), options, "maximumDistanceFoot");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue((tripRequest.getOptionMap().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath"), true)), options, "maximumDistanceBike");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue("carMaxPath", true)), options, "maximumDistanceCar");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue("maxChangeCount", true)), options, "maximumChanges");
        this.putOptionalInt(((Integer)tripRequest.getOptionValue("minChangeTime", true)), options, "minimumChangeTime");
        // Always written, unlike the optional members.
        options.a.put("bikeCarriage", options.o(tripRequest.isOptionTrue("bicycleCarriage")));
        q_2 genericOptions = new q_2();
        this.putOptionalString(((String)tripRequest.getOptionValue("baim", true)), genericOptions, "barrierFree");
        // Added only when it is not empty, which matches the optional read in fromJson.
        if(!genericOptions.p().isEmpty()) {
            options.a.put("genericUserOptions", genericOptions);
        }

        json.a.put("options", options);
        json.a.put("createTime", json.o(profile.createTime));
        json.a.put("id", json.o(profile.id));
        return json;
    }
}
