/*
 * Item for the trip's first stop: always a departure StopItem, with view type 0 selecting the
 * start-trip layout.
 */
package app.calrotro;

import app.formatter.TextFormatter;
import app.journey2.JourneySection;

public class StartTripItem extends StopItem {

    public StartTripItem(JourneySection journeySection, boolean isRealtimeEnabled, TextFormatter formatter) {
        super(journeySection, true, isRealtimeEnabled, formatter);
    }

    @Override
    public int getViewType() {
        return 0;
    }

}
