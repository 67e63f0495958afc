/*
 * Converts MapMode values to and from a surrogate type for kotlinx.serialization by copying
 * nineteen fields one to one in a fixed order. Decoding first checks for a reference: a surrogate
 * carrying only an id that is present in the common map resolves to that stored MapMode instance.
 * Any other surrogate builds a new MapMode. Because the registry is static and returned as the
 * live map, every decode in the process sees the same predefined modes.
 */
package de.talnolor.maps.pojo;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.Intrinsics;

public final class MapModeSerializer implements KSerializer<MapMode> {
    /**
     * Predefined map modes keyed by id. It starts empty; entries added through getCommon are what
     * id-only surrogates resolve to.
     */
    private static final Map<String, MapMode> common;
    public static final MapModeSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        // Single instance exposed as INSTANCE; the descriptor comes from the surrogate's
        // serializer so encode and decode share one layout.
        MapModeSerializer mapModeSerializer = new MapModeSerializer();
        INSTANCE = mapModeSerializer;
        common = new LinkedHashMap<>();
        descriptor = MapModeSurrogate.Companion.serializer().getDescriptor();
    }

    public final Map<String, MapMode> getCommon() {
        return common;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public MapMode deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        MapModeSurrogate surrogate = decoder.decodeSerializableValue(MapModeSurrogate.Companion.serializer());
        // A surrogate carrying only an id refers to a shared, predefined map mode
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.getId())) {
            MapMode mapMode = common.get(surrogate.getId());
            // The containsKey check guarantees a mapping, so this fails fast only if a null value
            // was stored under that id.
            Intrinsics.checkNotNull(mapMode);
            return mapMode;
        } else {
            // Fresh object for full surrogates and for id-only surrogates with unknown ids; the
            // constructor argument order must stay in step with the surrogate built in serialize.
            return new MapMode(surrogate.getId(), surrogate.getNameKey(), surrogate.getName(), surrogate.getStyleUrl(), surrogate.getUrls(), surrogate.getRetinaUrls(), surrogate.getHosts(), surrogate.getSystemModeMap(), surrogate.getSystemModeSatellite(), surrogate.getSystemModeList(), surrogate.getNoticeKey(), surrogate.getNotice(), surrogate.getOfflineSupport(), surrogate.getBoundingBox(), surrogate.getBoundingBoxMax(), surrogate.getAlpha(), surrogate.getAvailableInStyle(), surrogate.getMinZoomlevel(), surrogate.getMaxZoomlevel());
        }
    }

    @Override
    public void serialize(Encoder encoder, MapMode mapMode) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(mapMode, "value");
        // Every MapMode is written in full through its surrogate, field for field, in the same
        // order used when decoding.
        MapModeSurrogate surrogate = new MapModeSurrogate(mapMode.getId(), mapMode.getNameKey(), mapMode.getName(), mapMode.getStyleUrl(), mapMode.getUrls(), mapMode.getRetinaUrls(), mapMode.getHosts(), mapMode.getSystemModeMap(), mapMode.getSystemModeSatellite(), mapMode.getSystemModeList(), mapMode.getNoticeKey(), mapMode.getNotice(), mapMode.getOfflineSupport(), mapMode.getBoundingBox(), mapMode.getBoundingBoxMax(), mapMode.getAlpha(), mapMode.getAvailableInStyle(), mapMode.getMinZoomlevel(), mapMode.getMaxZoomlevel());
        encoder.encodeSerializableValue(MapModeSurrogate.Companion.serializer(), surrogate);
    }
}
