/*
 * Runnable posted to the UI thread that writes the chosen start location's name into the
 * fragment's start input field.
 */
package app.booking.tier;

import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;

public final class StartTextUpdater implements Runnable {
    public final LocationSelectionAction action;

    public StartTextUpdater(LocationSelectionAction action) {
        this.action = action;

    }

    @Override
    public final void run() {
        View view = this.action.listener.fragment.getView();
        // Does nothing when the fragment has no view or the layout lacks the start field.
        if (view != null) {
            TextView startInput = (TextView) view.findViewById(R.id.text_input_start);
            if (startInput != null) {
                Location location = this.action.location;
                startInput.setText(location.getName());
            }
        }

    }
}
