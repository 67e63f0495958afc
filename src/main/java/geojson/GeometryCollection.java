/*
 * Models a GeoJSON geometry collection: a required list of geometries whose entries may be any of
 * the seven geometry subclasses, including other collections. Its serializer encodes and decodes
 * the list through an ArrayListSerializer wrapped around a sealed Geometry serializer, so each
 * entry's concrete type is chosen from the encoded data. Decoding records in a bitmask whether the
 * geometries element appeared. The seen-taking constructor, which is the only constructor, throws
 * when that element did not appear.
 */
package geojson;

import app.core.ListFormatter;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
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
public final class GeometryCollection extends Geometry {
    /**
     * Non-null after decoding, because the constructor assigns it only when the required bit is
     * set and the list serializer returns a list.
     */
    public final List<Geometry> geometries;


    /**
     * The only constructor, so any direct caller must pass a seen value with bit 1 set. For
     * example, decoding {} leaves seen = 0, and 0 & 1 = 0, so a missing-field exception naming
     * geometries is thrown; the sequential path's Integer.MAX_VALUE passes.
     */
    public GeometryCollection(int seen, List geometries) {
        // Geometry and GeoJson ignore the bitmask.
        super(seen);
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, GeometryCollectionSerializer.INSTANCE.getDescriptor());
            throw null;
        } else {
            this.geometries = geometries;
        }

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeometryCollection)) {
            return false;
        }
        GeometryCollection other = (GeometryCollection) o;
        // List equality compares entries in order and reaches into nested collections through
        // their own equals.
        return Objects.equals(this.geometries, other.geometries);
    }


    @Override
    public int hashCode() {
        // Uses the list's hash, or 0 for a null list, which stays consistent with equals.
        return this.geometries != null ? this.geometries.hashCode() : 0;
    }


    @Override
    public String toString() {
        // Passes the prefix builder, the list and the closing parenthesis to ListFormatter.format.
        return ListFormatter.format((new StringBuilder("GeometryCollection(geometries=")), this.geometries, ")");
    }


    /**
     * Singleton serializer whose single descriptor element, index 0, is the geometries list. It is
     * also the seventh subtype in the sealed Geometry serializers, including the ones it builds
     * below, which is what lets collections nest.
     */
    public static final class GeometryCollectionSerializer implements GeneratedSerializer {
        public static final GeometryCollectionSerializer INSTANCE;
        public static final SerialDescriptor descriptor;


        public GeometryCollectionSerializer() {
        }


        static {
            // INSTANCE is assigned before the descriptor is built, because the descriptor is given
            // this serializer and childSerializers refers back to INSTANCE for nested collections.
            GeometryCollection.GeometryCollectionSerializer serializer = new GeometryCollection.GeometryCollectionSerializer();
            INSTANCE = serializer;
            // GeometryCollection is the name the sealed serializers use to identify this subtype,
            // and 1 is the element count.
            PluginGeneratedSerialDescriptor serialDescriptor =  new PluginGeneratedSerialDescriptor("GeometryCollection", (GeneratedSerializer) serializer, 1);
            // false makes geometries required, which matches the bit check in the constructor.
            serialDescriptor.addElement("geometries", false);
            descriptor = (SerialDescriptor) serialDescriptor;
        }


        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }


        @Override
        public KSerializer<?>[] childSerializers() {
            // Index 0 is a list of sealed Geometry values, and the descriptor takes its element
            // descriptor from it; the sealed serializer's class array and serializer array pair by
            // position.
            return new KSerializer<?>[] {
                    new ArrayListSerializer(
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
                                            Reflection.getOrCreateKotlinClass(GeometryCollection.class)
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
                            )
                            )
            };
        }


        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }


        @Override
        public Object deserialize(Decoder decoder) {
            // Opens the object with this descriptor. endStructure closes it before the constructor
            // runs, so a missing-field failure comes only after the whole object has been read.
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // Bit 1 is set once geometries has been read.
            int seen = 0;
            List geometries = null;
            // A non-sequential decoder, such as the JSON one, reports each key by index until it
            // returns -1.
            if (!input.decodeSequentially()) {
                while (true) {
                    int index;
                    // -1 means no elements remain in the object.
                    if ((index = input.decodeElementIndex(descriptor)) == -1){
                        break;
                    }

                    // Only index 0 exists, so any other index throws.
                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }

                    // The sealed serializer supplies each entry's concrete class; a nested
                    // collection is decoded by re-entering this method through INSTANCE.
                    geometries = input.decodeSerializableElement(
                            descriptor, 0, new ArrayListSerializer(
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
                                                    Reflection.getOrCreateKotlinClass(GeometryCollection.class)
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
                                    ))
                            ,geometries );
                    seen |= 1;
                }
            } else {
                // The sequential path reads the list in descriptor order with no previous value.
                geometries = (List) input.decodeSerializableElement(
                        descriptor, 0, new ArrayListSerializer(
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
                                                Reflection.getOrCreateKotlinClass(GeometryCollection.class)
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
                                ))
                        ,null);
                // All bits are set, so the constructor's required check passes.
                seen = Integer.MAX_VALUE;
            }

            input.endStructure(descriptor);
            return new GeometryCollection(seen, geometries);
        }


        @Override
        public void serialize(Encoder encoder, Object o) {
            // The cast throws ClassCastException if the value is anything other than a
            // GeometryCollection.
            GeometryCollection value = (GeometryCollection) o;
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The inherited Geometry write$Self body is empty, so the list written next is the
            // whole output.
            GeometryCollection.write$Self(value, output, descriptor);
            // Written unconditionally because geometries has no default. Each entry goes through
            // the sealed serializer, which identifies the entry's concrete subtype in the output
            // so that decoding can select it again.
            output.encodeSerializableElement(descriptor, 0,
                    new ArrayListSerializer(new SealedClassSerializer(
                            "de.talnolor.haconmap.api.geojson.Geometry",
                            Reflection.getOrCreateKotlinClass(Geometry.class),
                                    new KClass[] {
                                            Reflection.getOrCreateKotlinClass(Point.class),
                                            Reflection.getOrCreateKotlinClass(MultiPoint.class),
                                            Reflection.getOrCreateKotlinClass(LineString.class),
                                            Reflection.getOrCreateKotlinClass(MultiLineString.class),
                                            Reflection.getOrCreateKotlinClass(Polygon.class),
                                            Reflection.getOrCreateKotlinClass(MultiPolygon.class),
                                            Reflection.getOrCreateKotlinClass(GeometryCollection.class)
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
                            )
                            )
                    ,value.geometries);
            output.endStructure(descriptor);
        }
    }
}
