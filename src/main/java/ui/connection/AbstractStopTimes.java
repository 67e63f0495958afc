/*
 * Base for views that show a connection's departure and arrival stop times. It holds the context,
 * container, connection and an optional TripRequest filter for subclasses to read. The constructor
 * finds two StopTimeView children and two walk-info TextViews in the container, and the subclasses
 * here fill them in refresh. showTimes starts true, and these subclasses check it before showing
 * the walk-info texts.
 */
package ui.connection;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.connection.request.TripRequest;

import de.talnolor.common.R;
import de.talnolor.ui.view.StopTimeView;

import app.datetime.DateTimeUi;

import app.journey2.Connection;

/**
 * Handles the stop time display of a connection.
 */
public abstract class AbstractStopTimes implements DateTimeUi {

    public ViewGroup container;
    public Context context;
    public Connection connection;
    public TripRequest stopFilter;

    public StopTimeView departureView;
    public StopTimeView arrivalView;
    public TextView startWalkInfoView;
    public TextView endWalkInfoView;
    public boolean showTimes = true;

    public AbstractStopTimes(Context context, ViewGroup container, Connection connection, TripRequest stopFilter) {
        this.container = container;
        this.connection = connection;
        this.context = context;
        this.stopFilter = stopFilter;
        // The subclasses here null-check only the walk-info views, so the container must hold both
        // stop time views.
        departureView = container.findViewById(R.id.stoptime_departure);
        arrivalView = container.findViewById(R.id.stoptime_arrival);
        startWalkInfoView = container.findViewById(R.id.text_connection_walk_infos_start);
        endWalkInfoView = container.findViewById(R.id.text_connection_walk_infos_end);
    }

    /**
     * Enables or disables both stop time views.
     */
    @Override
    public void setEnabled(boolean value) {
        // Only the two stop time views change; the walk-info texts keep their state.
        departureView.setEnabled(value);
        arrivalView.setEnabled(value);
    }
}
