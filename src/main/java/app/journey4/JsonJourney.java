package app.journey4;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.Collections;
import java.util.List;

import a8.n_2;
import a8.p_2;
import a8.q_2;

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
   * The public fields cache values read lazily from data. A non-null value set here takes
   * precedence over the JSON.
   */
  public JourneyProperties allStops;

  public JourneyList frequency;

  public JourneyHandle handle;

  public ProblemState problemState;

  public String origin;

  public String destination;

  public String lineNumberContext;

  public Boolean hasStopSequence;

  public JsonJourney(q_2 json) {
    super(json);
  }

  public JsonJourney(Journey journey) {
    super(journey);
    HciUtils.putStringRef(this.data, LINERC, journey.getLineNumberFromContext());
  {
      q_2 target = this.data;
      n_2 processStateElem = (n_2) this.serializer.r(journey.getProblemState(), ProblemState.class);
      n_2 problemStateElem =processStateElem == null ? p_2.a : processStateElem;
    target.a.put(PROBLEMSTATE, problemStateElem);
  }
  HciUtils.putStringRef(this.data, ORG, journey.getOrigin());
  HciUtils.putStringRef(this.data, DEST, journey.getDestination());
    {
        q_2 target = this.data;
        n_2 labelElement = this.serializer.r(journey.getOverviewStyle(), LineDescriptor.class);
        n_2 overviewLabel = labelElement == null ? (n_2) p_2.a : labelElement;
    target.a.put(OVERVIEWSTYLE, overviewLabel);
  }
  {
      q_2 target = this.data;
        n_2 detailLabel = this.serializer.r(journey.getDetailStyle(), LineDescriptor.class);
        n_2 detailStyle = detailLabel == null ? p_2.a : detailLabel;
    target.a.put(DETAILSTYLE, detailStyle);
  }

    // 'handle', 'freq' and 'allstops' are written only when the source has them. Their presence in
    // data then tells the getters whether anything was set.
    if (journey.getHandle() != null) {
      q_2 target = this.data;
      n_2 handleElement = serializer.r(journey.getHandle(), JourneyHandle.class);
      if (handleElement == null) {handleElement = p_2.a;}
      target.a.put(HANDLE, handleElement);
    }     
    if (journey.getFrequency() != null) {
      q_2 target = this.data;
      n_2 frequencyElem = this.serializer.r(journey.getFrequency(), JourneyList.class);
      n_2 frequency = frequencyElem == null ? p_2.a : frequencyElem;
      target.a.put(FREQ, frequency);
    }
  
    if (journey.getAllStops() != null) {
      q_2 target = this.data;
      // Stops are stored as JsonJourney2's JSON, and getAllStops reads them back as a
      // JsonJourney2.
      n_2 stopsElement =new JsonJourney2(journey.getAllStops()).json;
      n_2 allStops = stopsElement == null ? p_2.a : stopsElement;
      target.a.put(ALLSTOPS, allStops);
    }
    
  }

  /** {@inheritDoc} */
  @Override
  public ProblemState getProblemState() {
    // Only a non-null result is cached. When 'problemState' decodes to null, it is decoded again
    // on every call.
    if (problemState == null) {
        problemState = this.serializer.c(data.q(PROBLEMSTATE), ProblemState.class);
    }
    return problemState;
  }

  /** {@inheritDoc} */
  @Override
  public void reload(LoadTaskFactory task, JourneyListener callback) {
    // This answers at once with this object and fetches nothing.
    callback.onJourneyReceived(this);
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasStopSequenceLoaded() {
    // This is decided once, on the first call, from whether 'allstops' exists. Later changes to
    // data are not seen.
    if (hasStopSequence == null ) {
      hasStopSequence = data.q(ALLSTOPS) != null ;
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
    // The value is cached once non-null. A missing 'dest' is looked up again on each call.
    if ( destination == null) {
      destination = HciUtils.getStringOrNull(data, DEST);
    }
    return destination;
  }

  /** {@inheritDoc} */
  @Override
  public LineDescriptor getDetailStyle() {
    // Nothing is cached here. Without 'detailStyle', the style comes from getIcon(), or an empty
    // LineStyleInfo when that is null.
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
    // This is decoded once and stays null when 'freq' is absent.
    if (frequency == null && data.q(FREQ) != null) {
      frequency = this.serializer.c(data.q(FREQ), JourneyList.class);
    }
    return frequency;
  }

  /** {@inheritDoc} */
  @Override
  public JourneyHandle getHandle() {
    if (handle == null && data.q(HANDLE) != null) {
      handle = this.serializer.c(this.data.q(HANDLE), JourneyHandle.class);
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
    // The 'allstops' object is wrapped on first use, and the same instance is returned afterwards.
    if (allStops == null && this.data.q(ALLSTOPS) != null) {
      allStops = new JsonJourney2(data.q(ALLSTOPS).j());
    }
    return allStops;
  }

  /**
   * The key is all lower case; the constructor, hasStopSequenceLoaded and getAllStops share this
   * constant.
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
