/*
 * Reads and writes GeoFeature values through GeoFeatureSurrogate, keeping the surrogate's wire
 * format while callers get the real type. Decoding consults a static id-to-feature map, so
 * repeated references to one registered id all yield the same instance. Encoding copies id, query
 * and provider into the surrogate.
 */
package de.talnolor.maps.pojo;

import java.util.LinkedHashMap;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer for [GeoFeature]. A surrogate holding only an id is resolved to the instance
 *     registered under that id in the [common] map.
 */

public final class GeoFeatureSerializer implements KSerializer<GeoFeature> {

    public static final GeoFeatureSerializer INSTANCE = new GeoFeatureSerializer();

    private static final java.util.Map<String, GeoFeature> common =
            new LinkedHashMap<>();

    public final java.util.Map<String, GeoFeature> getCommon() {
        return common;
    }

    /**
     * Reusing the surrogate's descriptor makes the declared structure match what deserialize and
     * serialize actually read and write.
     */
    private static final SerialDescriptor descriptor =
            GeoFeatureSurrogate.Companion.serializer().getDescriptor();

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public GeoFeature deserialize(Decoder decoder) {

        GeoFeature geoFeature;

        GeoFeatureSurrogate surrogate = decoder.decodeSerializableValue(GeoFeatureSurrogate.Companion.serializer());
        // Both conditions must hold. A surrogate with more than an id, or with an unregistered id,
        // builds a fresh feature from its own fields, and that feature is not put into common
        // here.
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.getId())) {
            geoFeature = common.get(surrogate.getId());
        }
        else {
            geoFeature = new GeoFeature(
                surrogate.getId(),
                surrogate.getQuery(),
                surrogate.getProvider());
        }


        return geoFeature;
    }

    @Override
    public void serialize(Encoder encoder, GeoFeature geoFeature) {
        GeoFeatureSurrogate surrogate = new GeoFeatureSurrogate(
                geoFeature.getId(),
                geoFeature.getQuery(),
                geoFeature.getProvider());
        encoder.encodeSerializableValue(GeoFeatureSurrogate.Companion.serializer(), surrogate);
    }
}
