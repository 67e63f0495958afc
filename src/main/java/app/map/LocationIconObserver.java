/*
 * Turns an observed position icon into the map component's alternate my-location icon. It passes
 * the icon resource id and a tint colour looked up from the tint resource. A null icon gives id 0
 * and tint 0, and a tint resource id of 0 also leaves the tint colour at 0.
 */
package app.map;

import androidx.lifecycle.Observer;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.component.MapComponent;
import journeymap.PositionIcon;

public final class LocationIconObserver<T> implements Observer<PositionIcon> {
    public final MapScreen screen;

    public LocationIconObserver(MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(PositionIcon it) {
        MapComponent component = screen.getMapComponent();
        int tintColor = 0;
        int iconResId = it != null ? it.iconResId : 0;
        if (it != null) {
            Number tintResId = it.tintResId;
            // A tint resource id of 0 means no tint
            if (tintResId.intValue() == 0) {
                tintResId = null;
            }
            if (tintResId != null) {
                // Looking up a colour needs a context that is attached, and requireContext throws
                // if the screen has none.
                tintColor = screen.requireContext().getColor(tintResId.intValue());
            }
        }

        component.setAlternateMyLocationIcon(iconResId, tintColor);
    }
}
