/*
 * Reads and writes LocationGroup values through LocationGroupSurrogate, with its own static
 * id-to-group map separate from the layer and feature maps. A decoded entry holding only a
 * registered id returns the stored group, so every such reference shares one object. Otherwise a
 * new group is built from the surrogate's url, location layer, id, geo-feature-request flag and
 * alternative provider.
 */
package de.talnolor.maps.pojo;

import java.util.LinkedHashMap;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer for [LocationGroup]. A surrogate holding only an id is resolved to the instance
 *     registered under that id in the [common] map.
 */

public final class LocationGroupSerializer implements KSerializer<de.talnolor.maps.pojo.LocationGroup> {

    public static final LocationGroupSerializer INSTANCE = new LocationGroupSerializer();

    /**
     * Static and returned as-is by getCommon, so entries any caller puts there are seen by every
     * later decode.
     */
    private static final java.util.Map<String, de.talnolor.maps.pojo.LocationGroup> common =
            new LinkedHashMap<>();

    public final java.util.Map<String, LocationGroup> getCommon() {
        return common;
    }

    private static final SerialDescriptor descriptor =
            LocationGroupSurrogate.Companion.serializer().getDescriptor();

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public de.talnolor.maps.pojo.LocationGroup deserialize(Decoder decoder) {

        de.talnolor.maps.pojo.LocationGroup locationGroup;

        LocationGroupSurrogate surrogate = decoder.decodeSerializableValue(LocationGroupSurrogate.Companion.serializer());
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.getId())) {
            locationGroup = common.get(surrogate.getId());
        }
        else {
            // Here the id is the third constructor argument, after url and location layer. Keep
            // this order in step with serialize.
            locationGroup = new LocationGroup(
                    surrogate.getUrl(),
                    surrogate.getLocationLayer(),
                    surrogate.getId(),
                    surrogate.getUseGeoFeatureRequest(),
                    surrogate.getAlternativeProvider());
        }


        return locationGroup;
    }

    @Override
    public void serialize(Encoder encoder, de.talnolor.maps.pojo.LocationGroup locationGroup) {
        LocationGroupSurrogate surrogate = new LocationGroupSurrogate(
                locationGroup.getUrl(),
                locationGroup.getLocationLayer(),
                locationGroup.getId(),
                locationGroup.getUseGeoFeatureRequest(),
                locationGroup.getAlternativeProvider());

        encoder.encodeSerializableValue(LocationGroupSurrogate.Companion.serializer(), surrogate);
    }
}
