/*
 * One Function type with three behaviors, chosen by the constructor used: for a store it filters
 * and sorts a list, for the view model it maps a location item to a name, and for the subscription
 * fragment it builds a label for a journey monitor. apply casts the target and the input to the
 * types of that kind.
 */
package history3;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.Location;
import androidx.arch.core.util.Function;
import push.PushSubscribeFragment;
import app.search.LocationItem;
import app.wellalin.WellaLinViewModel;

import java.util.List;

/**
 * A map function to use in history store data manipulation. May contain more than one mode.
 *
 */
public final class HistoryFunction implements Function
{
    private final int kind;
    private final Object target;

    public HistoryFunction(SortedFilteredStore target)
    {
        kind = 0;
        this.target = target;
    }

    public HistoryFunction(WellaLinViewModel target)
    {
        kind = 1;
        this.target = target;
    }

    public HistoryFunction(PushSubscribeFragment target)
    {
        kind = 2;
        this.target = target;
    }

    @Override
    public final Object apply(Object input)
    {
        switch (kind)
        {
            case 0:
                return ((SortedFilteredStore) target).applyFilterAndSort((List) input);
            case 1:
                LocationItem item = (LocationItem) input;

                // A name is returned only for a non-null item whose start location is a station
                // or, when multi-station tables are enabled, any start location; otherwise the
                // result is null.
                if (item != null && item.startLocation != null
                        && (item.startLocation.getType() == Location.TYP_STATION || MainConfig.instance.isMultiStationTableEnabled()))
                {
                    return item.startLocation.getName();
                }
                return null;
            default:
                // The input must be a JourneyMonitor, and the target the fragment that formats the
                // string resources.
                PushSubscribeFragment fragment = (PushSubscribeFragment) target;
                JourneyMonitor journeyMonitor = (JourneyMonitor) input;

                // without a described part (the whole trip is watched) the trip is named by its ends
                return fragment.getString(
                        R.string.haf_connection_subscription_sub_negative,
                        journeyMonitor.getPartDescription() != null ? journeyMonitor.getPartDescription()
                                : fragment.getString(R.string.haf_connection_subscription_trip,
                                journeyMonitor.getStartLocationName(), journeyMonitor.getDestinationLocationName())
                );
        }
    }
}
