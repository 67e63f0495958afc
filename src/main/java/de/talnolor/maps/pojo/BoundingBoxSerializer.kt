package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encoded form of a [BoundingBox]; every field may be left out, so a box can be given by its
 * id alone.
 */
@Serializable
@SerialName("BoundingBox")
private data class BoundingBoxSurrogate(
    val id: String? = null,
    val minLatitude: Int? = null,
    val maxLatitude: Int? = null,
    val minLongitude: Int? = null,
    val maxLongitude: Int? = null
) {
    fun hasOnlyID() = !id.isNullOrEmpty() && minLatitude == null && maxLatitude == null &&
            minLongitude == null && maxLongitude == null
}

/**
 * Serializer for [BoundingBox]. A box given only by its id is the one registered under that id
 * in [common]; a missing coordinate reads as 0.
 */
object BoundingBoxSerializer : KSerializer<BoundingBox> {

    val common: MutableMap<String, BoundingBox> = LinkedHashMap()

    override val descriptor: SerialDescriptor = BoundingBoxSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): BoundingBox {
        val surrogate = decoder.decodeSerializableValue(BoundingBoxSurrogate.serializer())
        val id = surrogate.id
        if (surrogate.hasOnlyID() && id != null) {
            common[id]?.let { return it }
        }
        return BoundingBox(
            surrogate.minLatitude ?: 0,
            surrogate.maxLatitude ?: 0,
            surrogate.minLongitude ?: 0,
            surrogate.maxLongitude ?: 0,
            id
        )
    }

    override fun serialize(encoder: Encoder, value: BoundingBox) {
        encoder.encodeSerializableValue(
            BoundingBoxSurrogate.serializer(),
            BoundingBoxSurrogate(value.id, value.minLatitude, value.maxLatitude, value.minLongitude, value.maxLongitude)
        )
    }
}
