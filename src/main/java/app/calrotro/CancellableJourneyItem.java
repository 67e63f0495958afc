/*
 * Journey row whose line and marker colors come from its section through ColoredItem; view type 3
 * selects the adapter's journey holder, and a cancelled journey draws a gap marker.
 */
package app.calrotro;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.ui.view.perl.PerlView;

import app.format.JourneySection;

public class CancellableJourneyItem extends ColoredItem {
    public final Journey journey;

    public CancellableJourneyItem(Journey journey, JourneySection source) {
        super(source);
        this.journey = journey;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public PerlView.MarkerStyle getMarkerStyle() {
        // Any problem state other than CANCEL draws no marker.
        return journey.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL ?
                PerlView.MarkerStyle.GAP : PerlView.MarkerStyle.NONE;
    }
}
