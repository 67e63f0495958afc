/*
 * Observer for GeoRect LiveData that dismisses the overlay context's popups whenever the rectangle
 * changes; the new rectangle itself is never read.
 */
package app.livemap2;

import androidx.lifecycle.Observer;
import de.talnolor.data.GeoRect;

public final class GeoRectObserver<T> implements Observer<GeoRect> {
    public final OverlayContext overlayContext;

    @Override
    public void onChanged(GeoRect geoRect) {
        OverlayContext.dismissPopups(overlayContext);
    }

    public GeoRectObserver(OverlayContext overlayContext2) {
        overlayContext = overlayContext2;
    }
}
