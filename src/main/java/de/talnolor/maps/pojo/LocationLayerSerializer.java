/*
 * Converts LocationLayer values to and from a surrogate type for kotlinx.serialization, copying
 * the same ten fields in the same order both ways. When decoding, a surrogate that holds only an
 * id, and whose id is registered in the shared common map, returns that registered instance
 * instead of a new object. Callers therefore get shared layers by reference if they fill common
 * before decoding. The descriptor is taken from the surrogate's serializer, so the encoded shape
 * is the surrogate's.
 */
package de.talnolor.maps.pojo;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.Intrinsics;

public final class LocationLayerSerializer implements KSerializer<LocationLayer> {
    /**
     * Registry of predefined layers keyed by id. It starts empty and is filled only through the
     * live map that getCommon hands out. LinkedHashMap keeps insertion order for code that
     * iterates it.
     */
    private static final Map<String, LocationLayer> common;
    public static final LocationLayerSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        // Runs once at class load. The descriptor must describe the same surrogate serializer that
        // deserialize and serialize use.
        LocationLayerSerializer serializer = new LocationLayerSerializer();
        INSTANCE = serializer;
        common = new LinkedHashMap<>();
        descriptor = LocationLayerSurrogate.Companion.serializer().getDescriptor();
    }

    public final Map<String, LocationLayer> getCommon() {
        return common;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public LocationLayer deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        LocationLayerSurrogate surrogate = decoder.decodeSerializableValue(LocationLayerSurrogate.Companion.serializer());
        // A surrogate carrying only an id refers to a shared, predefined layer
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.getId())) {
            LocationLayer locationLayer = common.get(surrogate.getId());
            Intrinsics.checkNotNull(locationLayer);
            return locationLayer;
        } else {
            // Reached when the surrogate has more than an id, or when its id is not registered. An
            // id-only surrogate with an unknown id still decodes, into a new layer holding just
            // that id.
            return new LocationLayer(surrogate.getHaitiKey(), surrogate.getNameKey(), surrogate.getIconKey(), surrogate.getProductMask(), surrogate.getPoiCategory(), surrogate.getGeoFeature(), surrogate.getId(), surrogate.getFilterAttribute(), surrogate.getMinZoomlevel(), surrogate.getMaxZoomlevel());
        }
    }

    @Override
    public void serialize(Encoder encoder, LocationLayer locationLayer) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(locationLayer, "value");
        // The argument order must mirror the LocationLayer constructor call in deserialize, so
        // that a round trip keeps each field in place.
        LocationLayerSurrogate surrogate = new LocationLayerSurrogate(locationLayer.getHaitiKey(), locationLayer.getNameKey(), locationLayer.getIconKey(), locationLayer.getProductMask(), locationLayer.getPoiCategory(), locationLayer.getGeoFeature(), locationLayer.getId(), locationLayer.getFilterAttribute(), locationLayer.getMinZoomlevel(), locationLayer.getMaxZoomlevel());
        encoder.encodeSerializableValue(LocationLayerSurrogate.Companion.serializer(), surrogate);
    }
}
