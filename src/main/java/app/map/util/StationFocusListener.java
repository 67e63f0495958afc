/*
 * Selection listener that passes each selected or unselected location to a LocationCallback
 * together with a zoom value. Selections use selectZoom and unselections use focusZoom.
 */
package app.map.util;

import app.location.input.LocationCallback;

import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards focused and selected locations to a station setter, each with its own zoom value.
 */
public final class StationFocusListener implements MapViewModel.SelectionListener {

    public final LocationCallback stationSetter;
    public final int selectZoom;
    public final int focusZoom;

    // Kotlin default-argument variant: selectZoom defaults to 100, focusZoom to 200
    public StationFocusListener(LocationCallback stationSetter, int selectZoom, int focusZoom, int mask) {
        Intrinsics.checkNotNullParameter(stationSetter, "stationSetter");
        // Mask bits 2 and 4 mark selectZoom and focusZoom as omitted; for example mask 6 gives 100
        // and 200, and mask 2 keeps the given focusZoom.
        int resolvedSelectZoom = (mask & 2) != 0 ? 100 : selectZoom;
        int resolvedFocusZoom = (mask & 4) != 0 ? 200 : focusZoom;
        this.stationSetter = stationSetter;
        this.selectZoom = resolvedSelectZoom;
        this.focusZoom = resolvedFocusZoom;
    }

    public StationFocusListener(LocationCallback stationSetter) {
        // Mask 6 marks both zooms as omitted, so the zeros are ignored and this yields selectZoom
        // 100 and focusZoom 200.
        this(stationSetter, 0, 0, 6);
    }

    @Override
    public void onLocationUnselected(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        // An unselected location is passed on with focusZoom, not selectZoom.
        this.stationSetter.setLocation(location, this.focusZoom);
    }

    @Override
    public void onLocationSelected(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.stationSetter.setLocation(location, this.selectZoom);
    }
}
