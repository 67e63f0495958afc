/*
 * Runnable that applies a zoom limit to a map component later. Kind 0 passes the value to the
 * minimum-zoom helper, and any other kind passes it to the maximum-zoom helper. The float is fixed
 * at construction.
 */
package melnelio;

import de.talnolor.googlemap.component.GoogleMapComponent;

public final /* synthetic */ class MapFloatRunnable implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ GoogleMapComponent component;
    public final /* synthetic */ float value;

    public /* synthetic */ MapFloatRunnable(GoogleMapComponent googleMapComponent, float f, int i) {
        this.kind = i;
        this.component = googleMapComponent;
        this.value = f;
    }

    @Override
    public final void /* synthetic */ run() {
        switch (this.kind) {
            case 0:
                GoogleMapComponent.runSetMinZoomLambda(this.component, this.value);
                return;
            default:
                GoogleMapComponent.runSetMaxZoomLambda(this.component, this.value);
                return;
        }
    }
}
