/*
 * Reads and writes HaitiLayer values through HaitiLayerSurrogate. On decoding, an entry holding
 * only an id is resolved against the id map owned by BaseHaitiLayerSerializer, so one layer object
 * can be referenced from several places. Any other entry is rebuilt field by field. Encoding
 * copies all eleven fields into the surrogate.
 */
package de.talnolor.maps.pojo;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer for [HaitiLayer]. A surrogate holding only an id is resolved to the instance
 *     registered under that id in the common map of [BaseHaitiLayerSerializer].
 */

public final class HaitiLayerSerializer implements KSerializer<HaitiLayer> {

    /**
     * Private constructor, so INSTANCE is the only serializer object.
     */
    private HaitiLayerSerializer() {
    }

    public static final HaitiLayerSerializer INSTANCE = new HaitiLayerSerializer();

    private static final SerialDescriptor descriptor =
            HaitiLayerSurrogate.Companion.serializer().getDescriptor();

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public HaitiLayer deserialize(Decoder decoder) {

        HaitiLayer haitiLayer;

        HaitiLayerSurrogate surrogate = decoder.decodeSerializableValue(HaitiLayerSurrogate.Companion.serializer());
        // The lookup uses the map owned by BaseHaitiLayerSerializer; this class keeps no map of
        // its own.
        if (surrogate.hasOnlyID() && BaseHaitiLayerSerializer.INSTANCE.getCommon().containsKey(surrogate.getId())) {
            java.util.Map<String, BaseHaitiLayer> common = BaseHaitiLayerSerializer.INSTANCE.getCommon();
            BaseHaitiLayer baseHaitiLayer = common.get(surrogate.getId());
            // Precondition: the layer registered under this id must be a HaitiLayer. If another
            // BaseHaitiLayer subclass, such as NetworkHaitiLayer, sits under that id, the cast
            // throws ClassCastException.
            haitiLayer = (HaitiLayer) baseHaitiLayer;
        }
        else {
            // Arguments follow the same order that serialize uses when building the surrogate,
            // keeping both directions symmetrical.
            haitiLayer = new HaitiLayer(surrogate.getId(),
                    surrogate.getUrl(),
                    surrogate.getRetinaUrl(),
                    surrogate.getHosts(),
                    surrogate.getOnlyOnline(),
                    surrogate.getBoundingBox(),
                    surrogate.getBoundingBoxMax(),
                    surrogate.getNotice(),
                    surrogate.getAlpha(),
                    surrogate.getMinZoomlevel(),
                    surrogate.getMaxZoomlevel());
        }


        return haitiLayer;
    }

    @Override
    public void serialize(Encoder encoder, HaitiLayer haitiLayer) {
        HaitiLayerSurrogate surrogate = new HaitiLayerSurrogate(haitiLayer.getId(),
                haitiLayer.getUrl(),
                haitiLayer.getRetinaUrl(),
                haitiLayer.getHosts(),
                haitiLayer.getOnlyOnline(),
                haitiLayer.getBoundingBox(),
                haitiLayer.getBoundingBoxMax(),
                haitiLayer.getNotice(),
                haitiLayer.getAlpha(),
                haitiLayer.getMinZoomlevel(),
                haitiLayer.getMaxZoomlevel());

        encoder.encodeSerializableValue(HaitiLayerSurrogate.Companion.serializer(), surrogate);
    }
}
