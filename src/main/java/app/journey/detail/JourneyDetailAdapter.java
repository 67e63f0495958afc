/*
 * Builds the row list for a journey's detail view, one connection entry at a time. addItem turns
 * the entry at a position into stop, journey, walk or start rows, and appendItem chains each new
 * row to the row before it. A JourneyWithSections entry yields a departure stop, the cancellable
 * journey row and an arrival stop, plus a walk row when the next entry is also a
 * JourneyWithSections. Any other entry yields a walk row, with a start row before it when it is
 * first and a stop row after it when it is last. The connection's cancelled flag marks only the
 * first and last stop rows.
 */
package app.journey.detail;

import android.content.Context;

import app.format.JourneySection;
import app.journey2.Connection;
import app.journey2.JourneyWithSections;
import app.journey2.Section;
import app.calrotro.CancellableJourneyItem;
import app.calrotro.ListItem;
import app.calrotro.StartTripItem;
import app.calrotro.StopItem;
import app.calrotro.WalkItem;
import app.stationtable2.StationRow;
import app.stationtable2.StationTableBuilder;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;

import java.util.List;

import app.overview.ConnectionTextFormatter;

import app.formatter.TextFormatter;

public class JourneyDetailAdapter
    extends StationTableBuilder {
    /**
     * Text formatter shared by every stop and start row this adapter creates.
     */
    public final TextFormatter renderer;

    public final boolean isCancelled;
    public final Context context3;

    public JourneyDetailAdapter(Context context, Connection connection) {
        super(context, connection);
        this.context3 = context;
        // Cancellation is read once, when the adapter is built, so every row built later uses the
        // same value.
        this.isCancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
        this.renderer = new ConnectionTextFormatter(context3);
    }


    @Override
    public void addItem(int position) {
        if (getEntry(position) instanceof JourneyWithSections) {
            app.journey2.JourneySection section = getEntry(position);
            if (section == null) {
                throw new IllegalStateException("section must not be null");
            }
            JourneySection journeySection = new JourneySection(context3, section, section.getDetailStyle());

            // Departure stop of the entry; it shows as cancelled only at position 0 of a cancelled
            // connection.
            appendItem(new StopItem(section, true, position == 0 && isCancelled, renderer));

            appendItem(new CancellableJourneyItem((Journey) section, journeySection));

            // Arrival stop; for a cancelled connection with 3 entries, only the row built at
            // position 2 gets the cancelled mark.
            appendItem(new StopItem(section, false, position == getEntryCount() - 1 && isCancelled, renderer));

            // Two JourneyWithSections entries in a row get a walk row between them, built from a
            // JourneySection that has only the context.
            if (getEntry(position + 1) instanceof JourneyWithSections) {
                appendItem(new WalkItem(false, new JourneySection(context3)));
            }
        } else {
            app.journey2.JourneySection section = getEntry(position);
            JourneySection journeySection2 = JourneySection.create(context3, section);

            // Only the first entry gets a start row, placed ahead of its walk row.
            if (position == 0) {
                appendItem(new StartTripItem(section, isCancelled, renderer));
            }

            appendItem(new WalkItem(true, journeySection2));

            if (position == getEntryCount() - 1) {
                appendItem(new StopItem(section, false, (position == getEntryCount() - 1) && isCancelled, renderer));
            }
        }
    }


    /**
     * Adds the item at the end of items and, when items is not empty, points the item's previous
     * at the current last item. next and link are set only when last.next does not already point
     * at it. The first item appended keeps its previous untouched.
     */
    public final void appendItem(ListItem item) {
        if (((List) items).size() > 0) {
            List list = (List) items;
            ListItem last = (ListItem) list.get(list.size() - 1);
            if (item.previous != last) {

                item.previous = last;

                // link to last item
                if (last.next != item) {
                    last.next = item;
                    item.link(last);
                }
            }
        }
        ((List) items).add(item);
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
