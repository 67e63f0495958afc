/*
 * Adapts the first section of a timetable connection, read as a TrainJourney, to the
 * JourneyWithStops interface. Most getters pass straight through to that section, and origin and
 * destination names come from its stops, read as StopEvent. Messages, images, statistics,
 * frequency, position and id return fixed empty or null values. A reload hands back this same
 * object without fetching anything.
 */
package app.journey5;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.callbacks.JourneyListener;
import app.dataloader.LoadTaskFactory;
import app.journey2.DateTime;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.JourneyWithStops;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.OperatorInfo;
import app.journey2.JourneyStatistics;
import app.journey2.SectionAttribute;
import app.model.PropertyList;

public class JourneyInfo implements JourneyWithStops {

    public final DateTime product;

    /**
     * Section 0 of the connection, which every delegating getter reads. It must be a TrainJourney,
     * or the constructor throws ClassCastException.
     */
    public final TrainJourney journey;

    /**
     * Throws NullPointerException for a null conn before any field is set. The context argument is
     * not kept.
     */
    public JourneyInfo(BinaryTimetableReader context, PlnConnection conn) {
        Objects.requireNonNull(conn);
        this.product = conn.getNotice();
        this.journey = (TrainJourney) conn.getSection(0);
    }

    @Override
    public DateTime getStops() {
        return product;
    }

    @Override
    public Stop getEndStop() {
        return journey.getDepartureStop();
    }

    @Override
    public String getAdminCode() {
        return journey.getAdminCode();
    }

    @Override
    public JourneyProperties getAllStops() {
        return journey.allStops;
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        // Returns a new empty list on each call, so changes made to it are not seen by later
        // callers.
        return new PropertyList<>();
    }

    @Override
    public String getCategory() {
        return journey.getCategory();
    }

    @Override
    public String getDestination() {
        String destination = journey.getDestination();
        // A missing or empty destination falls back to the arrival stop's location name: a
        // destination of "" with an arrival stop named Central yields Central. That stop must be a
        // StopEvent for the cast to succeed.
        if(destination == null || destination.isEmpty()) {
            StopEvent stop = (StopEvent) journey.getArrivalStop();
            return stop.location.getName();
        }
        return destination;
    }

    @Override
    public LineDescriptor getDetailStyle() {
        return journey.getOverviewStyle();
    }

    @Override
    public JourneyHandle getHandle() {
        return journey.getHandle();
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
    public Message2 getMessage(int i) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public String getJourneyNumber() {
        return journey.getJourneyNumber();
    }

    @Override
    public String getLineId() {
        Objects.requireNonNull(journey);
        return null;
    }

    @Override
    public String getLineNumber() {
        return journey.getLineNumber();
    }

    @Override
    public String getLineNumberFromContext() {
        return journey.getLineNumber();
    }


    @Override
    public JourneyList getFrequency() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public boolean isAllStopsAvailable() {
        return true;
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public String getName() {
        return journey.getName();
    }



    @Override
    public OperatorInfo getOperator() {
        return journey.getOperator();
    }

    @Override
    public String getOrigin() {
        Objects.requireNonNull(journey);
        // Like the destination fallback, this relies on the departure stop being a StopEvent.
        return ((StopEvent) journey.getDepartureStop()).location.getName();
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
    public String getShortName() {
        return getName();
    }

    @Override
    public JourneyStatistics getStatistics() {
        return null;
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return journey.stopSequenceLoaded;
    }

    @Override
    public void loadStopSequence(LoadTaskFactory factory, LoadDataCallback callback) {
        // Builds a journey task for this section, passing true, and starts it at once. The outcome
        // reaches the caller only through callback.
        factory.createJourneyTask(true, journey, callback).execute();
    }

    @Override
    public void reload(LoadTaskFactory factory, JourneyListener listener) {
        // Ignores factory and calls the listener synchronously with this same instance. The
        // listener therefore sees the data read at construction.
        listener.onJourneyReceived(this);
    }

}
