/*
 * Supplies the connection header with values from one stop sequence: the first stop's name as the
 * start, the last stop's name as the target, and the sequence date as formatted text. setData
 * stores the sequence and calls updateViews so the header reads these values again.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import app.journey2.JourneyProperties;
import app.journey2.DateTime;

import app.format.TransitTextFormat;

public class StopSequenceHeaderView extends ConnectionHeaderView {

    public JourneyProperties stopSequence;

    @Override
    public String getTargetName() {
        // A missing sequence, or one with no stops, yields null. A sequence with one stop makes
        // the start and the target the same name.
        if (stopSequence == null) {
            return null;
        }
        if (stopSequence.getStopCount() < 1) {
            return null;
        }
        return stopSequence.getStopAt(stopSequence.getStopCount() - 1).getLocation().getName();
    }

    @Override
    public String getDateText() {
        if (stopSequence == null) {
            return null;
        }
        DateTime departureTime = stopSequence.getDate();
        String dateText = null;
        // A null date gives null text and skips formatting.
        if (departureTime != null) {
            dateText = TransitTextFormat.formatDate(getContext(), departureTime);
        }
        return dateText;
    }

    @Override
    public String getStartName() {
        if (stopSequence == null) {
            return null;
        }
        if (stopSequence.getStopCount() < 1) {
            return null;
        }
        return stopSequence.getStopAt(0).getLocation().getName();
    }

    public void setData(JourneyProperties stopSequence) {
        this.stopSequence = stopSequence;
        updateViews();
    }

    protected StopSequenceHeaderView() {
        super(null, null);
    }

    /**
     * Inflated from layouts (haf_screen_journey_details_container).
     */
    public StopSequenceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
