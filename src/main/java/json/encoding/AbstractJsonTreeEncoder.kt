/*
 * Builds a JsonElement tree from the serialization framework's encoding calls: each tag is an
 * object key, and primitive values go through putElement into whatever node the subclass is
 * building. beginStructure opens a child encoder whose consumer files the finished child under the
 * current tag, or hands it to nodeConsumer when no tag is open, that is, at the root. For
 * polymorphic values, encodeSerializableValue looks up the concrete serializer and raises
 * writePolymorphicTag. The next beginStructure then writes the class discriminator into the new
 * child and clears the flag, so the flag must be set before serialize runs.
 */
package json.encoding

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.findPolymorphicSerializer
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlinx.serialization.internal.TaggedEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.InvalidFloatingPointEncoded
import kotlinx.serialization.json.internal.InvalidKeyKindException
import kotlinx.serialization.modules.SerializersModule

/**
 * Subclasses decide how putElement stores a keyed value and what currentElement returns; this
 * class only routes values and chooses child encoders.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal abstract class AbstractJsonTreeEncoder(
    final override val json: Json,
    val nodeConsumer: (JsonElement) -> Unit
) : TaggedEncoder<String>(), JsonEncoder {
    final override val serializersModule: SerializersModule
        get() = json.configuration.serializersModule
    /**
     * Captured once at construction; every check below reads this copy.
     */
    val configuration: JsonConfiguration = json.configuration

    /**
     * Consumed by the very next beginStructure, so only the structure of the concrete polymorphic
     * value gets a discriminator, not structures nested inside it.
     */
    var writePolymorphicTag = false

    abstract fun putElement(key: String, element: JsonElement)
    abstract fun currentElement(): JsonElement

    override fun encodeTaggedBoolean(tag: String, value: Boolean) = putElement(tag, JsonPrimitive(value))
    /**
     * The value is stored before the finiteness check, so the exception message built from
     * currentElement() already contains the offending NaN or infinity.
     */
    override fun encodeTaggedDouble(tag: String, value: Double) {
        putElement(tag, JsonPrimitive(value))
        if (!configuration.allowSpecialFloatingPointValues && !value.isFinite())
            throw InvalidFloatingPointEncoded(value, tag, currentElement().toString())
    }

    override fun encodeTaggedFloat(tag: String, value: Float) {
        putElement(tag, JsonPrimitive(value))
        if (!configuration.allowSpecialFloatingPointValues && !value.isFinite())
            throw InvalidFloatingPointEncoded(value, tag, currentElement().toString())
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        // The nested lambda reads currentTag when the child hands its finished node back, not when
        // the lambda is created.
        val consumer: (JsonElement) -> Unit = if (currentTagOrNull == null) {
            nodeConsumer
        } else {
            { node -> putElement(currentTag, node) }
        }
        // Last argument of JsonTreeEncoder: 0 encodes a single value, 1 an object, 2 a list
        val encoder = when (descriptor.kind) {
            StructureKind.LIST,
            is PolymorphicKind -> JsonTreeEncoder(json, consumer, 2)
            // Element 0 of a map descriptor describes the key, so a Map<String, Int> gets
            // JsonTreeMapEncoder, while a map with class-typed keys becomes a list encoder if
            // allowStructuredMapKeys is set and throws otherwise.
            StructureKind.MAP -> {
                val keyDescriptor = descriptor.getElementDescriptor(0)
                when (keyDescriptor.kind) {
                    is PrimitiveKind, SerialKind.ENUM -> JsonTreeMapEncoder(json, consumer)
                    else -> {
                        if (configuration.allowStructuredMapKeys) JsonTreeEncoder(json, consumer, 2)
                        else throw InvalidKeyKindException(keyDescriptor)
                    }
                }
            }
            else -> JsonTreeEncoder(json, consumer, 1)
        }
        // The discriminator is put into the child before any field, keyed by
        // configuration.classDiscriminator, with the descriptor's serialName as its value.
        if (writePolymorphicTag) {
            writePolymorphicTag = false
            encoder.putElement(configuration.classDiscriminator, JsonPrimitive(descriptor.serialName))
        }
        return encoder
    }

    /**
     * With no open tag there is no key to store under, so a root null goes straight to the
     * consumer.
     */
    override fun encodeNull() {
        currentTagOrNull?.let { tag ->
            putElement(tag, JsonNull)
        } ?: nodeConsumer(JsonNull)
    }

    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean =
        configuration.encodeDefaults

    override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) {
        // A primitive or enum value at the root is encoded on its own and handed straight to the consumer
        if (currentTagOrNull == null && (serializer.descriptor.kind is PrimitiveKind || serializer.descriptor.kind == SerialKind.ENUM)) {
            // A root primitive has no tag for putElement, so a separate single-value encoder holds
            // it and its one element is then passed to the consumer.
            val encoder = JsonTreeEncoder(json, nodeConsumer, 0)
            encoder.encodeSerializableValue(serializer, value)
            encoder.nodeConsumer(encoder.currentElement())
            return
        }
        // With array polymorphism on, the polymorphic serializer runs itself and no discriminator
        // is written here.
        if (serializer is AbstractPolymorphicSerializer<*> && !configuration.useArrayPolymorphism) {
            @Suppress("UNCHECKED_CAST")
            val casted = serializer as AbstractPolymorphicSerializer<Any>
            val actualSerializer = casted.findPolymorphicSerializer(this, value as Any)
            writePolymorphicTag = true
            actualSerializer.serialize(this, value)
        } else
        serializer.serialize(this, value)
    }

    /**
     * Routes a ready JsonElement through the same path as any other value, so tags, nesting and
     * the root case apply to it as well.
     */
    override fun encodeJsonElement(element: JsonElement) = encodeSerializableValue(JsonElementSerializer, element)
}
