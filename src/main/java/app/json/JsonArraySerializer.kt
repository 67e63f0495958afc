/*
 * Serializes and deserializes JsonArray by delegating to a list serializer of JsonElement, after
 * first checking the encoder or decoder. Its descriptor reuses the List<JsonElement> descriptor
 * and changes only the serial name.
 */
package app.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

object JsonArraySerializer: KSerializer<JsonArray> {
    override val descriptor: SerialDescriptor get() = JsonArrayDescriptor

    override fun deserialize(decoder: Decoder): JsonArray {
        decoder.verifyJsonDecoder()
        return JsonArray(ListSerializer(JsonElement.serializer()).deserialize(decoder))
    }

    override fun serialize(encoder: Encoder, value: JsonArray) {
        encoder.verifyJsonEncoder()
        ListSerializer(JsonElement.serializer()).serialize(encoder, value)
    }

    @OptIn(SealedSerializationApi::class)
    private object JsonArrayDescriptor: SerialDescriptor by serializer<List<JsonElement>>().descriptor {
        /**
         * Replacing only the name keeps the list's element structure while letting the descriptor
         * be told apart from a plain List<JsonElement>.
         */
        override val serialName = "kotlinx.serialization.json.JsonArray"
    }
}
