package app.json

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

/**
 * Fails at once when a serializer that needs the Json format gets a decoder of another format.
 */
internal fun Decoder.verifyJsonDecoder(): JsonDecoder =
    this as? JsonDecoder ?: throw IllegalStateException("Only the Json format is supported, but the decoder is ${this::class}")

/**
 * Fails at once when a serializer that needs the Json format gets an encoder of another format.
 */
internal fun Encoder.verifyJsonEncoder(): JsonEncoder =
    this as? JsonEncoder ?: throw IllegalStateException("Only the Json format is supported, but the encoder is ${this::class}")
