/*
 * Wraps a journey made of sections as a JSON object, so it can be stored and later rebuilt from
 * the JSON alone. One constructor checks and wraps an existing object. The other copies a live
 * JourneyWithSections into fresh JSON, writing the "class" tag, the nested journey, the stops, one
 * entry per contained journey under "parTr", and the list, date and count values. The getters then
 * decode those keys again on every call with nothing cached, and most line, origin and style
 * values are delegated to the nested JsonJourney in the journey field. Both directions share the
 * inherited json object, so the keys the copy constructor writes must match the keys the getters
 * read.
 */
package app.journey4;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import app.dataloader.LoadTaskFactory;
import app.callbacks.JourneyListener;
import app.journey2.DataHolder;
import app.journey2.DateTime;
import app.journey2.JourneyList;
import app.journey2.JourneyWithSections;
import app.journey2.JourneyStatistics;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.OperatorInfo;
import app.journey2.JourneyProperties;
import app.journey2.TimetableKey;
import typecapture.TypeCapture;
import app.journey3.HciUtils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class JsonJourneyConSection extends JsonSection implements JourneyWithSections {

  /**
   * Gson needs the full generic type to decode a JourneyPropertyList of strings, so it is captured
   * once through an anonymous TypeCapture subclass; the notes, remarks and warnings all use it.
   */
  public static final Type NUMBER_TYPE = new TypeCapture<JourneyPropertyList<String>>() {}.type;
  /**
   * Captured the same way for the TimetableKey list that getOperationDays reads and the copy
   * constructor writes.
   */
  public static final Type OPERATION_DAY_TYPE = new TypeCapture<JourneyPropertyList<TimetableKey>>() {}.type;

  /**
   * Built from the "journey" key; the many delegating getters read through it, and the copy
   * constructor stores its data back under that same key.
   */
  public final JsonJourney journey;

  public JsonJourneyConSection(JsonObject json) {
    super(json);

    // Only objects tagged "JourneyCS" are accepted, which is the tag the copy constructor writes;
    // any other value throws before the nested journey is built.
    if (!"JourneyCS".equals(json.getAsJsonPrimitive("class").getAsString())) {
      throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");
    }

    journey = new JsonJourney(json.getAsJsonObject("journey"));
  }

  @Override
  public JourneyPropertyList<String> getNotes() {
    // Notes come from "numbers", remarks from "names" and warnings from "dirs"; the copy
    // constructor writes each source list under the matching key, so a round trip keeps the three
    // apart.
    return codec.fromJson(json.get("numbers"), NUMBER_TYPE);
  }

  @Override
  public Stop getStopAt(int index) {
    // The index must lie between 0 and getStopCount() - 1; each call wraps a fresh JsonStop around
    // the stored object.
    return new JsonStop(json.getAsJsonArray("stops").get(index).getAsJsonObject());
  }

  @Override
  public int getSectionIndex() {
    // The number of entries under "parTr"; the copy constructor writes one entry per index below
    // the source's getSectionIndex(), so a source reporting 3 gives 3 here.
    return json.getAsJsonArray("parTr").size();
  }

  @Override
  public JourneyPropertyList<String> getRemarks() {
    return codec.fromJson(json.get("names"), NUMBER_TYPE);
  }

  @Override
  public JourneyPropertyList<String> getWarnings() {
    return codec.fromJson(json.get("dirs"), NUMBER_TYPE);
  }

  @Override
  public Journey getJourneyAt(int index) {
    // Each call builds a new JsonJourney over the "parTr" entry at that index.
    return new JsonJourney(json.getAsJsonArray("parTr").get(index).getAsJsonObject());
  }

  @Override
  public int getSectionCount() {
    // Read from "prevStop", with -1 as the fallback passed to HciUtils.getIntOrDefault.
    return HciUtils.getIntOrDefault(json, "prevStop", -1);
  }

  @Override
  public String getAdminCode() {
    return journey.getAdminCode();
  }

  @Override
  public JourneyProperties getAllStops() {
    return journey.getAllStops();
  }

  @Override
  public String getCategory() {
    return journey.getCategory();
  }

  @Override
  public String getDestination() {
    return journey.getDestination();
  }

  @Override
  public LineDescriptor getDetailStyle() {
    return journey.getDetailStyle();
  }

  @Override
  public JourneyList getFrequency() {
    return journey.getFrequency();
  }

  @Override
  public JourneyHandle getHandle() {
    return journey.getHandle();
  }

  @Override
  public String getId() {
    // getId, getLineId and getPosition return null, and getImageUrls returns an empty list,
    // instead of delegating to the nested journey.
    return null;
  }

  @Override
  public LineInfo getIcon() {
    return journey.getIcon();
  }

  @Override
  public List<String> getImageUrls() {
    return Collections.emptyList();
  }

  @Override
  public String getJourneyNumber() {
    return journey.getJourneyNumber();
  }

  @Override
  public String getLineId() {
    return null;
  }

  @Override
  public String getLineNumber() {
    return journey.getLineNumber();
  }

  @Override
  public String getLineNumberFromContext() {
    return journey.getLineNumberFromContext();
  }

  @Override
  public JourneyPropertyList<TimetableKey> getOperationDays() {
    return codec.fromJson(json.get("opDays"), OPERATION_DAY_TYPE);
  }

  @Override
  public OperatorInfo getOperator() {
    return journey.getOperator();
  }

  @Override
  public String getOrigin() {
    return journey.getOrigin();
  }

  @Override
  public LineDescriptor getOverviewStyle() {
    return journey.getOverviewStyle();
  }

  @Override
  public TalnolorDataTypes.ProblemState getProblemState() {
    return journey.getProblemState();
  }

  @Override
  public int getProductClass() {
    return journey.getProductClass();
  }

  @Override
  public GeoPoint getPosition() {
    return null;
  }

  @Override
  public String getShortName() {
    return journey.getShortName();
  }

  @Override
  public JourneyStatistics getStatistics() {
    return journey.getStatistics();
  }

  @Override
  public boolean hasStopSequenceLoaded() {
    return journey.hasStopSequenceLoaded();
  }

  @Override
  public DateTime getDate() {
    // Decoded from "depDate", which the copy constructor writes as JsonNull when the source date
    // encodes to null.
    return codec.fromJson(json.get("depDate"), DateTime.class);
  }

  @Override
  public boolean isAllStopsAvailable() {
    return journey.isAllStopsAvailable();
  }

  @Override
  public int getStopCount() {
    return json.getAsJsonArray("stops").size();
  }

  @Override
  public boolean isPartial() {
    // Always reports the object as partial, and isEmpty always reports false.
    return true;
  }

  @Override
  public void loadStopSequence(LoadTaskFactory loadTaskFactory, LoadDataCallback loadDataCallback) {
    journey.loadStopSequence(loadTaskFactory, loadDataCallback);
  }

  @Override
  public DataHolder getOverview() {
    // An absent key, or the JsonNull value that the serializer stores in place of null, yields no
    // overview.
    if (!json.has("reservation") || json.get("reservation") instanceof JsonNull) {
      return null;
    }

    try {
      // The overview class is loaded by name and built through its String constructor; any
      // failure, such as an absent class or constructor or a stored value that cannot be read as a
      // string, yields null instead of an exception.
      Class<?> reservationClass = Class.forName("de.talnolor.data.db.DbReservation");
      Constructor<?> constructor = reservationClass.getConstructor(String.class);
      return (DataHolder) constructor.newInstance(json.get("reservation").getAsString());
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void setOverview(DataHolder overview) {
    // Replaces any earlier value with the overview's string data, which getOverview reads back
    // through the reflective constructor; the overview must not be null.
    json.addProperty("reservation", overview.getData());
  }

  @Override
  public void reload(LoadTaskFactory loadTaskFactory, JourneyListener journeyListener) {
    // Nothing is loaded: the listener is called at once, on the calling thread, with this same
    // object.
    journeyListener.onJourneyReceived(this);
  }

  @Override
  public int getTrackCount() {
    // Read from "prog", with the same -1 fallback as getSectionCount.
    return HciUtils.getIntOrDefault(json, "prog", -1);
  }

  public JsonJourneyConSection(JourneyWithSections journey) {
    super(journey);

    // The tag is written first, so JSON taken from this object passes the check in the other
    // constructor.
    json.addProperty("class", "JourneyCS");
    this.journey = new JsonJourney(journey);
    // A null journey JSON is stored as JsonNull.a, so the "journey" key is always present.
    json.add("journey", this.journey.data == null ? JsonNull.INSTANCE : this.journey.data);
    JsonArray stops = new JsonArray();

    // Stops are converted in index order, so getStopAt(i) on the copy reads the source's stop i.
    for (int i = 0; i < journey.getStopCount(); i++) {
      Stop stop = journey.getStopAt(i);
      JsonStop jstop = new JsonStop(stop);
      stops.add(jstop.json);
    }

    json.add("stops", stops);
    JsonArray parts = new JsonArray();

    // serialize the properties of each contained journey
    for (int i = 0; i < journey.getSectionIndex(); i++) {
      Journey part = journey.getJourneyAt(i);
      Gson partCodec = JourneySerializer.getGson();
      // Each part uses the same keys that JsonProduct writes (name, id, nameS, cat, nr, lineId,
      // line, cls, style, admin, op, stats), plus keys for the line from context, problem state,
      // origin, destination, both styles, handle, frequency and stop sequence.
      JsonObject partJson = new JsonObject();
      HciUtils.putStringRef(partJson, "name", part.getName());
      HciUtils.putStringRef(partJson, "id", part.getId());
      HciUtils.putStringRef(partJson, "nameS", part.getShortName());
      HciUtils.putStringRef(partJson, "cat", part.getCategory());
      HciUtils.putStringRef(partJson, "nr", part.getJourneyNumber());
      HciUtils.putStringRef(partJson, "lineId", part.getLineId());
      HciUtils.putStringRef(partJson, "line", part.getLineNumber());
      // The product class is written as a plain number, with no null handling.
      partJson.addProperty("cls", part.getProductClass());
      JsonElement style = partCodec.toJsonTree(part.getIcon(), LineInfo.class);
      partJson.add("style", style == null ? JsonNull.INSTANCE : style);
      HciUtils.putStringRef(partJson, "admin", part.getAdminCode());

      // Operator, statistics, handle, frequency and stop sequence are written only when present,
      // so those keys may be missing. Other values are stored as JsonNull.a when the codec returns
      // null.
      if (part.getOperator() != null) {
        JsonElement operator = partCodec.toJsonTree(part.getOperator(), OperatorInfo.class);
        partJson.add("op", operator == null ? JsonNull.INSTANCE : operator);
      }

      if (part.getStatistics() != null) {
        JsonElement statistics = partCodec.toJsonTree(part.getStatistics(), JourneyStatistics.class);
        partJson.add("stats", statistics == null ? JsonNull.INSTANCE : statistics);
      }

      HciUtils.putStringRef(partJson, "lineRC", part.getLineNumberFromContext());
      JsonElement problemState = partCodec.toJsonTree(part.getProblemState(), TalnolorDataTypes.ProblemState.class);
      partJson.add("problemState", problemState == null ? JsonNull.INSTANCE : problemState);
      HciUtils.putStringRef(partJson, "org", part.getOrigin());
      HciUtils.putStringRef(partJson, "dest", part.getDestination());
      JsonElement overviewStyle = partCodec.toJsonTree(part.getOverviewStyle(), LineDescriptor.class);
      partJson.add("overviewStyle", overviewStyle == null ? JsonNull.INSTANCE : overviewStyle);
      JsonElement detailStyle = partCodec.toJsonTree(part.getDetailStyle(), LineDescriptor.class);
      partJson.add("detailStyle", detailStyle == null ? JsonNull.INSTANCE : detailStyle);

      if (part.getHandle() != null) {
        JsonElement handle = partCodec.toJsonTree(part.getHandle(), JourneyHandle.class);
        partJson.add("handle", handle == null ? JsonNull.INSTANCE : handle);
      }

      if (part.getFrequency() != null) {
        JsonElement frequency = partCodec.toJsonTree(part.getFrequency(), JourneyList.class);
        partJson.add("freq", frequency == null ? JsonNull.INSTANCE : frequency);
      }

      if (part.getAllStops() != null) {
        // The stop sequence is wrapped in a JsonJourney2, and that wrapper's json is stored under
        // "allstops".
        JsonElement allStops = new JsonJourney2(part.getAllStops()).json;
        partJson.add("allstops", allStops == null ? JsonNull.INSTANCE : allStops);
      }

      parts.add(partJson);
    }

    json.add("parTr", parts);
    // Every key read by the getters above is written here, using JsonNull.a whenever the codec returns
    // null.
    JsonElement depDate = codec.toJsonTree(journey.getDate(), DateTime.class);
    json.add("depDate", depDate == null ? JsonNull.INSTANCE : depDate);
    JsonElement opDays = codec.toJsonTree(journey.getOperationDays(), OPERATION_DAY_TYPE);
    json.add("opDays", opDays == null ? JsonNull.INSTANCE : opDays);
    JsonElement names = codec.toJsonTree(journey.getRemarks(), NUMBER_TYPE);
    json.add("names", names == null ? JsonNull.INSTANCE : names);
    JsonElement numbers = codec.toJsonTree(journey.getNotes(), NUMBER_TYPE);
    json.add("numbers", numbers == null ? JsonNull.INSTANCE : numbers);
    JsonElement dirs = codec.toJsonTree(journey.getWarnings(), NUMBER_TYPE);
    json.add("dirs", dirs == null ? JsonNull.INSTANCE : dirs);
    // addProperty with a null string stores JsonNull, which is why getOverview also tests for
    // JsonNull; otherwise the overview's data string is kept.
    json.addProperty("reservation", journey.getOverview() == null ? null : journey.getOverview().getData());
    // Both counts are stored as numbers, so getSectionCount and getTrackCount return the source's
    // values instead of the -1 fallback.
    json.addProperty("prevStop", journey.getSectionCount());
    json.addProperty("prog", journey.getTrackCount());
  }
}
