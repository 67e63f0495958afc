/*
 * Models a GeoJSON feature collection as a required list of Feature2 values, with a serializer
 * that reads and writes that list as its single element. Decoding records in a bitmask whether the
 * features element appeared, and the seen-taking constructor rejects the object when it did not.
 * Encoding always writes the list and hands each entry to Feature2's serializer.
 */
package geojson;

import app.core.ListFormatter;
import java.util.List;
import java.util.Objects;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@Serializable
public final class FeatureCollection extends GeoJson {
    /**
     * Can be null only when built through the public constructor, which stores the list as given;
     * the decoding path always supplies a decoded list.
     */
    public final List<Feature2> features;

    public FeatureCollection(List<Feature2> features) {
        super(null);
        this.features = features;
    }

    /**
     * Fails when bit 1 of seen is clear. For example, decoding {} leaves seen = 0, and 0 & 1 = 0,
     * so a missing-field exception naming features is raised; Integer.MAX_VALUE from the
     * sequential path passes.
     */
    public FeatureCollection(int seen, List features) {
        super(seen);

        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(
                seen, 1, FeatureCollectionSerializer.INSTANCE.getDescriptor());
            throw null;
        } else {
            this.features = features;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeatureCollection)) {
            return false;
        }
        FeatureCollection other = (FeatureCollection) o;
        // Equality is by list contents, so the order of the entries matters.
        return Objects.equals(this.features, other.features);
    }

    @Override
    public int hashCode() {
        return this.features != null ? this.features.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Passes a builder that already holds the prefix, the list and the closing parenthesis to
        // ListFormatter.format.
        return ListFormatter.format((new StringBuilder("FeatureCollection(features="))
                , this.features, ")");
    }

    public static final class FeatureCollectionSerializer implements GeneratedSerializer {
        public static final FeatureCollectionSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        public FeatureCollectionSerializer() {
        }

        static {
            FeatureCollectionSerializer serializer = new FeatureCollectionSerializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("FeatureCollection", serializer, 1);
            // false makes features required, which is what the constructor's bit check enforces.
            serialDescriptor.addElement("features", false);
            descriptor = (SerialDescriptor) serialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The list element serializer is Feature2's own serializer, not the GeoJson sealed
            // one, so list entries are decoded directly as features.
            return new KSerializer<?>[] { new ArrayListSerializer(Feature2.FeatureSerializer.INSTANCE) };
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            List features = null;
            int seen = 0;
            // Only index 0 exists; any other index from a non-sequential decoder throws.
            if (!input.decodeSequentially()) {
                while (true) {
                    int index;
                    if ((index = input.decodeElementIndex(descriptor)) == -1){
                        break;
                    }

                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }

                    features = input.decodeSerializableElement(
                        descriptor, 0,
                        new ArrayListSerializer(Feature2.FeatureSerializer.INSTANCE),
                        features
                    );
                    seen |= 1;
                }
            } else {
                // The sequential path reads the list with no previous value and marks all fields
                // present.
                features = (List) input.decodeSerializableElement(
                    descriptor,
                    0,
                    new ArrayListSerializer(Feature2.FeatureSerializer.INSTANCE),
                    null
                ); seen = Integer.MAX_VALUE;
            }

            input.endStructure(descriptor);
            return new FeatureCollection(seen, features);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            FeatureCollection value = (FeatureCollection) o;
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor) ;
            // The base write$Self body is empty, so the list written next is the whole output.
            FeatureCollection.write$Self(value, output, descriptor);
            // Written unconditionally, unlike Feature2's optional fields, because features has no
            // default.
            output.encodeSerializableElement(
                descriptor,
                0,
                new ArrayListSerializer(Feature2.FeatureSerializer.INSTANCE),
                value.features
            );
            output.endStructure(descriptor);
        }
    }
}
