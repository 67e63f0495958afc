/*
 * Builds the items of a step-by-step guidance view of a connection by looking at each entry
 * together with the entry after it. A GisSection followed by a JourneyWithSections becomes one
 * combined item, and a GisSection with no follower becomes a single item carrying its arrival
 * location's icon. A JourneyWithSections becomes two items, added in order. A GisSection followed
 * by anything else adds nothing. The station-table row methods are not supported.
 */
package app.journey.detail;

import android.content.Context;

import app.format.JourneySection;
import app.format.LocationIconProvider;
import app.format.ProductIconProvider;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneyWithSections;
import app.journey2.Section;
import app.dravitor.ContextBinder;
import app.dravitor.ContextTimeHolder;
import app.dravitor.FrequencyTextBuilder;
import app.dravitor.ViewContextHolder;
import app.stationtable2.StationRow;
import app.stationtable2.StationTableBuilder;

import de.talnolor.android.R;

import app.config.WidgetScheduler;

import java.util.List;

import pelvevel.KidsDepartureNavigation;
import pelvevel.PelveVelBase;
import pelvevel.KidsProductNavigation;
import pelvevel.KidsRideNavigation;
import pelvevel.KidsWalkNavigation;

public class JourneyHintAdapter extends StationTableBuilder {

    public JourneyHintAdapter(Context context, Connection connection) {
        super(context, connection);
    }

    @Override
    public void addItem(int position) {
        app.journey2.JourneySection prevNext = getEntry(position);
        // next is looked up one past position; the branch for a GisSection with next == null
        // covers the entry that has no follower.
        app.journey2.JourneySection next = getEntry(position + 1);

        // Both entries go into one item, which uses the following entry's product icon.
        if (prevNext instanceof GisSection && next instanceof JourneyWithSections) {
            ((List) items).add(
                new KidsProductNavigation(
                        (GisSection) prevNext,
                        (JourneyWithSections) next,
                        new ProductIconProvider(context, next),
                        new ViewContextHolder(((WidgetScheduler) settings).context)
                )
            );
        } else if (prevNext instanceof GisSection && next == null) {
            ((List) items).add(
                new KidsWalkNavigation(
                        (GisSection) prevNext,
                        new LocationIconProvider(context, prevNext.getArrivalStop().getLocation()),
                        new ContextBinder(((WidgetScheduler) settings).context)
                )
            );
        } else if (prevNext instanceof JourneyWithSections) {
            // The first of the two items for this entry; settings is cast to WidgetScheduler here
            // and below only to reach its context.
            PelveVelBase prod = new KidsDepartureNavigation(
                    (JourneyWithSections) prevNext,
                    new ProductIconProvider(context, prevNext),
                    new FrequencyTextBuilder(((WidgetScheduler) settings).context)
            );

            if (prod.hasDetails()) {
                // The tooltip key gets '@' and the position appended, so at position 3 it ends in
                // '@3' and each entry's key is distinct.
                prod.lineName = context.getString(R.string.haf_tooltip_navigate_alternatives_key) + "@" + position;
            }

            ((List) items).add(prod);

            PelveVelBase journey = new KidsRideNavigation(
                    (JourneyWithSections) prevNext,
                    new JourneySection(context, prevNext, prevNext.getDetailStyle()),
                    new ContextTimeHolder(((WidgetScheduler) settings).context)
            );

            if (journey.hasHeader()) {
                // Same scheme as above, set only when the item has a header.
                journey.lineName = context.getString(R.string.haf_tooltip_navigate_stops_key) + "@" + position;
            }

            ((List) items).add(journey);
        }
    }

    /**
     * This builder's items come from collectItems(); it has no station table rows.
     */
    @Override
    public List<StationRow> createItems(boolean expanded) {
        throw new UnsupportedOperationException("rows come from collectItems()");
    }

    /**
     * This builder's items come from collectItems(); it has no station table rows.
     */
    @Override
    public List<StationRow> refreshItems(boolean expanded) {
        throw new UnsupportedOperationException("rows come from collectItems()");
    }
}
