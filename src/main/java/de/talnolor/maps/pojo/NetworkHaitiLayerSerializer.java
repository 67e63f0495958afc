/*
 * Converts NetworkHaitiLayer values to and from a surrogate for kotlinx.serialization. It has no
 * registry of its own: id-only references are looked up in the common map of
 * BaseHaitiLayerSerializer, so network layers and other layer kinds share one id space. Otherwise
 * a new NetworkHaitiLayer is built from the twelve surrogate fields, and serialize writes the same
 * twelve fields back. The single instance and its descriptor are created in the static block at
 * the end of the class.
 */
package de.talnolor.maps.pojo;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkHaitiLayerSerializer implements KSerializer<NetworkHaitiLayer> {
    public static final NetworkHaitiLayerSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    /**
     * Private, so INSTANCE is the only object of this type.
     */
    private NetworkHaitiLayerSerializer() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public NetworkHaitiLayer deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        NetworkHaitiLayerSurrogate surrogate = decoder.decodeSerializableValue(NetworkHaitiLayerSurrogate.Companion.serializer());
        // A surrogate carrying only an id refers to a shared layer registered with the base serializer
        if (surrogate.hasOnlyID() && BaseHaitiLayerSerializer.INSTANCE.getCommon().containsKey(surrogate.getId())) {
            // The shared map can hold other layer kinds, so the entry registered under this id
            // must be a NetworkHaitiLayer or the cast below throws.
            Object haitiLayer = BaseHaitiLayerSerializer.INSTANCE.getCommon().get(surrogate.getId());
            Intrinsics.checkNotNull(haitiLayer);
            return (NetworkHaitiLayer) haitiLayer;
        }
        // Full surrogate, or an id not in the shared map: build a new layer from the decoded
        // fields.
        return new NetworkHaitiLayer(surrogate.getEnabled(), surrogate.getId(), surrogate.getUrl(), surrogate.getRetinaUrl(), surrogate.getHosts(), surrogate.getOnlyOnline(), surrogate.getBoundingBox(), surrogate.getBoundingBoxMax(), surrogate.getNotice(), surrogate.getAlpha(), surrogate.getMinZoomlevel(), surrogate.getMaxZoomlevel());
    }

    @Override
    public void serialize(Encoder encoder, NetworkHaitiLayer networkHaitiLayer) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(networkHaitiLayer, "value");
        // The field order matches the constructor call in deserialize, keeping a round trip
        // lossless.
        NetworkHaitiLayerSurrogate surrogate = new NetworkHaitiLayerSurrogate(networkHaitiLayer.getEnabled(), networkHaitiLayer.getId(), networkHaitiLayer.getUrl(), networkHaitiLayer.getRetinaUrl(), networkHaitiLayer.getHosts(), networkHaitiLayer.getOnlyOnline(), networkHaitiLayer.getBoundingBox(), networkHaitiLayer.getBoundingBoxMax(), networkHaitiLayer.getNotice(), networkHaitiLayer.getAlpha(), networkHaitiLayer.getMinZoomlevel(), networkHaitiLayer.getMaxZoomlevel());
        encoder.encodeSerializableValue(NetworkHaitiLayerSurrogate.Companion.serializer(), surrogate);
    }

    static {
        // Placed after the methods, but static initialisation still runs before any instance use;
        // the descriptor is the surrogate's.
        NetworkHaitiLayerSerializer serializer = new NetworkHaitiLayerSerializer();
        INSTANCE = serializer;
        descriptor = NetworkHaitiLayerSurrogate.Companion.serializer().getDescriptor();
    }
}
