/*
 * Presents a journey stored in a JSON object (the inherited data field) through the Journey
 * interface, either by wrapping received JSON or by building the JSON from another Journey. The
 * copy constructor writes each source value under a fixed key, and the getters read those same
 * keys back, so writer and reader must stay paired. Most getters parse lazily and keep the result
 * in a public field. A stored value is then returned without touching the JSON again, while a null
 * result is read again on every call.
 */
package app.journey4;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import app.callbacks.JourneyListener;
import app.dataloader.LoadTaskFactory;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.model.LineStyleInfo;
import app.journey3.HciUtils;

/**
 * Implementación de {@link Journey} respaldada por un objeto JSON.
 * 
 */
public class JsonJourney extends JsonProduct implements Journey {
  /**
   * Caches for the lazy getters below. Null means not read yet or absent, so assigning one of
   * these fields overrides what the JSON holds.
   */
  public JourneyProperties allStops;

  public JourneyList frequency;

  public JourneyHandle handle;

  public ProblemState problemState;

  public String origin;

  public String destination;

  public String lineNumberContext;

  public Boolean hasStopSequence;

  public JsonJourney(JsonObject json) {
    super(json);
  }

  /**
   * Copies every field the getters read. Problem state and both styles are always written, using
   * JsonNull when serialization yields null. Handle, frequency and all stops are added only when
   * the source has them, and those keys stay absent otherwise.
   */
  public JsonJourney(Journey journey) {
    super(journey);
    HciUtils.putStringRef(this.data, LINERC, journey.getLineNumberFromContext());
  {
      JsonObject target = this.data;
      JsonElement processStateElem = this.serializer.toJsonTree(journey.getProblemState(), ProblemState.class);
      JsonElement problemStateElem =processStateElem == null ? JsonNull.INSTANCE : processStateElem;
    target.add(PROBLEMSTATE, problemStateElem);
  }
  HciUtils.putStringRef(this.data, ORG, journey.getOrigin());
  HciUtils.putStringRef(this.data, DEST, journey.getDestination());
    {
        JsonObject target = this.data;
        JsonElement labelElement = this.serializer.toJsonTree(journey.getOverviewStyle(), LineDescriptor.class);
        JsonElement overviewLabel = labelElement == null ? (JsonElement) JsonNull.INSTANCE : labelElement;
    target.add(OVERVIEWSTYLE, overviewLabel);
  }
  {
      JsonObject target = this.data;
        JsonElement detailLabel = this.serializer.toJsonTree(journey.getDetailStyle(), LineDescriptor.class);
        JsonElement detailStyle = detailLabel == null ? JsonNull.INSTANCE : detailLabel;
    target.add(DETAILSTYLE, detailStyle);
  }

    if (journey.getHandle() != null) {
      JsonObject target = this.data;
      JsonElement handleElement = serializer.toJsonTree(journey.getHandle(), JourneyHandle.class);
      if (handleElement == null) {handleElement = JsonNull.INSTANCE;}
      target.add(HANDLE, handleElement);
    }     
    if (journey.getFrequency() != null) {
      JsonObject target = this.data;
      JsonElement frequencyElem = this.serializer.toJsonTree(journey.getFrequency(), JourneyList.class);
      JsonElement frequency = frequencyElem == null ? JsonNull.INSTANCE : frequencyElem;
      target.add(FREQ, frequency);
    }
  
    if (journey.getAllStops() != null) {
      JsonObject target = this.data;
      // All stops are stored as the JSON of a JsonJourney2 built from the source, and getAllStops
      // passes that object to a JsonJourney2 again when reading.
      JsonElement stopsElement =new JsonJourney2(journey.getAllStops()).json;
      JsonElement allStops = stopsElement == null ? JsonNull.INSTANCE : stopsElement;
      target.add(ALLSTOPS, allStops);
    }
    
  }

  /** {@inheritDoc} */
  @Override
  public ProblemState getProblemState() {
    // A stored JsonNull parses to null, so with no problem state the field stays null and the key
    // is parsed again on each call.
    if (problemState == null) {
        problemState = this.serializer.fromJson(data.get(PROBLEMSTATE), ProblemState.class);
    }
    return problemState;
  }

