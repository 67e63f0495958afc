/*
 * Writes each value of an observed LiveData into a ComplexButton's summary text. Indexes 0 and 1
 * treat the value as a Location and show its name, skipping null so the previous text stays. Any
 * other index treats the value as a String and passes it, null included, to setSummaryText.
 */
package push;

import de.talnolor.data.Location;
import de.talnolor.ui.view.ComplexButton;

import androidx.lifecycle.Observer;

public final class LocationSummaryObserver implements Observer {
    public final int index;
    public final ComplexButton summaryView;

    public LocationSummaryObserver(ComplexButton summaryView, int index) {
        this.index = index;
        // Every branch assigns the same view, so the index only changes the behaviour of
        // onChanged.
        switch (index) {
        case 1:
            this.summaryView = summaryView;
            break;
        case 2:
            this.summaryView = summaryView;
            break;
        case 3:
            this.summaryView = summaryView;
            break;
        default:
            this.summaryView = summaryView;
            break;
        }
    }

    @Override
    public final void onChanged(Object changed) {
        switch (index) {
        case 0:
            Location location = (Location) changed;
            if (location != null) {
                summaryView.setSummaryText(location.getName());
            }
            break;
        case 1:
            Location location2 = (Location) changed;
            if (location2 != null) {
                summaryView.setSummaryText(location2.getName());

            }
            break;
        case 2:
            // A non-null value of any type other than String makes this cast throw
            // ClassCastException.
            summaryView.setSummaryText((String) changed);
            break;
        case 3:
            summaryView.setSummaryText((String) changed);
            break;
        default:
            summaryView.setSummaryText((String) changed);
            break;

        }
    }

}
