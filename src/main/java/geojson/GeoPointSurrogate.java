/*
 * Holds a longitude and latitude pair in the serializable form that GeoPointSerializer converts
 * GeoPoint to and from. Its serializer writes the two doubles as elements in that order and
 * requires both when decoding. Decoding tracks each element with its own bit, and the seen-taking
 * constructor throws when either bit is missing.
 */
package geojson;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@Serializable
public final class GeoPointSurrogate {
    /**
     * Index 0 in the descriptor; it has no default, so it must be present when decoding.
     */
    public final double longitude;
    public final double latitude;

    public GeoPointSurrogate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Both bits must be set, so seen & 3 must equal 3. For example, an input with only longitude
     * gives seen = 1, and 1 & 3 = 1, so a missing-field exception for latitude is thrown;
     * Integer.MAX_VALUE passes.
     */
    public GeoPointSurrogate(int seen, double longitude, double latitude) {
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3,
                    GeoPointSurrogateSerializer.INSTANCE.getDescriptor());
            throw null;
        } else {
            this.longitude = longitude;
            this.latitude = latitude;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoPointSurrogate)) {
            return false;
        }
        GeoPointSurrogate other = (GeoPointSurrogate) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Double.compare(this.longitude, other.longitude) == 0
                && Double.compare(this.latitude, other.latitude) == 0;
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(longitude) + hash(latitude), which stays consistent with the
        // Double.compare equality above.
        return Double.hashCode(this.longitude) * 31 + Double.hashCode(this.latitude);
    }

    @Override
    public String toString() {
        return "GeoPointSurrogate(longitude=" + this.longitude + ", latitude=" + this.latitude + ")";
    }

    public static final class GeoPointSurrogateSerializer implements GeneratedSerializer {
        public static final GeoPointSurrogateSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        public GeoPointSurrogateSerializer() {
        }

        static {
            GeoPointSurrogate.GeoPointSurrogateSerializer serializer = new GeoPointSurrogate.GeoPointSurrogateSerializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.haconmap.api.geojson.GeoPointSurrogate", (GeneratedSerializer) serializer, 2);
            // Both elements are required (false), matching the mask 3 that the constructor checks.
            serialDescriptor.addElement("longitude", false);
            serialDescriptor.addElement("latitude", false);
            descriptor = (SerialDescriptor) serialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Both elements are plain doubles, in descriptor index order.
            KSerializer<?>[] serializers = new KSerializer[]{(KSerializer<?>) DoubleSerializer.INSTANCE, (KSerializer<?>) DoubleSerializer.INSTANCE};
            return serializers;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen = 0;
            // The zero values are only initial values; the constructor rejects the result if
            // either element was not read.
            double longitude = 0.0D;
            double latitude = 0.0D;
            // A non-sequential decoder may report the two keys in either order; each key is
            // recorded by its own bit.
            if (!input.decodeSequentially()) {
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }

                    if (index != 0) {
                        if (index != 1) {
                            // Unknown indexes throw rather than being skipped.
                            throw new UnknownFieldException(index);
                        }

                        latitude = input.decodeDoubleElement(descriptor, 1);
                        seen |= 2;
                    } else {
                        longitude = input.decodeDoubleElement(descriptor, 0);
                        seen |= 1;
                    }
                }
            } else {
                longitude = input.decodeDoubleElement(descriptor, 0);
                // Sequential decoders deliver both elements in descriptor order, so all bits are
                // set.
                latitude = input.decodeDoubleElement(descriptor, 1); seen = Integer.MAX_VALUE;
            }

            input.endStructure(descriptor);
            return new GeoPointSurrogate(seen, longitude, latitude);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            GeoPointSurrogate self = (GeoPointSurrogate)value;
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Both elements are always written, longitude at index 0 and then latitude at index 1,
            // with no default-skipping.
            output.encodeDoubleElement(descriptor, 0, self.longitude);
            output.encodeDoubleElement(descriptor, 1, self.latitude);
            output.endStructure(descriptor);
        }
    }
}
