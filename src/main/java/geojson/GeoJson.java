/*
 * Abstract root of the GeoJSON type hierarchy, with no fields of its own. Its static serializer()
 * builds a sealed-class serializer that dispatches among nine subclasses: seven geometry types
 * plus Feature2 and FeatureCollection.
 */
package geojson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

@Serializable
public abstract class GeoJson {
    public GeoJson() {
    }

    /**
     * Called by subclass no-argument constructors, which pass null; the marker is not used.
     */
    public GeoJson(DefaultConstructorMarker marker) {
    }

    /**
     * Called by subclass seen-taking constructors; the bitmask is ignored here because this class
     * declares no elements.
     */
    public GeoJson(int seen) {
    }

    /**
     * Empty because the base has no fields; subclass serializers call it before they write their
     * own elements.
     */
    public static final void write$Self(GeoJson self, CompositeEncoder output, SerialDescriptor serialDesc) {
    }

    public static final KSerializer<GeoJson> serializer() {
        // Creates a new serializer on each call. The class array and serializer array pair by
        // position, so a new subtype must be added to both at the same index.
        return new SealedClassSerializer("de.talnolor.haconmap.api.geojson.GeoJson"
                , Reflection.getOrCreateKotlinClass(GeoJson.class),
                new KClass[]{Reflection.getOrCreateKotlinClass(Point.class),
                        Reflection.getOrCreateKotlinClass(MultiPoint.class),
                        Reflection.getOrCreateKotlinClass(LineString.class),
                        Reflection.getOrCreateKotlinClass(MultiLineString.class),
                        Reflection.getOrCreateKotlinClass(Polygon.class),
                        Reflection.getOrCreateKotlinClass(MultiPolygon.class),
                        Reflection.getOrCreateKotlinClass(
                                GeometryCollection.class),
                        Reflection.getOrCreateKotlinClass(Feature2.class),
                        Reflection.getOrCreateKotlinClass(
                                FeatureCollection.class)},
                new KSerializer[]{(KSerializer) Point.$serializer.INSTANCE,
                        (KSerializer) MultiPoint.$serializer.INSTANCE,
                        (KSerializer) LineString.$serializer.INSTANCE,
                        (KSerializer) MultiLineString.$serializer.INSTANCE,
                        (KSerializer) Polygon.$serializer.INSTANCE,
                        (KSerializer) MultiPolygon.$serializer.INSTANCE,
                        (KSerializer) GeometryCollection.GeometryCollectionSerializer.INSTANCE,
                        (KSerializer) Feature2.FeatureSerializer.INSTANCE,
                        (KSerializer) FeatureCollection.FeatureCollectionSerializer.INSTANCE});
    }
}
