/*
 * Holds a line as an ordered list of GeoPoint values and maps it to and from kotlinx.serialization
 * formats. The nested $serializer describes one required element, "coordinates". deserialize
 * records which elements it read in a bit mask and passes that mask with the decoded list to the
 * constructor, which throws when coordinates never arrived. serialize calls Geometry.write$Self on
 * the open structure before writing coordinates. equals and hashCode consider coordinates alone.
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
public final class LineString extends Geometry {
    /**
     * Stored exactly as passed to the constructor, with no copy and no null check, so hashCode and
     * equals both allow for null.
     */
    public final List<GeoPoint> coordinates;

    /**
     * One shared instance; the descriptor built in the static block is used by both directions and
     * by the constructor's missing-field report.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per descriptor element, in element order: index 0 is coordinates, a
            // list whose items go through GeoPointSerializer. It must match the list serializer
            // used in deserialize and serialize.
            return new KSerializer[]{new ArrayListSerializer<>(GeoPointSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class takes no type parameters, so there is nothing to supply.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public java.lang.Object deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = $serializer.descriptor;
            // Every path that does not throw reaches endStructure below, which closes this
            // structure.
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            java.lang.Object obj = null;
            // Mask of elements read, with bit 0 for coordinates; the constructor checks it.
            int i2 = 0;
            if (!decodeSequentially) {
                while (true) {
                    // The format chooses the order: each call returns the index of the next
                    // element present in the input, or -1 once there are none.
                    int decodeCollectionSize = beginStructure.decodeElementIndex(descriptor);
                    if (decodeCollectionSize == -1) {
                        break;
                    } else if (decodeCollectionSize == 0) {
                        // Passing the earlier obj means a repeated "coordinates" key decodes
                        // against the previous value instead of null; the bit is only ORed, so i2
                        // stays 1.
                        obj = beginStructure.decodeSerializableElement(descriptor, 0, new ArrayListSerializer(GeoPointSerializer.INSTANCE), obj);
                        i2 |= 1;
                    } else {
                        // Any index other than 0 or -1 lies outside the one-element descriptor and
                        // aborts decoding.
                        throw new UnknownFieldException(decodeCollectionSize);
                    }
                }
            } else {
                obj = beginStructure.decodeSerializableElement(descriptor, 0, new ArrayListSerializer(GeoPointSerializer.INSTANCE), null);
                // sequential decoding reads every element, so all fields count as seen
                i2 = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(descriptor);
            // An input with no coordinates leaves i2 at 0, and the constructor throws because 0 &
            // 1 = 0.
            return new LineString(i2, (List) obj);
        }

        @Override
        public void serialize(Encoder encoder, java.lang.Object value) {
            // The cast runs before the null checks, so a value of another class fails with
            // ClassCastException.
            LineString lineString = (LineString) value;
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(lineString, "value");
            SerialDescriptor descriptor = $serializer.descriptor;
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            Intrinsics.checkNotNullParameter(lineString, "self");
            Intrinsics.checkNotNullParameter(beginStructure, "output");
            Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // Writes the Geometry part first on the same structure, then coordinates at index 0,
            // keeping the descriptor's element order.
            Geometry.write$Self(lineString, beginStructure, descriptor);
            beginStructure.encodeSerializableElement(descriptor, 0, new ArrayListSerializer(GeoPointSerializer.INSTANCE), lineString.coordinates);
            beginStructure.endStructure(descriptor);
        }

        static {
            // Static initialisers run in source order, so INSTANCE is already set when passed
            // here. The element count of 1 matches the single addElement call.
            PluginGeneratedSerialDescriptor serialDescriptorBuilder = new PluginGeneratedSerialDescriptor("LineString", INSTANCE, 1);
            // false marks the element as not optional, which makes it required when decoding.
            serialDescriptorBuilder.addElement("coordinates", false);
            descriptor = serialDescriptorBuilder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * i is the mask from deserialize; super(i) hands it to Geometry before this class checks its
     * own bit.
     */
    public LineString(int i, List list) {
        super(i);
        // bit 0 marks that "coordinates" was present
        if (1 != (i & 1)) {
            // Masks 1 and Integer.MAX_VALUE both have bit 0 set and pass; masks 0 and 2 have it
            // clear and land here, where the descriptor names the missing element.
            PluginExceptionsKt.throwMissingFieldException(i, 1, $serializer.INSTANCE.getDescriptor());
            // The call above never returns normally; this throw ends the path so Java's
            // definite-assignment rule for the final field holds.
            throw null;
        }
        this.coordinates = list;
    }

    @Override
    public String toString() {
        // Hands the prefix builder, the list and ")" to ListFormatter.finish to produce the text.
        return ListFormatter.finish(TextBuilders.from("LineString(coordinates="), this.coordinates, ")");
    }

    @Override
    public int hashCode() {
        List list = this.coordinates;
        // A null list hashes to 0. Otherwise the List contract combines element hashes in order,
        // so equal lists give equal hashes, as equals requires.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        // Identity short-circuits. Otherwise only another LineString whose coordinates are equal
        // under null-safe comparison matches, so a MultiPoint holding the same points is never
        // equal.
        if (this != obj) {
            if (obj instanceof LineString) {
                if (Intrinsics.areEqual(this.coordinates, ((LineString) obj).coordinates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
