/*
 * Declares the reading side of structured deserialization: a decoder hands out one structure's
 * elements, each addressed by a SerialDescriptor and an element index. There is one typed method
 * per primitive kind and for strings, while nested values go through a DeserializationStrategy
 * together with an optional previous value. endStructure takes the same descriptor once the
 * structure is done, and the nested DecoderDefaults class holds static fallbacks that
 * implementations can call.
 */
package app.serialization.codec;

import kotlinx.serialization.modules.SerializersModule;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.DeserializationStrategy;

public interface StructureDecoder {

    SerializersModule getSerializersModule();

    void endStructure(SerialDescriptor descriptor);

    boolean decodeBooleanElement(SerialDescriptor descriptor, int index);

    byte decodeByteElement(SerialDescriptor descriptor, int index);

    short decodeShortElement(SerialDescriptor descriptor, int index);

    int decodeIntElement(SerialDescriptor descriptor, int index);

    long decodeLongElement(SerialDescriptor descriptor, int index);

    float decodeFloatElement(SerialDescriptor descriptor, int index);

    double decodeDoubleElement(SerialDescriptor descriptor, int index);

    char decodeCharElement(SerialDescriptor descriptor, int index);

    <T> T decodeSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy<T> deserializer, T previousValue);

    <T> T decodeNullableSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy<T> deserializer, T previousValue);

    boolean decodeSequentially();

    int decodeCollectionSize(SerialDescriptor descriptor);

    int decodeElementIndex(SerialDescriptor descriptor);

    String decodeStringElement(SerialDescriptor descriptor, int index);

    public final class DecoderDefaults {

        /**
         * Ignores the descriptor and returns -1 for every input, so a caller relying on this
         * default never learns a collection size up front.
         */
        public static int decodeCollectionSize(SerialDescriptor descriptor){
            return -1;
        }

        // the given previous value, mask and handler are ignored; decodes without a previous value
        public static Object decodeSerializableElement(StructureDecoder decoder, SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue, int mask, Object handler){
            // Forwards the descriptor, index and deserializer unchanged to the decoder's
            // four-argument overload. The raw DeserializationStrategy makes this an unchecked
            // call, and whatever that implementation returns comes back as a plain Object.
            return decoder.decodeSerializableElement(descriptor, index, deserializer, null);
        }

    }

}
