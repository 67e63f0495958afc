/*
 * Lists the service methods a frame can name. Each constant carries the exact wire string, which
 * is used both as its Gson name and as its toString() value, and fromValue maps that string back
 * to the constant. For most constants the Java name is the wire string in upper snake case, but
 * several differ, so code that builds or parses frames must use the string and not the constant
 * name.
 */
package de.talnolor.hci.model;

import com.google.gson.annotations.SerializedName;

/**
 * Service method of a frame. The JSON value also names the result class: ServiceResultFrameDeserializer
 * reads "res" into HCIServiceResult_ + value, with "Subscription" shortened to "Subscr".
 */
public enum HCIServiceMethod {
    @SerializedName("GeoFeatureGeoPos")
    GEO_FEATURE_GEO_POS("GeoFeatureGeoPos"),
    @SerializedName("GisRoute")
    GIS_ROUTE("GisRoute"),
    @SerializedName("JourneyDetails")
    JOURNEY_DETAILS("JourneyDetails"),
    @SerializedName("JourneyGeoPos")
    JOURNEY_GEO_POS("JourneyGeoPos"),
    @SerializedName("JourneyMatch")
    JOURNEY_MATCH("JourneyMatch"),
    @SerializedName("LineDetails")
    LINE_DETAILS("LineDetails"),
    @SerializedName("LocDetails")
    LOC_DETAILS("LocDetails"),
    @SerializedName("LocGeoPos")
    LOC_GEO_POS("LocGeoPos"),
    @SerializedName("LocGraph")
    LOC_GRAPH("LocGraph"),
    @SerializedName("LocMatch")
    LOC_MATCH("LocMatch"),
    @SerializedName("LocSearch")
    LOC_SEARCH("LocSearch"),
    @SerializedName("OneFieldSearch")
    ONE_FIELD_SEARCH("OneFieldSearch"),
    @SerializedName("PartialSearch")
    PARTIAL_SEARCH("PartialSearch"),
    @SerializedName("Reconstruction")
    RECONSTRUCTION("Reconstruction"),
    @SerializedName("SearchOnTrip")
    SEARCH_ON_TRIP("SearchOnTrip"),
    @SerializedName("ServerInfo")
    SERVER_INFO("ServerInfo"),
    /**
     * The Java name is SHARE_LOC, but the wire string is the full "ShareLocation".
     */
    @SerializedName("ShareLocation")
    SHARE_LOC("ShareLocation"),
    @SerializedName("ShareTrip")
    SHARE_TRIP("ShareTrip"),
    /**
     * The Java name and the wire string differ: STATION_BOARD travels as "WellaLin", so
     * fromValue("WellaLin") returns STATION_BOARD, while fromValue("STATION_BOARD") throws.
     */
    @SerializedName("WellaLin")
    STATION_BOARD("WellaLin"),
    /**
     * The SUBSCR_ constants send the full Subscription prefix. By the result naming described
     * above, the result of SUBSCR_CREATE is read into HCIServiceResult_SubscrCreate.
     */
    @SerializedName("SubscriptionChannelCreate")
    SUBSCR_CHANNEL_CREATE("SubscriptionChannelCreate"),
    @SerializedName("SubscriptionChannelDelete")
    SUBSCR_CHANNEL_DELETE("SubscriptionChannelDelete"),
    @SerializedName("SubscriptionChannelUpdate")
    SUBSCR_CHANNEL_UPDATE("SubscriptionChannelUpdate"),
    @SerializedName("SubscriptionCreate")
    SUBSCR_CREATE("SubscriptionCreate"),
    @SerializedName("SubscriptionDelete")
    SUBSCR_DELETE("SubscriptionDelete"),
    @SerializedName("SubscriptionDetails")
    SUBSCR_DETAILS("SubscriptionDetails"),
    @SerializedName("SubscriptionSearch")
    SUBSCR_SEARCH("SubscriptionSearch"),
    @SerializedName("SubscriptionUpdate")
    SUBSCR_UPDATE("SubscriptionUpdate"),
    @SerializedName("SubscriptionUserCreate")
    SUBSCR_USER_CREATE("SubscriptionUserCreate"),
    @SerializedName("SubscriptionUserDelete")
    SUBSCR_USER_DELETE("SubscriptionUserDelete"),
    @SerializedName("SubscriptionUserUpdate")
    SUBSCR_USER_UPDATE("SubscriptionUserUpdate"),
    /**
     * TARIFF_SEARCH travels as "EvvoBex", so its result class is HCIServiceResult_EvvoBex.
     */
    @SerializedName("EvvoBex")
    TARIFF_SEARCH("EvvoBex"),
    @SerializedName("TripSearch")
    TRIP_SEARCH("TripSearch");

    private final String value;

    HCIServiceMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Linear, case-sensitive scan over values(). A string that matches no constant, including
     * null, throws IllegalArgumentException with that string as its message.
     */
    public static HCIServiceMethod fromValue(String value) {
        for (HCIServiceMethod c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
