/*
 * Forwards each observed value to one JourneyDirectionView. Kind 0 casts the value to a Journey
 * and sets it with the flag false. Any other kind casts it to a String of times. The kind chosen
 * at construction must match the observed data's type.
 */
package app.location.screen;

import androidx.lifecycle.Observer;

import de.talnolor.data.Journey;
import de.talnolor.ui.view.JourneyDirectionView;

public final class JourneyDirectionObserver implements Observer
{
    public final JourneyDirectionView journeyView;
    public final int kind;

    public JourneyDirectionObserver(JourneyDirectionView journeyView, int kind)
    {
        this.kind = kind;
        this.journeyView = journeyView;
    }

    @Override
    public final void onChanged(Object value)
    {
        switch (kind)
        {
            case 0:
                // Observer for Journey
                journeyView.setJourney((Journey) value, false);
                break;
            default:
                // Observer for departure/arrival times
                journeyView.setDepArrTimes((String) value);
        }
    }
}
