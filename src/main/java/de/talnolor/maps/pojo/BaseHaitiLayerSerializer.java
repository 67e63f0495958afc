/*
 * Chooses the concrete serializer for each BaseHaitiLayer from its JSON object's keys. It also
 * holds an id-to-layer map that HaitiLayerSerializer reads to resolve id-only entries.
 */
package de.talnolor.maps.pojo;

import kotlin.jvm.internal.Reflection;

import java.util.LinkedHashMap;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.JsonContentPolymorphicSerializer;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

public final class BaseHaitiLayerSerializer extends JsonContentPolymorphicSerializer<BaseHaitiLayer> {

    private BaseHaitiLayerSerializer() {
        super(Reflection.getOrCreateKotlinClass(BaseHaitiLayer.class));
    }

    public static final BaseHaitiLayerSerializer INSTANCE = new BaseHaitiLayerSerializer();
    /**
     * Static and returned as-is by getCommon, so every decode sees the same live map;
     * LinkedHashMap keeps insertion order.
     */
    private static final java.util.Map<String, BaseHaitiLayer> common = new LinkedHashMap<>();

    public final java.util.Map<String, BaseHaitiLayer> getCommon() {
        return common;
    }

    @Override
    public KSerializer selectDeserializer(JsonElement element) {
        // layers carrying an "enabled" flag are network layers
        JsonObject jObject = JsonElementKt.getJsonObject(element);
        // The element must be a JSON object. Only the key's presence counts, so "enabled": false
        // still selects the network serializer.
        if (jObject.containsKey("enabled")) {
            return NetworkHaitiLayer.Companion.serializer();
        }
        return HaitiLayer.Companion.serializer();
    }
}
