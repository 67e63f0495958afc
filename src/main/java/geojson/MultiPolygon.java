/*
 * Holds a list of polygons, each a list of rings, with each ring a list of GeoPoint values, and
 * maps it to and from kotlinx.serialization formats. The nested $serializer describes one required
 * element, "coordinates", built from three nested list serializers. deserialize records seen
 * elements in a bit mask, and the constructor throws when coordinates is missing. serialize calls
 * Geometry.write$Self before coordinates, and equals and hashCode depend only on coordinates.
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
public final class MultiPolygon extends Geometry {
    /**
     * Three list levels: polygons, then each polygon's rings, then each ring's points. Stored as
     * received, without copy or null check.
     */
    public final List<List<List<GeoPoint>>> coordinates;

    /**
     * One shared serializer; its descriptor is created in the static block and used by decoding,
     * encoding and the constructor's error report.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element 0 needs three nested list serializers around GeoPointSerializer, one per
            // list level. deserialize and serialize repeat this exact nesting, and all must change
            // together.
            return new KSerializer[]{new ArrayListSerializer(new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE)))};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // With no type parameters, the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public java.lang.Object deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = $serializer.descriptor;
            // Closed by endStructure after the branches on every path that does not throw.
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            java.lang.Object obj = null;
            // Bit mask of elements read; bit 0 stands for coordinates.
            int i2 = 0;
            if (!decodeSequentially) {
                while (true) {
                    // Returns the next element index present in the input, or -1 once the input
                    // has no more.
                    int decodeCollectionSize = beginStructure.decodeElementIndex(descriptor);
                    if (decodeCollectionSize == -1) {
                        break;
                    } else if (decodeCollectionSize == 0) {
                        // Setting the bit before decoding has no visible effect if decoding fails,
                        // because the exception skips the constructor.
                        i2 |= 1;
                        // Reusing obj as the previous value lets a repeated key decode against the
                        // earlier nested lists.
                        obj = beginStructure.decodeSerializableElement(descriptor, 0, new ArrayListSerializer(new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE))), obj);
                    } else {
                        // Only index 0 is defined, so any other index stops decoding.
                        throw new UnknownFieldException(decodeCollectionSize);
                    }
                }
            } else {
                obj = beginStructure.decodeSerializableElement(descriptor, 0, new ArrayListSerializer(new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE))), null);
                // sequential decoding reads every element, so all fields count as seen
                i2 = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(descriptor);
            // Input without coordinates arrives here with i2 = 0, which the constructor rejects.
            return new MultiPolygon(i2, (List) obj);
        }

        @Override
        public void serialize(Encoder encoder, java.lang.Object value) {
            // Casting first means a value of another class fails with ClassCastException before
            // the null checks.
            MultiPolygon multiPolygon = (MultiPolygon) value;
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(multiPolygon, "value");
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(multiPolygon, "self");
            Intrinsics.checkNotNullParameter(beginStructure, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // Geometry.write$Self writes first on the same structure, then the nested coordinates
            // go out at index 0.
            Geometry.write$Self(multiPolygon, beginStructure, descriptor);
            beginStructure.encodeSerializableElement(descriptor, 0, new ArrayListSerializer(new ArrayListSerializer(new ArrayListSerializer(GeoPointSerializer.INSTANCE))), multiPolygon.coordinates);
            beginStructure.endStructure(descriptor);
        }

        static {
            // INSTANCE is already initialised because static code runs top to bottom. The element
            // count of 1 matches the single element.
            PluginGeneratedSerialDescriptor serialDescriptorBuilder = new PluginGeneratedSerialDescriptor("MultiPolygon", INSTANCE, 1);
            // false makes "coordinates" required.
            serialDescriptorBuilder.addElement("coordinates", false);
            descriptor = serialDescriptorBuilder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * super(i) hands the mask to Geometry first, then this class tests bit 0.
     */
    public MultiPolygon(int i, List list) {
        super(i);
        // bit 0 marks that "coordinates" was present
        if (1 != (i & 1)) {
            // Example: mask 0 reaches this call and the error names the missing element from the
            // descriptor; masks 1 and Integer.MAX_VALUE both have bit 0 set and skip it.
            PluginExceptionsKt.throwMissingFieldException(i, 1, $serializer.INSTANCE.getDescriptor());
            // Never reached normally, since the call above throws; it keeps the final field
            // definitely assigned for Java.
            throw null;
        }
        this.coordinates = list;
    }

    @Override
    public String toString() {
        // ListFormatter.finish receives the prefix builder, the three-level list and ")".
        return ListFormatter.finish(TextBuilders.from("MultiPolygon(coordinates="), this.coordinates, ")");
    }

    @Override
    public int hashCode() {
        List list = this.coordinates;
        // Null yields 0. Otherwise List hashing recurses through all three levels in order,
        // matching what equals compares.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        // An identical reference is equal. Otherwise only a MultiPolygon with null-safe equal
        // coordinates matches, so a Polygon whose rings are the same is never equal.
        if (this != obj) {
            if (obj instanceof MultiPolygon) {
                if (Intrinsics.areEqual(this.coordinates, ((MultiPolygon) obj).coordinates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
