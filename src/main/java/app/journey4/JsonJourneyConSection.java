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
import app.journey2.StopSequence;
import app.journey2.TimetableKey;
import typecapture.TypeCapture;
import app.journey3.HciUtils;

import a8.e_2;
import a8.p_2;
import jsonlib.JsonArray2;
import jsonlib.JsonElement2;
import jsonlib.JsonObject2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Journey section backed by a JSON object tagged "JourneyCS". The wrapped journey sits under
 * "journey", and most journey getters delegate to it. Stops, parts and property lists are read
 * from this section's own keys.
 */
public class JsonJourneyConSection extends JsonSection implements JourneyWithSections {

  /**
   * Anonymous TypeCapture subclasses keep the generic arguments past erasure, so the codec can
   * decode the property lists. NUMBER_TYPE is shared by notes, remarks and warnings.
   */
  public static final Type NUMBER_TYPE = new TypeCapture<JourneyPropertyList<String>>() {}.type;
  public static final Type OPERATION_DAY_TYPE = new TypeCapture<JourneyPropertyList<TimetableKey>>() {}.type;

  public final JsonJourney journey;

  public JsonJourneyConSection(JsonObject2 json) {
    super(json);

    // Only objects tagged "JourneyCS" are accepted. The serializing constructor writes this tag,
    // so its output passes here.
    if (!"JourneyCS".equals(json.getPrimitive("class").getAsString())) {
      throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");
    }

    journey = new JsonJourney(json.getObject("journey"));
  }

  @Override
  public JourneyPropertyList<String> getNotes() {
    // Notes live under "numbers", remarks under "names" and warnings under "dirs". The serializing
    // constructor writes to the same keys, so change both sides together.
    return codec.d(json.get("numbers"), NUMBER_TYPE);
  }

  @Override
  public Stop getStopAt(int index) {
    // index must lie within 0..getStopCount()-1, and a new JsonStop is built on each call.
    return new JsonStop(json.getArray("stops").elements.get(index).getAsObject());
  }

  @Override
  public int getSectionIndex() {
    // Counts the entries in "parTr", one per contained journey. The serializing constructor fills
    // that array by looping to getSectionIndex(), so getJourneyAt accepts 0..getSectionIndex()-1.
    return json.getArray("parTr").size();
  }

  @Override
  public JourneyPropertyList<String> getRemarks() {
    return codec.d(json.get("names"), NUMBER_TYPE);
  }

  @Override
  public JourneyPropertyList<String> getWarnings() {
    return codec.d(json.get("dirs"), NUMBER_TYPE);
  }

  @Override
  public Journey getJourneyAt(int index) {
    return new JsonJourney(json.getArray("parTr").elements.get(index).getAsObject());
  }

  @Override
  public int getSectionCount() {
    // A missing "prevStop" yields -1.
    return HciUtils.getIntOrDefault(json, "prevStop", -1);
  }

  @Override
  public String getAdminCode() {
    return journey.getAdminCode();
  }

