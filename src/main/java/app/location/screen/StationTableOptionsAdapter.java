/*
 * Implements the overview options callback holding only the station table settings; the screen
 * passed to the constructor is not stored.
 */
package app.location.screen;

import app.stationtable.StationTableSettings;

import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.StationTableOverviewOptions;

public class StationTableOptionsAdapter implements StationTableOverviewOptions.OptionsCallback {
    public final StationTableSettings settings;

    public StationTableOptionsAdapter(LocationScreen screen, StationTableSettings settings) {
        this.settings = settings;
    }
}
