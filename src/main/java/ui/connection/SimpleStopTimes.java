/*
 * Fills the stop time views from only the ride part of a connection. The departure and arrival
 * views get the first ride's departure stop and the last ride's arrival stop. When rides begin
 * after the first section or end before the last, the walk-info texts show the connection's
 * overall departure or arrival time. The departure view is hidden while the trip request carries a
 * journey.
 */
package ui.connection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.connection.request.TripRequest;

import de.talnolor.common.R;
import de.talnolor.data.Stop;

import app.journey2.Connection;
import app.journey2.ConnectionUtils;

import app.format.TransitTextFormat;

import app.config.AppConfig;

public class SimpleStopTimes extends AbstractStopTimes {

    public SimpleStopTimes(Context context, ViewGroup container, Connection connection, TripRequest stopFilter) {
        super(context, container, connection, stopFilter);
    }

    @Override
    public void refresh() {
        int time;
        CharSequence startInfo ;
        CharSequence endInfo;

        int[] range = ConnectionUtils.rideRange(connection);
        if (range == null) {
            // A null range falls back to the whole connection; with 4 sections that is {0, 3},
            // which fails both walk-info checks, so both texts hide.
            range = new int[]{0, connection.getSectionCount() - 1};
        }
        // Unlike ConnectionStopTimes, these stops come from the ride sections rather than the
        // connection's ends.
        final Stop firstStop = connection.getSection(range[0]).getDepartureStop();
        final Stop lastStop = connection.getSection(range[1]).getArrivalStop();

        if (stopFilter != null && stopFilter.journey != null) {
            departureView.setVisibility(View.INVISIBLE);
        } else {
            departureView.setVisibility(View.VISIBLE);
            if (!AppConfig.instance.isUnavailable()) {
                departureView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
            }
            departureView.setStop(firstStop, true);
        }

        if (!AppConfig.instance.isUnavailable()) {
            arrivalView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
        }
        arrivalView.setStop(lastStop, false);

        if (showTimes && !AppConfig.instance.isConnectionWalkInfosDisabled() && startWalkInfoView != null && range[0] != 0) {
            // The connection's own departure time is shown, for example when range {1, 2} leaves
            // section 0 before the first ride.
            time = connection.getDepartureStop().getDepartureTime();
            startInfo = TransitTextFormat.formatStopTime(context, time, false);
            startWalkInfoView.setText(startInfo);
            startWalkInfoView.setVisibility(View.VISIBLE);
        } else {
            if(startWalkInfoView != null) {
                startWalkInfoView.setVisibility(View.GONE);
            }
        }

        if (showTimes && !AppConfig.instance.isConnectionWalkInfosDisabled() && endWalkInfoView != null
                && range[1] != connection.getSectionCount() - 1) {
            // The connection's final arrival time is shown when sections follow the last ride,
            // e.g. range {1, 2} with 4 sections.
            time = connection.getArrivalStop().getArrivalTime();
            endInfo = TransitTextFormat.formatStopTime(context, time, false);
            endWalkInfoView.setText(endInfo);
            endWalkInfoView.setVisibility(View.VISIBLE);
        } else {
            if(endWalkInfoView != null) {
                endWalkInfoView.setVisibility(View.GONE);
            }
        }

    }
}
