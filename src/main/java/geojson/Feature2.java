/*
 * Models a GeoJSON feature that holds an optional geometry and an optional JSON properties object,
 * together with the serializer that maps it to and from that structure. Decoding records in a
 * bitmask which elements appeared and passes it to the seen-taking constructor, which sets any
 * absent field to null. Encoding writes each field only when it is non-null or when the encoder
 * asks for defaults. The geometry element goes through a sealed-class serializer over seven
 * geometry subclasses, so its concrete type is chosen from the encoded data. GeoJson's own sealed
 * serializer lists FeatureSerializer.INSTANCE, which is how a feature is reached polymorphically.
 */
package geojson;

import java.util.Objects;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@Serializable
public final class Feature2 extends GeoJson {
    /**
     * Null when the encoded feature had no geometry element or an explicit null; equality and
     * hashing treat null as an ordinary value.
     */
    public final Geometry geometry;
    /**
     * Kept as a raw JsonObject rather than as typed fields, so any set of members passes through
     * decoding and encoding as a JSON tree.
     */
    public final JsonObject properties;

    /**
     * Builds a feature with both fields null; super(null) passes a null marker to the base class.
     */
    public Feature2() {
        super(null);
        this.geometry = null;
        this.properties = null;
    }

    /**
     * Constructor that deserialize calls. Bit 1 of seen means geometry was present and bit 2 means
     * properties was present; an absent field becomes null. For example, seen = 2 keeps the
     * decoded properties and sets geometry to null, while the sequential path passes
     * Integer.MAX_VALUE, so both bits are set.
     */
    public Feature2(int seen, Geometry geometry, JsonObject properties) {
        super(seen);

        // Both descriptor elements are optional, so the required-field mask is 0 and no
        // combination of seen bits counts as missing.
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, FeatureSerializer.INSTANCE.getDescriptor());
            throw null;
        }

        if ((seen & 1) != 0) {
            this.geometry = geometry;
        } else {
            this.geometry = null;
        }

        if ((seen & 2) != 0) {
            this.properties = properties;
        } else {
            this.properties = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Feature2)) {
            return false;
        }
        Feature2 other = (Feature2) o;
        // Objects.equals lets two features with null geometry, or null properties, compare equal
        // on that field.
        return Objects.equals(this.geometry, other.geometry) && Objects.equals(this.properties, other.properties);
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as 31 * h(geometry) + h(properties), with 0 for null; for
        // example, both fields null gives 0.
        int result = (this.geometry != null ? this.geometry.hashCode() : 0) * 31;
        return result + (this.properties != null ? this.properties.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints the type as Feature, which matches the descriptor's serial name rather than the
        // Java class name.
        return "Feature(geometry=" + this.geometry + ", properties=" + this.properties + ")";
    }

    /**
     * Singleton serializer whose descriptor indices 0 (geometry) and 1 (properties) are the
     * contract shared by deserialize, serialize and childSerializers.
     */
    public static final class FeatureSerializer implements GeneratedSerializer {
        public static final FeatureSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        public FeatureSerializer() {
        }

        static {
            // INSTANCE is set before the descriptor is built because the descriptor receives this
            // serializer and later asks it for childSerializers.
            FeatureSerializer serializer = new FeatureSerializer();
            INSTANCE = serializer;
            // Feature is the name a sealed parent serializer uses to identify this subtype, and
            // the count 2 must match the addElement calls below.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("Feature", serializer, 2);
            // true marks the element optional, which is why a missing geometry or properties key
            // decodes to null instead of failing.
            serialDescriptor.addElement("geometry", true);
            serialDescriptor.addElement("properties", true);
            descriptor = (SerialDescriptor) serialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element serializers in descriptor index order: index 0 is a nullable sealed Geometry
            // serializer and index 1 is a nullable JsonObject serializer. The descriptor derives
            // its element descriptors from these.
            return new KSerializer<?>[] {
                BuiltinSerializersKt.getNullable(
                    new SealedClassSerializer(
                        "de.talnolor.haconmap.api.geojson.Geometry",
                        Reflection.getOrCreateKotlinClass(Geometry.class),
                        new KClass[] {
                            Reflection.getOrCreateKotlinClass(Point.class),
                            Reflection.getOrCreateKotlinClass(MultiPoint.class),
                            Reflection.getOrCreateKotlinClass(LineString.class),
                            Reflection.getOrCreateKotlinClass(MultiLineString.class),
                            Reflection.getOrCreateKotlinClass(Polygon.class),
                            Reflection.getOrCreateKotlinClass(MultiPolygon.class),
                            Reflection.getOrCreateKotlinClass(
                                GeometryCollection.class)
                        },
                        new KSerializer[] {
                            Point.$serializer.INSTANCE,
                            MultiPoint.$serializer.INSTANCE,
                            LineString.$serializer.INSTANCE,
                            MultiLineString.$serializer.INSTANCE,
                            Polygon.$serializer.INSTANCE,
                            MultiPolygon.$serializer.INSTANCE,
                            GeometryCollection.GeometryCollectionSerializer.INSTANCE }
                    )
                ),
                BuiltinSerializersKt.getNullable(JsonObjectSerializer.INSTANCE)
            };
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            // Opens the object; endStructure must be called on the same decoder before the result
            // is built.
            CompositeDecoder input = decoder.beginStructure(descriptor);
            Geometry geometry = null;
            // Bitmask of the elements actually read: bit 1 for geometry, bit 2 for properties.
            int seen = 0;
            JsonObject properties = null;
            // Non-sequential decoders such as the JSON one report elements by index in input
            // order, so keys may come in any order; a sequential decoder reads them in descriptor
            // order instead.
            if (!input.decodeSequentially()) {
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 signals that no elements remain in the object.
                    if (index == -1)
                        break;
                    if (index != 0) {
                        // Any index other than 0 or 1 is rejected rather than skipped.
                        if (index != 1)
                            throw new UnknownFieldException(index);
                        properties = input.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            (KSerializer) JsonObjectSerializer.INSTANCE,
                            properties
                        );
                        // Setting bit 2 is what keeps properties in the constructor; an explicit
                        // null value also sets it.
                        seen |= 2;
                    } else {
                        // The sealed serializer picks the concrete geometry class from the encoded
                        // data and fails for any type outside the seven listed; its class array
                        // and serializer array pair by position.
                        geometry = input.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            new SealedClassSerializer(
                                "de.talnolor.haconmap.api.geojson.Geometry"
                                , Reflection.getOrCreateKotlinClass(Geometry.class),
                                new KClass[] {
                                    Reflection.getOrCreateKotlinClass(Point.class),
                                    Reflection.getOrCreateKotlinClass(MultiPoint.class),
                                    Reflection.getOrCreateKotlinClass(LineString.class),
                                    Reflection.getOrCreateKotlinClass(MultiLineString.class),
                                    Reflection.getOrCreateKotlinClass(Polygon.class),
                                    Reflection.getOrCreateKotlinClass(MultiPolygon.class),
                                    Reflection.getOrCreateKotlinClass(
                                        GeometryCollection.class)
                                },
                                new KSerializer[] {
                                    Point.$serializer.INSTANCE,
                                    MultiPoint.$serializer.INSTANCE,
                                    LineString.$serializer.INSTANCE,
                                    MultiLineString.$serializer.INSTANCE,
                                    Polygon.$serializer.INSTANCE,
                                    MultiPolygon.$serializer.INSTANCE,
                                    GeometryCollection.GeometryCollectionSerializer.INSTANCE
                                }
                            ),
                            geometry
                        );
                        seen |= 1;
                    }
                }
            } else {
                // The sequential path reads both elements in descriptor order with no previous
                // value.
                geometry = (Geometry) input.decodeNullableSerializableElement(
                    descriptor,
                    0,
                    new SealedClassSerializer(
                        "de.talnolor.haconmap.api.geojson.Geometry",
                        Reflection.getOrCreateKotlinClass(Geometry.class),
                        new KClass[] {
                            Reflection.getOrCreateKotlinClass(Point.class),
                            Reflection.getOrCreateKotlinClass(MultiPoint.class),
                            Reflection.getOrCreateKotlinClass(LineString.class),
                            Reflection.getOrCreateKotlinClass(MultiLineString.class),
                            Reflection.getOrCreateKotlinClass(Polygon.class),
                            Reflection.getOrCreateKotlinClass(MultiPolygon.class),
                            Reflection.getOrCreateKotlinClass(
                                GeometryCollection.class)
                        },
                        new KSerializer[] {
                            Point.$serializer.INSTANCE,
                            MultiPoint.$serializer.INSTANCE,
                            LineString.$serializer.INSTANCE,
                            MultiLineString.$serializer.INSTANCE,
                            Polygon.$serializer.INSTANCE,
                            MultiPolygon.$serializer.INSTANCE,
                            GeometryCollection.GeometryCollectionSerializer.INSTANCE
                        }
                    ),
                    null
                );
                properties = input.decodeNullableSerializableElement(descriptor, 1, JsonObjectSerializer.INSTANCE, null);
                // All bits are set, so every field counts as present in the constructor.
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            return new Feature2(seen, geometry, properties);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            Feature2 value = (Feature2) o;
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The inherited base write$Self has an empty body, so nothing is written here and the
            // two element writes below produce all the fields.
            Feature2.write$Self(value, output, descriptor);
            // A null geometry is omitted unless the encoder's configuration asks for default
            // values to be written; when it is written, null goes out as an explicit null.
            if (value.geometry != null
                || output.shouldEncodeElementDefault(descriptor, 0))
                output.encodeNullableSerializableElement(
                    descriptor,
                    0,
                    new SealedClassSerializer(
                        "de.talnolor.haconmap.api.geojson.Geometry",
                        Reflection.getOrCreateKotlinClass(Geometry.class),
                        new KClass[] {
                            Reflection.getOrCreateKotlinClass(Point.class),
                            Reflection.getOrCreateKotlinClass(MultiPoint.class),
                            Reflection.getOrCreateKotlinClass(LineString.class),
                            Reflection.getOrCreateKotlinClass(MultiLineString.class),
                            Reflection.getOrCreateKotlinClass(Polygon.class),
                            Reflection.getOrCreateKotlinClass(MultiPolygon.class),
                            Reflection.getOrCreateKotlinClass(
                                GeometryCollection.class)
                        },
                        new KSerializer[] {
                            Point.$serializer.INSTANCE,
                            MultiPoint.$serializer.INSTANCE,
                            LineString.$serializer.INSTANCE,
                            MultiLineString.$serializer.INSTANCE,
                            Polygon.$serializer.INSTANCE,
                            MultiPolygon.$serializer.INSTANCE,
                            GeometryCollection.GeometryCollectionSerializer.INSTANCE
                        }
                    ),
                    value.geometry
                );
            // Properties follow the same rule. For example, a feature with null geometry and
            // non-null properties encodes only the properties element under default settings.
            if (value.properties != null
                || output.shouldEncodeElementDefault(descriptor, 1))
                output.encodeNullableSerializableElement(descriptor, 1, JsonObjectSerializer.INSTANCE, value.properties);
            output.endStructure(descriptor);
        }
    }
}
