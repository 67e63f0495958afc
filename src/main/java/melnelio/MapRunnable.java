/*
 * Runnable that defers one of three map component routines, chosen by kind: 0 runs the destroy
 * step, 1 the map set-up step, and any other value the bounds adjustment. Each goes through a
 * static GoogleMapComponent helper that takes the component.
 */
package melnelio;

import de.talnolor.googlemap.component.GoogleMapComponent;

public final /* synthetic */ class MapRunnable implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ GoogleMapComponent component;

    public /* synthetic */ MapRunnable(GoogleMapComponent googleMapComponent, int i) {
        this.kind = i;
        this.component = googleMapComponent;
    }

    @Override
    public final void /* synthetic */ run() {
        switch (this.kind) {
            case 0:
                GoogleMapComponent.runOnDestroyLambda(this.component);
                return;
            case 1:
                GoogleMapComponent.runSetUpMapLambda(this.component);
                return;
            default:
                GoogleMapComponent.runAdjustBoundsLambda(this.component);
                return;
        }
    }
}
