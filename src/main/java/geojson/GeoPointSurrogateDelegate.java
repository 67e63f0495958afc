/*
 * Wraps the surrogate serializer in a JSON transforming serializer that overrides no transforms,
 * so JSON elements pass through unchanged, but encoding and decoding through it require a JSON
 * format.
 */
package geojson;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.JsonTransformingSerializer;

public final class GeoPointSurrogateDelegate extends JsonTransformingSerializer<GeoPointSurrogate> {
    public static final GeoPointSurrogateDelegate INSTANCE;

    public GeoPointSurrogateDelegate() {
        super((KSerializer) GeoPointSurrogate.GeoPointSurrogateSerializer.INSTANCE);
    }

    static {
        GeoPointSurrogateDelegate delegate = new GeoPointSurrogateDelegate();
        INSTANCE = delegate;
    }
}
