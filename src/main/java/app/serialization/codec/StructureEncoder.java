/*
 * Declares the writing counterpart of StructureDecoder: an encoder takes one structure's elements,
 * each addressed by a SerialDescriptor and an element index, through a typed method per primitive
 * kind and for strings. Nested values are written through a SerializationStrategy that accepts the
 * value's type or a supertype, and endStructure receives the descriptor when the structure is
 * finished.
 */
package app.serialization.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.SerializationStrategy;

public interface StructureEncoder {
    void encodeBooleanElement(SerialDescriptor descriptor, int index, boolean value);

    void encodeByteElement(SerialDescriptor descriptor, int index, byte value);

    void encodeShortElement(SerialDescriptor descriptor, int index, short value);

    void encodeIntElement(SerialDescriptor descriptor, int index, int value);

    void encodeLongElement(SerialDescriptor descriptor, int index, long value);

    void encodeFloatElement(SerialDescriptor descriptor, int index, float value);

    void encodeDoubleElement(SerialDescriptor descriptor, int index, double value);

    void encodeCharElement(SerialDescriptor descriptor, int index, char value);

    void encodeStringElement(SerialDescriptor descriptor, int index, String value);

    <T> void encodeSerializableElement(SerialDescriptor descriptor, int index, SerializationStrategy<? super T> serializer, T value);

    <T> void encodeNullableSerializableElement(SerialDescriptor descriptor, int index, SerializationStrategy<? super T> serializer, T value);

    void endStructure(SerialDescriptor descriptor);

    /**
     * Gives a yes or no answer for one element index of the descriptor; no default is supplied
     * here, so each implementation decides.
     */
    boolean shouldEncodeElementDefault(SerialDescriptor descriptor, int index);

}
