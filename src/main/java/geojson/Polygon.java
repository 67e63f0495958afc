/*
 * Holds a polygon as a list of rings, each an ordered list of GeoPoint values, and maps it to and
 * from kotlinx.serialization formats. The nested $serializer describes a single required element,
 * "coordinates", encoded as a list of lists. deserialize marks seen elements in a bit mask and
 * hands it to the constructor, which throws if coordinates is absent. serialize calls
 * Geometry.write$Self first and then coordinates, and equality and hashing look only at
 * coordinates.
 */
package geojson;

import de.talnolor.data.GeoPoint;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import app.core.ListFormatter;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.UnknownFieldException;
import app.text.TextBuilders;

@Serializable
public final class Polygon extends Geometry {
    /**
     * Outer list holds rings and each inner list holds one ring's points. Kept as passed, with no
     * copy or null check.
     */
    public final List<List<GeoPoint>> coordinates;

    /**
     * Single shared serializer; its descriptor comes from the static block and serves both
     * directions and the constructor's missing-field error.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // Two nested list serializers over GeoPointSerializer give element 0 its list-of-lists
            // shape. deserialize and serialize repeat the same nesting and must be changed with
            // it.
            return new KSerializer[]{new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE))};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Not generic, so the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public java.lang.Object deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = $serializer.descriptor;
            // Every path that does not throw closes this structure with endStructure after the
            // branches.
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            java.lang.Object obj = null;
            // Bit 0 of this mask records that coordinates was read.
            int i2 = 0;
            if (!decodeSequentially) {
                while (true) {
                    // Returns the next element index present in the input, or -1 when none are
                    // left.
                    int decodeCollectionSize = beginStructure.decodeElementIndex(descriptor);
                    if (decodeCollectionSize == -1) {
                        break;
                    } else if (decodeCollectionSize == 0) {
                        // Passing the prior obj means a repeated key decodes against the earlier
                        // rings; the mask remains 1 either way.
                        obj = beginStructure.decodeSerializableElement(descriptor, 0, new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE)), obj);
                        i2 |= 1;
                    } else {
                        // Any index but 0 or -1 falls outside the descriptor and aborts.
                        throw new UnknownFieldException(decodeCollectionSize);
                    }
                }
            } else {
                obj = beginStructure.decodeSerializableElement(descriptor, 0, new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE)), null);
                // sequential decoding reads every element, so all fields count as seen
                i2 = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(descriptor);
            // Without a coordinates element, i2 is still 0 and construction throws.
            return new Polygon(i2, (List) obj);
        }

        @Override
        public void serialize(Encoder encoder, java.lang.Object value) {
            // A wrong class fails this cast before the null checks run.
            Polygon polygon = (Polygon) value;
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(polygon, "value");
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(polygon, "self");
            Intrinsics.checkNotNullParameter(beginStructure, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // Geometry's part is written first on the same structure, then the rings at index 0.
            Geometry.write$Self(polygon, beginStructure, descriptor);
            beginStructure.encodeSerializableElement(descriptor, 0, new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE)), polygon.coordinates);
            beginStructure.endStructure(descriptor);
        }

        static {
            // INSTANCE is already set, because static code runs in source order. The capacity of 1
            // matches the single addElement call.
            PluginGeneratedSerialDescriptor serialDescriptorBuilder = new PluginGeneratedSerialDescriptor("Polygon", INSTANCE, 1);
            // false makes "coordinates" non-optional.
            serialDescriptorBuilder.addElement("coordinates", false);
            descriptor = serialDescriptorBuilder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * The mask is passed up to Geometry by super(i), then bit 0 is tested here.
     */
    public Polygon(int i, List list) {
        super(i);
        // bit 0 marks that "coordinates" was present
        if (1 != (i & 1)) {
            // For example, mask 0 reaches this call and the descriptor supplies the missing
            // element's name; mask 1 does not.
            PluginExceptionsKt.throwMissingFieldException(i, 1, $serializer.INSTANCE.getDescriptor());
            // The call above never returns normally; this throw ensures the final field is
            // assigned on every path that completes.
            throw null;
        }
        this.coordinates = list;
    }

    @Override
    public String toString() {
        // ListFormatter.finish gets the prefix builder, the ring list and ")".
        return ListFormatter.finish(TextBuilders.from("Polygon(coordinates="), this.coordinates, ")");
    }

    @Override
    public int hashCode() {
        List list = this.coordinates;
        // Null gives 0. Otherwise nested List hashing depends on ring order and point order.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        // Same reference is equal. Otherwise only a Polygon whose coordinates are equal under
        // null-safe comparison matches, so a MultiLineString with the same lists is never equal.
        if (this != obj) {
            if (obj instanceof Polygon) {
                if (Intrinsics.areEqual(this.coordinates, ((Polygon) obj).coordinates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
