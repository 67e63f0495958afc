/*
 * Static converter pairs that turn dates, DateTime values, connections, journeys, locations and
 * trip requests into a Long or String and back. Each converter passes null straight through, so a
 * null field stays null after a round trip. Connections go through JourneySerializer in both
 * directions. Journeys are parsed through HciResultMapper into a JsonJourney and written by
 * building a JsonObject with short keys. journeyToString is the only instance method, so it needs
 * a ConnectionConverter object.
 */
package app.journey2;

import app.connection.request.TripRequest;
import app.maps.bridge.HciResultMapper;
import app.request.RequestParams;
import app.journey4.JourneySerializer;
import app.journey4.JsonJourney;
import app.journey4.JsonJourney2;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import app.journey3.HciUtils;

import java.util.Date;

public class ConnectionConverter {

    /**
     * Treats the Long as epoch milliseconds, the same unit dateToTimestamp produces, so a Date
     * survives a round trip unchanged.
     */
    public static Date dateFromTimestamp(Long timestamp) {
        return timestamp != null ? new Date(timestamp) : null;
    }

    public static Long dateToTimestamp(Date date) {
        return date != null ? date.getTime() : null;
    }

    /**
     * Builds a new DateTime and sets its milliseconds from the timestamp; myCalendarToTimestamp
     * reads getMillis back, so the pair round-trips the millisecond value.
     */
    public static DateTime myCalendarFromTimestamp(Long timestamp) {
        if (timestamp == null) {
            return null;
        }
        DateTime datetime = new DateTime();
        datetime.setMillis(timestamp);
        return datetime;
    }

    public static Long myCalendarToTimestamp(DateTime date) {
        return date != null ? Long.valueOf(date.getMillis()) : null;
    }

    public static Connection connectionFromString(String data) {
        return data != null ? JourneySerializer.parseJourney(data) : null;
    }

    public static String connectionToString(Connection connection) {
        return connection != null ? JourneySerializer.toJson(connection) : null;
    }

    /**
     * The text must hold a JSON object, since getAsJsonObject is called on the parsed tree before
     * it is wrapped in a JsonJourney.
     */
    public static Journey journeyFromString(String data) {
        if (data == null) {
            return null;
        }
        return new JsonJourney(new HciResultMapper(7).parseString(data).getAsJsonObject());
    }

    /**
     * Writes each journey field under a short key into one JsonObject and returns its text, so
     * renaming a key changes the stored format. Operator, statistics, handle, frequency and stop
     * list are written only when non-null, so those keys are absent for a journey without them.
     */
    public String journeyToString(Journey journey) {
        if (journey == null) {
            return null;
        }

        final Gson g = JourneySerializer.getGson();
        final JsonObject json = new JsonObject();
        HciUtils.putStringRef(json, "name", journey.getName());
        HciUtils.putStringRef(json, "id", journey.getId());
        HciUtils.putStringRef(json, "nameS", journey.getShortName());
        HciUtils.putStringRef(json, "cat", journey.getCategory());
        HciUtils.putStringRef(json, "nr", journey.getJourneyNumber());
        HciUtils.putStringRef(json, "lineId", journey.getLineId());
        HciUtils.putStringRef(json, "line", journey.getLineNumber());
        json.addProperty("cls", journey.getProductClass());
        // Style, problem state and both line styles are always added; Gson's toJsonTree turns a
        // null value into JsonNull rather than skipping the key.
        json.add("style", g.toJsonTree(journey.getIcon(), LineInfo.class));
        HciUtils.putStringRef(json, "admin", journey.getAdminCode());
        if (journey.getOperator() != null) {
            json.add("op", g.toJsonTree(journey.getOperator(), OperatorInfo.class));
        }
        if (journey.getStatistics() != null) {
            json.add("stats", g.toJsonTree(journey.getStatistics(), JourneyStatistics.class));
        }
        HciUtils.putStringRef(json, "lineRC", journey.getLineNumberFromContext());
        json.add("problemState", g.toJsonTree(journey.getProblemState(), ProblemState.class));
        HciUtils.putStringRef(json, "org", journey.getOrigin());
        HciUtils.putStringRef(json, "dest", journey.getDestination());
        json.add("overviewStyle", g.toJsonTree(journey.getOverviewStyle(), LineDescriptor.class));
        json.add("detailStyle", g.toJsonTree(journey.getDetailStyle(), LineDescriptor.class));
        if (journey.getHandle() != null) {
            json.add("handle", g.toJsonTree(journey.getHandle(), JourneyHandle.class));
        }
        if (journey.getFrequency() != null) {
            json.add("freq", g.toJsonTree(journey.getFrequency(), JourneyList.class));
        }
        if (journey.getAllStops() != null) {
            JsonJourney2 eJson = new JsonJourney2(journey.getAllStops());
            // Stores the tree built by JsonJourney2, writing an explicit JsonNull when that tree
            // is null so the key is still present.
            json.add("allstops", eJson.json == null ? JsonNull.INSTANCE : eJson.json);
        }
        return json.toString();
    }

    public static Location locationFromString(String data) {
        return data != null ? Location.createLocation(data) : null;
    }

    public static String locationToString(Location location) {
        return location != null ? location.getLocationAsString() : null;
    }

    /**
     * Deserializes through RequestParams into a TripRequest; the reverse uses the request's own
     * serialize.
     */
    public static TripRequest connectionRequestParamsFromString(String data) {
        return data != null ? RequestParams.deserialize(TripRequest.class, data) : null;
    }

    public static String connectionRequestParamsToString(TripRequest connectionRequestParams) {
        return connectionRequestParams != null ? connectionRequestParams.serialize() : null;
    }
}
