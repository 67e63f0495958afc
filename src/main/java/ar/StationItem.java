package ar;

import android.view.View;

import app.journey2.SectionList;

import de.talnolor.data.Location;

/**
 * A nearby station as shown in the augmented-reality view: its location, product style, the grid
 * cell it is placed in, its bearing from the user and the departures loaded for it.
 */
public class StationItem {
    public Location location;
    public ProductStyle style;
    /**
     * Grid cell of the item's view; -1000 when it could not be placed.
     */
    public int gridX;
    public int gridY;
    /**
     * Bearing from the user's position to the station, in degrees.
     */
    public int bearing;
    /**
     * Sorted names of the lines departing here, null until the departures are loaded.
     */
    public String[] lines;
    public SectionList departures;
    public View view;
}
