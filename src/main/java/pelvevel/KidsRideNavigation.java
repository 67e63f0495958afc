/*
 * Builds the kids navigation item for riding a line. walkText tells the child to ride until the
 * title station, destinationText names the stop just before it, and headerText counts the stops.
 * stopName shows the ride duration and text the departure delay. The stop list adapter is created
 * lazily from dataSource's display order.
 */
package pelvevel;

import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;
import de.talnolor.data.Stop;

import app.format.JourneySection;
import app.format.TransitTextFormat;
import app.journey2.JourneyWithSections;
import app.journey3.HciUtils;
import source.KidsRideSource;
import app.dravitor.ContextTimeHolder;
import app.stationtable.ConditionCheck;
import app.stoplist.StopListModel;

public class KidsRideNavigation extends PelveVelBase {

    public final JourneySection dataSource;
    public final JourneyWithSections journey;

    public KidsRideNavigation(JourneyWithSections journey, JourneySection dataSource,
                              KidsRideSource formatter) {
        this.dataSource = dataSource;
        this.journey = journey;
        ContextTimeHolder holder = (ContextTimeHolder) formatter;
        walkText = holder.context.getString(R.string.haf_kids_navigate_ride_until_station);
        title = journey.getArrivalStop().getLocation().getName();
        destinationText =
                holder.context.getString(R.string.haf_kids_navigate_ride_after_station, journey.getStopAt(journey.getStopCount() - 2).getLocation().getName());
        icon = dataSource.getDrawable();
        product = journey;
        // Counts the stops after the departure stop, so 5 stops show 4 in the plural string.
        headerText = holder.context.getResources().getQuantityString(R.plurals.haf_kids_navigate_stop_details, journey.getStopCount() - 1, journey.getStopCount() - 1);
        String durationString = TransitTextFormat.formatDurationSecondsStyled(holder.context,
                (journey.getDuration() == -1) ? 0 : journey.getDuration(), 3);
        stopName = holder.context.getString(R.string.haf_kids_navigate_stop_duration, durationString);
        Transformations.map(text, ConditionCheck.NON_EMPTY::apply);
        Stop departureStop = journey.getDepartureStop();
        // Built from the planned and real-time departure with the delay color, then wrapped in a
        // bold span.
        text.setValue(HciUtils.boldSpan(holder.timeFormatter.createKidsDelayText(departureStop.getDepartureTime(),
                departureStop.getRtDepartureTime(),
                departureStop.hasDepartureApproxDelay(),
                true,
                departureStop.getDepartureDelayColor())));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Created on the first call and cached in the inherited field, so later calls return the
        // same adapter.
        if (adapter == null) {
            StopListModel mdl = new StopListModel(dataSource.getDisplayOrder());
            adapter = new KidsStopListAdapter(mdl, journey);
        }

        return adapter;
    }

}
