package melnelio;

import de.talnolor.googlemap.component.GoogleMapComponent;

public final /* synthetic */ class MapListenerAdapter implements y2.c_2.b_2, y2.c_2.h_2, y2.c_2.i_2 {
    public final /* synthetic */ GoogleMapComponent component;

    /**
     * The int argument is not stored; only the component is kept.
     */
    public /* synthetic */ MapListenerAdapter(GoogleMapComponent googleMapComponent, int i) {
        this.component = googleMapComponent;
    }
}
