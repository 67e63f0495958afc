/*
 * Holds a single GeoPoint and maps it to and from kotlinx.serialization formats. The nested
 * $serializer describes one required element, "coordinates", read and written directly by
 * GeoPointSerializer with no list around it. deserialize gathers a bit mask of elements seen, and
 * the constructor throws when coordinates is missing. serialize calls Geometry.write$Self before
 * coordinates, and equals and hashCode compare only coordinates.
 */
package geojson;

import de.talnolor.data.GeoPoint;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.UnknownFieldException;
import app.text.TextBuilders;

@Serializable
public final class Point extends Geometry {
    /**
     * A single point rather than a list; stored as passed, without a null check.
     */
    public final GeoPoint coordinates;

    /**
     * Shared instance whose static descriptor serves decoding, encoding and missing-field
     * reporting.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element 0 uses GeoPointSerializer directly, the same serializer deserialize and
            // serialize use.
            return new KSerializer[]{GeoPointSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Point has no type parameters, so there are no serializers to return.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public java.lang.Object deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = $serializer.descriptor;
            // Paired with endStructure after the branches on every path that completes.
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            java.lang.Object obj = null;
            // Bit 0 set means coordinates was decoded; the constructor checks it.
            int i2 = 0;
            if (!decodeSequentially) {
                while (true) {
                    // Gives the next element index in the input, or -1 when decoding is done.
                    int decodeCollectionSize = beginStructure.decodeElementIndex(descriptor);
                    if (decodeCollectionSize == -1) {
                        break;
                    } else if (decodeCollectionSize == 0) {
                        // The previous obj is passed so a second "coordinates" key decodes against
                        // the first; the mask stays 1.
                        obj = beginStructure.decodeSerializableElement(descriptor, 0, GeoPointSerializer.INSTANCE, obj);
                        i2 |= 1;
                    } else {
                        // Only index 0 belongs to this descriptor.
                        throw new UnknownFieldException(decodeCollectionSize);
                    }
                }
            } else {
                obj = beginStructure.decodeSerializableElement(descriptor, 0, GeoPointSerializer.INSTANCE, null);
                // sequential decoding reads every element, so all fields count as seen
                i2 = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(descriptor);
            // If coordinates never appeared, i2 is 0 and the constructor throws.
            return new Point(i2, (GeoPoint) obj);
        }

        @Override
        public void serialize(Encoder encoder, java.lang.Object value) {
            // The cast comes before the null checks, so a wrong class fails with
            // ClassCastException.
            Point point = (Point) value;
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(point, "value");
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(point, "self");
            Intrinsics.checkNotNullParameter(beginStructure, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // The Geometry part is written first, then the point at index 0.
            Geometry.write$Self(point, beginStructure, descriptor);
            beginStructure.encodeSerializableElement(descriptor, 0, GeoPointSerializer.INSTANCE, point.coordinates);
            beginStructure.endStructure(descriptor);
        }

        static {
            // Static initialisation runs in order, so INSTANCE is set before this descriptor
            // references it. The count of 1 matches the one element.
            PluginGeneratedSerialDescriptor serialDescriptorBuilder = new PluginGeneratedSerialDescriptor("Point", INSTANCE, 1);
            // false means the element is required when decoding.
            serialDescriptorBuilder.addElement("coordinates", false);
            descriptor = serialDescriptorBuilder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * The mask goes to Geometry through super(i) before this class tests its own bit.
     */
    public Point(int i, GeoPoint geoPoint) {
        super(i);
        // bit 0 marks that "coordinates" was present
        if (1 != (i & 1)) {
            // Masks 0 and 2 have bit 0 clear and hit this call; 1 and Integer.MAX_VALUE pass
            // straight on.
            PluginExceptionsKt.throwMissingFieldException(i, 1, $serializer.INSTANCE.getDescriptor());
            // The call above throws; this line only ends the path so the final field is definitely
            // assigned.
            throw null;
        }
        this.coordinates = geoPoint;
    }

    @Override
    public String toString() {
        // Appends the point to the prefix and closes it with ")".
        return TextBuilders.from("Point(coordinates=").append(this.coordinates).append(")").toString();
    }

    @Override
    public int hashCode() {
        GeoPoint geoPoint = this.coordinates;
        // Null coordinates hash to 0; otherwise the hash is the point's own, consistent with
        // equals.
        return geoPoint != null ? geoPoint.hashCode() : 0;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        // An identical reference is equal. Otherwise the other must be a Point with null-safe
        // equal coordinates, so two Points built from equal GeoPoints are equal.
        if (this != obj) {
            if (obj instanceof Point) {
                if (Intrinsics.areEqual(this.coordinates, ((Point) obj).coordinates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
