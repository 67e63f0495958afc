/*
 * Abstract layer between GeoJson and the seven geometry types, so fields and lists can be typed as
 * any geometry but not as a feature; it declares no fields.
 */
package geojson;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

@Serializable
public abstract class Geometry extends GeoJson {

    public Geometry() {
        super(null);
    }

    public Geometry(int seen) {
        super(seen);
    }

    public static final void write$Self(Geometry self, CompositeEncoder output, SerialDescriptor serialDesc) {

    }


}