  @Override
  public StopSequence getAllStops() {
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

  /**
   * Id, line id and position are not kept for a section and are always null. Image urls are always
   * an empty list.
   */
  @Override
  public String getId() {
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
    return codec.d(json.get("opDays"), OPERATION_DAY_TYPE);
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
  public DateTime getDepDate() {
    // Decoded from "depDate" on every call, with no caching.
    return codec.c(json.get("depDate"), DateTime.class);
  }

  @Override
  public boolean isAllStopsAvailable() {
    return journey.isAllStopsAvailable();
  }

  @Override
  public int getStopCount() {
    return json.getArray("stops").size();
  }

  @Override
  public boolean isPartial() {
    // A section always reports itself as partial and never as empty.
    return true;
  }

  @Override
  public void loadStopSequence(LoadTaskFactory loadTaskFactory, LoadDataCallback loadDataCallback) {
    journey.loadStopSequence(loadTaskFactory, loadDataCallback);
  }

  @Override
  public DataHolder getOverview() {
    // An absent key, or the p_2 value that the serializer stores in place of null, yields no
    // overview.
    if (!json.has("reservation") || json.get("reservation") instanceof p_2) {
      return null;
    }

    try {
      // The reservation type is looked up by name and must have a public String constructor. Any
      // failure here, such as the class or constructor being absent or the constructor throwing,
      // returns null instead of propagating.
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
    // Replaces any earlier "reservation" value. getOverview rebuilds the object from this string.
    json.members.put("reservation", json.toElement(overview.getData()));
  }

  @Override
  public void reload(LoadTaskFactory loadTaskFactory, JourneyListener journeyListener) {
    // Nothing is fetched. The listener gets this same section back synchronously.
    journeyListener.onJourneyReceived(this);
  }

  @Override
  public int getTrackCount() {
    // A missing "prog" yields -1.
    return HciUtils.getIntOrDefault(json, "prog", -1);
  }

  /**
   * Serializes an existing section into the key layout that the JSON constructor and the getters
   * read back.
   */
  public JsonJourneyConSection(JourneyWithSections journey) {
    super(journey);

    json.members.put("class", json.toElement("JourneyCS"));
    this.journey = new JsonJourney(journey);
    // A null journey JSON is stored as p_2.a, so the "journey" key is always present.
    json.members.put("journey", this.journey.json == null ? p_2.a : this.journey.json);
    JsonArray2 stops = new JsonArray2();

    // Stops are converted one by one through JsonStop, so the array holds only JSON objects.
    for (int i = 0; i < journey.getStopCount(); i++) {
      Stop stop = journey.getStopAt(i);
      JsonStop jstop = new JsonStop(stop);
      stops.add(jstop.json);
    }

    json.members.put("stops", stops);
    JsonArray2 parts = new JsonArray2();

    // serialize the properties of each contained journey
    for (int i = 0; i < journey.getSectionIndex(); i++) {
      Journey part = journey.getJourneyAt(i);
      // Each part starts with the same keys JsonProduct writes ("name", "nameS", "cat", "cls",
      // "style", ...), followed by journey-only keys. getJourneyAt reads them back through
      // JsonJourney.
      e_2 partCodec = JourneySerializer.getGson();
      JsonObject2 partJson = new JsonObject2();
      HciUtils.putStringRef(partJson, "name", part.getName());
      HciUtils.putStringRef(partJson, "id", part.getId());
      HciUtils.putStringRef(partJson, "nameS", part.getShortName());
      HciUtils.putStringRef(partJson, "cat", part.getCategory());
      HciUtils.putStringRef(partJson, "nr", part.getJourneyNumber());
      HciUtils.putStringRef(partJson, "lineId", part.getLineId());
      HciUtils.putStringRef(partJson, "line", part.getLineNumber());
      partJson.members.put("cls", partJson.toElement(part.getProductClass()));
      JsonElement2 style = partCodec.r(part.getIcon(), LineInfo.class);
      partJson.members.put("style", style == null ? p_2.a : style);
      HciUtils.putStringRef(partJson, "admin", part.getAdminCode());

      // Operator, statistics, handle, frequency and stop sequence are written only when present,
      // so those keys may be missing. Other values are stored as p_2.a when the codec returns
      // null.
      if (part.getOperator() != null) {
        JsonElement2 operator = partCodec.r(part.getOperator(), OperatorInfo.class);
        partJson.members.put("op", operator == null ? p_2.a : operator);
      }

      if (part.getStatistics() != null) {
        JsonElement2 statistics = partCodec.r(part.getStatistics(), JourneyStatistics.class);
        partJson.members.put("stats", statistics == null ? p_2.a : statistics);
      }

      HciUtils.putStringRef(partJson, "lineRC", part.getLineNumberFromContext());
      JsonElement2 problemState = partCodec.r(part.getProblemState(), TalnolorDataTypes.ProblemState.class);
      partJson.members.put("problemState", problemState == null ? p_2.a : problemState);
      HciUtils.putStringRef(partJson, "org", part.getOrigin());
      HciUtils.putStringRef(partJson, "dest", part.getDestination());
      JsonElement2 overviewStyle = partCodec.r(part.getOverviewStyle(), LineDescriptor.class);
      partJson.members.put("overviewStyle", overviewStyle == null ? p_2.a : overviewStyle);
      JsonElement2 detailStyle = partCodec.r(part.getDetailStyle(), LineDescriptor.class);
      partJson.members.put("detailStyle", detailStyle == null ? p_2.a : detailStyle);

      if (part.getHandle() != null) {
        JsonElement2 handle = partCodec.r(part.getHandle(), JourneyHandle.class);
        partJson.members.put("handle", handle == null ? p_2.a : handle);
      }

      if (part.getFrequency() != null) {
        JsonElement2 frequency = partCodec.r(part.getFrequency(), JourneyList.class);
        partJson.members.put("freq", frequency == null ? p_2.a : frequency);
      }

      if (part.getAllStops() != null) {
        JsonElement2 allStops = new JsonStopSequence(part.getAllStops()).json;
        partJson.members.put("allstops", allStops == null ? p_2.a : allStops);
      }

      parts.add(partJson);
    }

    json.members.put("parTr", parts);
    // Every key read by the getters above is written here, using p_2.a whenever the codec returns
    // null.
    JsonElement2 depDate = codec.r(journey.getDepDate(), DateTime.class);
    json.members.put("depDate", depDate == null ? p_2.a : depDate);
    JsonElement2 opDays = codec.r(journey.getOperationDays(), OPERATION_DAY_TYPE);
    json.members.put("opDays", opDays == null ? p_2.a : opDays);
    JsonElement2 names = codec.r(journey.getRemarks(), NUMBER_TYPE);
    json.members.put("names", names == null ? p_2.a : names);
    JsonElement2 numbers = codec.r(journey.getNotes(), NUMBER_TYPE);
    json.members.put("numbers", numbers == null ? p_2.a : numbers);
    JsonElement2 dirs = codec.r(journey.getWarnings(), NUMBER_TYPE);
    json.members.put("dirs", dirs == null ? p_2.a : dirs);
    json.members.put("reservation", json.toElement(journey.getOverview() == null ? null : journey.getOverview().getData()));
    // Section count and track count go to "prevStop" and "prog", where the getters fall back to -1
    // when the key is absent.
    json.members.put("prevStop", json.toElement(journey.getSectionCount()));
    json.members.put("prog", json.toElement(journey.getTrackCount()));
  }
}
