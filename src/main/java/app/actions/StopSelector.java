/*
 * Location picker contract: showDialog opens it with options and a title, and the listener set on
 * it receives the chosen location.
 */
package app.actions;

import de.talnolor.data.Location;

import app.suggest.LocationSearchOptions;

public interface StopSelector {

    void showDialog(LocationSearchOptions options, String title);

    void setLocationListener(LocationListener2 listener);

    interface LocationListener2 {
        void onLocationSelected(Location location);
    }
}
