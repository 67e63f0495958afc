package app.calrotro;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.perl.PerlView;

import app.formatter.TextFormatter;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;

/**
 * The super class for all connection "stop" components.
 *
 */
public class StopItem extends ListItem {

    /**
     * The direction: departure or arrival.
     */
    public final boolean departure;

    /**
     * Set from showRealtime. When true, the rows draw this stop in the cancel color.
     */
    public final boolean highlighted;

    public final TextFormatter formatter;

    /**
     * The section whose departure or arrival stop this item shows.
     */
    public final JourneySection stopSource;


    public StopItem(JourneySection source, boolean dep, boolean showRealtime, TextFormatter formatter) {
        stopSource = source;
        departure = dep;
        highlighted = showRealtime;
        this.formatter = formatter;
    }

    public int getViewType() {
        return departure ? 1 : 2;
    }

    /**
     * Gets the lower line color.
     *
     * @return the lower line color
     */
    @Override
    public int getLowerLineColor() {
        // Stops take their line colors from their neighbours, with 0 and NONE at the ends of the
        // list. Two StopItems linked directly would ask each other without end, so a ColoredItem
        // must sit between them.
        return next != null ? next.getUpperLineColor() : 0;
    }

    /**
     * Gets the lower line style.
     *
     * @return the lower line style
     */
    @Override
    public TalnolorDataTypes.LineStyle getLowerLineStyle() {
        return next != null ? next.getUpperLineStyle() : TalnolorDataTypes.LineStyle.NONE;
    }

    /**
     * Gets the marker color.
     *
     * @return the marker color
     */
    @Override
    public int getMarkerColor() {
        // Departure stops take the following segment's color, and arrival stops the preceding
        // segment's color.
        return departure ? getLowerLineColor() : getUpperLineColor();
    }

    /**
     * Gets the marker style.
     *
     * @return the marker style
     */
    @Override
    public PerlView.MarkerStyle getMarkerStyle() {
        return PerlView.MarkerStyle.BIG;
    }

    /**
     * Gets the upper line color.
     *
     * @return the upper line color
     */
    @Override
    public int getUpperLineColor() {
        return previous != null ? previous.getLowerLineColor() : 0;
    }

    /**
     * Gets the upper line style.
     *
     * @return the upper line style
     */
    @Override
    public TalnolorDataTypes.LineStyle getUpperLineStyle() {
        return previous != null ? previous.getLowerLineStyle() : TalnolorDataTypes.LineStyle.NONE;
    }

    public final Stop getStop() {
        // departure decides which stop of the section is shown.
        return departure ? stopSource.getDepartureStop() : stopSource.getArrivalStop();
    }

    /**
     * @return whether this StopItem or the service applying to it was cancelled
     */
    public boolean isCancelled() {
        // Only sections that are JourneyWithSections can be cancelled; all other sections return
        // false.
        return stopSource instanceof JourneyWithSections
                && ((JourneyWithSections) stopSource).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

}// StopItem
