/*
 * Maps GeoPoint values to and from a two-number object by converting through GeoPointSurrogate,
 * using GeoPointSurrogateDelegate in both directions. The descriptor is the delegate's, so the
 * encoded shape is the surrogate's.
 */
package geojson;

import de.talnolor.data.GeoPoint;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class GeoPointSerializer implements KSerializer {
    public static final GeoPointSerializer INSTANCE = new GeoPointSerializer();

    @Override
    public SerialDescriptor getDescriptor() {
        return GeoPointSerializer.descriptor;
    }

    @Override
    public Object deserialize(Decoder decoder) {
        // Decoding goes through the delegate, which works only with a JSON decoder.
        GeoPointSurrogate surrogate = (GeoPointSurrogate) decoder
                .decodeSerializableValue((KSerializer) GeoPointSurrogateDelegate.INSTANCE);
        return new GeoPoint(surrogate.latitude, surrogate.longitude);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        GeoPoint point = (GeoPoint) value;
        // The surrogate constructor takes longitude first, so longitude must be passed before
        // latitude here.
        GeoPointSurrogate surrogate1 = new GeoPointSurrogate(point.getLongitude(), point.getLatitude());
        GeoPointSurrogate surrogate = surrogate1;
        encoder.encodeSerializableValue((KSerializer) GeoPointSurrogateDelegate.INSTANCE, (Object) surrogate);
    }

    public static final SerialDescriptor descriptor;

    static {
        SerialDescriptor serialDescriptor = GeoPointSurrogateDelegate.INSTANCE.getDescriptor();
        descriptor = serialDescriptor;
    }

}