  /** {@inheritDoc} */
  @Override
  public void reload(LoadTaskFactory task, JourneyListener callback) {
    // Nothing is fetched. The listener receives this same instance at once, on the calling thread.
    callback.onJourneyReceived(this);
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasStopSequenceLoaded() {
    if (hasStopSequence == null ) {
      // JsonObject.get returns null only when the key is missing, so a key holding JsonNull still
      // counts as loaded. The answer is computed once and then kept.
      hasStopSequence = data.get(ALLSTOPS) != null ;
    }
    return hasStopSequence;
  }

  /** {@inheritDoc} */
  @Override
  public void loadStopSequence(final LoadTaskFactory task, final LoadDataCallback callback) {
  }

  /** {@inheritDoc} */
  @Override
  public GeoPoint getPosition() {
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isAllStopsAvailable() {
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public String getDestination() {
    if ( destination == null) {
      destination = HciUtils.getStringOrNull(data, DEST);
    }
    return destination;
  }

  /** {@inheritDoc} */
  @Override
  public LineDescriptor getDetailStyle() {
    // Not cached. When HciUtils finds no detail style, each call builds a new LineStyleInfo from
    // getIcon() if that is non-null, and an empty one otherwise.
    LineDescriptor descriptor = HciUtils.getLineDescriptor(data, DETAILSTYLE);
    if (descriptor == null) {
      LineInfo lineInfo = getIcon();
      descriptor = lineInfo != null ? new LineStyleInfo(lineInfo) : new LineStyleInfo();
    }
    return descriptor;
  }

  /** {@inheritDoc} */
  @Override
  public JourneyList getFrequency() {
    // Checking the key first skips Gson when frequency was never written. A parsed null still
    // leaves the field empty, so the next call tries again.
    if (frequency == null && data.get(FREQ) != null) {
      frequency = this.serializer.fromJson(data.get(FREQ), JourneyList.class);
    }
    return frequency;
  }

  /** {@inheritDoc} */
  @Override
  public JourneyHandle getHandle() {
    if (handle == null && data.get(HANDLE) != null) {
      handle = this.serializer.fromJson(this.data.get(HANDLE), JourneyHandle.class);
    }
    return handle;
  }

  /** {@inheritDoc} */
  @Override
  public List<String> getImageUrls() {
    return Collections.emptyList();
  }

  /** {@inheritDoc} */
  @Override
  public String getLineNumberFromContext() {
    if (lineNumberContext == null) {
      lineNumberContext = HciUtils.getStringOrNull(data, LINERC);
    }
    return lineNumberContext;
  }

  /** {@inheritDoc} */
  @Override
  public String getOrigin() {
    if (origin == null) {
      origin = HciUtils.getStringOrNull(data, ORG);
    }
    return origin;
  }

  /** {@inheritDoc} */
  @Override
  public LineDescriptor getOverviewStyle() {
    // Same fallback as getDetailStyle, so both styles match when the JSON carries neither.
    LineDescriptor descriptor = HciUtils.getLineDescriptor(data, OVERVIEWSTYLE);
    if (descriptor == null) {
      LineInfo lineInfo = getIcon();
          descriptor = lineInfo != null ? new LineStyleInfo(lineInfo) : new LineStyleInfo();
    }
    return descriptor;
  }

  /** {@inheritDoc} */
  @Override
  public JourneyProperties getAllStops() {
    // The nested object is passed to JsonJourney2 instead of being deserialized with Gson.
    // getAsJsonObject throws IllegalStateException if the key holds JsonNull.
    if (allStops == null && this.data.get(ALLSTOPS) != null) {
      allStops = new JsonJourney2(data.get(ALLSTOPS).getAsJsonObject());
    }
    return allStops;
  }

  /**
   * Keys shared by the copy constructor and the getters; changing one renames the key for both
   * writing and reading.
   */
  private static final String ALLSTOPS = "allstops";
  private static final String ORG = "org";
  private static final String DEST = "dest";
  private static final String OVERVIEWSTYLE = "overviewStyle";
  private static final String DETAILSTYLE = "detailStyle";
  private static final String FREQ = "freq";
  private static final String HANDLE = "handle";
  private static final String LINERC = "lineRC";
  private static final String PROBLEMSTATE = "problemState";

  @Override
  public boolean isSubscribable() {
    return false;
  }
  
  @Override
  public String toString() {
    return data.toString();
  }
}
