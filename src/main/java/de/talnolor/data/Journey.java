package de.talnolor.data;

import app.dataloader.LoadTaskFactory;
import de.talnolor.data.callbacks.LoadDataCallback;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.LineDescriptor;
import app.journey2.Message2;
import app.callbacks.JourneyListener;

import java.util.List;

/**
 * Represents a journey going from one station to another via multiple stops.
 */
public interface Journey extends Product {

	/**
	 * Returns the stops of this journey
	 */
	JourneyProperties getAllStops();

	/**
	 * Returns the name of the destination of this journey
	 */
	String getDestination();

    /**
     * Style used in the detail view; getOverviewStyle gives the overview one.
     */
    LineDescriptor getDetailStyle();

    JourneyList getFrequency();

	/**
	 * Returns the handle to the journey detail information
	 */
	JourneyHandle getHandle();

	/**
	 * If exists, return a list of images which correspond to this trip
	 */
	List<String> getImageUrls();

	/**
	 * Returns the line number of this journey
	 */
	String getLineNumberFromContext();

	/**
	 * Returns the name of the station, where the vehicle actually started its journey
	 */
	String getOrigin();

	/**
	 * Redeclared from Product; valid indexes go up to getMessageCount() - 1.
	 */
	@Override
	Message2 getMessage(int index);

	@Override
	int getMessageCount();

	/**
	 * Style used in the overview; see getDetailStyle for the detail view.
	 */
	LineDescriptor getOverviewStyle();

	/**
	 * Returns the current location of the vehicle, the journey refers to
	 */
	GeoPoint getPosition();

	/**
	 * Returns the status of this journey
	 */
	TalnolorDataTypes.ProblemState getProblemState();

	/**
	 * Returns whether the full stop-sequence is loaded.
	 * The full stop-sequence can be loaded via {@link #loadStopSequence(LoadTaskFactory, LoadDataCallback)}
	 */
	boolean hasStopSequenceLoaded();

	/**
	 * Returns if all substops of the journey are available.
	 */
	boolean isAllStopsAvailable();

	/**
	 * @return true if this departure can be subscribed
	 */
	boolean isSubscribable();

	/**
	 * Loads the full stop-sequence so that {@link #getAllStops()} will return the full stop-sequence
	 */
	void loadStopSequence(LoadTaskFactory factory, LoadDataCallback responseReceiver);

    /**
     * Reloads this journey.
     */
    void reload(LoadTaskFactory loadTaskFactory, JourneyListener listener);
}
