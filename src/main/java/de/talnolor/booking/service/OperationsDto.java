/*
 * Holds an optional list of OperationResponseDto values and converts it to and from
 * kotlinx.serialization formats. Encoding goes through $serializer.serialize, which writes the
 * single element "operations" only when it is non-null or the format asks for defaults. Decoding
 * goes through $serializer.deserialize, which records found elements in a bit mask and passes it
 * to the (int, List) constructor. Companion.serializer returns the one shared $serializer
 * instance, and equals, hashCode and toString depend only on the list.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import strings.Joiner;


import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class OperationsDto {
    public static final Companion Companion = new Companion(null);
    /**
     * Null when built with the no-argument constructor and when the element was absent during
     * decoding; equals and hashCode treat null as an ordinary value.
     */
    public final List<OperationResponseDto> operations;

    public OperationsDto() {
        this.operations = null;
    }

    /**
     * The shared instance describes the class with one optional element at index 0, so the index
     * checked while decoding and bit 1 in the mask both refer to "operations".
     */
    public static final class $serializer implements GeneratedSerializer<OperationsDto> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // The count 1 must match the number of addElement calls; true marks the element
            // optional, so a decoder may leave it out.
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OperationsDto", INSTANCE, 1);
            builder.addElement("operations", true);
            serialDesc = builder;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Position 0 here lines up with element index 0, and the list serializer is made
            // nullable because the field may hold null.
            return new KSerializer[] { BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(OperationResponseDto.$serializer.INSTANCE)) };
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OperationsDto value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // A null list is left out unless the format is set to encode defaults, so null and
            // absent read back the same way.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.operations, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer<>(OperationResponseDto.$serializer.INSTANCE), value.operations);
            }
            output.endStructure(descriptor);
        }

        @Override
        public OperationsDto deserialize(Decoder decoder) {
            int decodeElementIndex;
            int seen;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            List<OperationResponseDto> list = null;
            // When the decoder promises every element in order, the list is read once and all bits
            // of seen are set, so the constructor treats it as found.
            if (input.decodeSequentially()) {
                list = input.decodeNullableSerializableElement(descriptor, 0, BuiltinSerializersKt.ListSerializer(OperationResponseDto.$serializer.INSTANCE), null);
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                while (true) {
                    decodeElementIndex = input.decodeElementIndex(descriptor);
                    // -1 means no more elements; any index other than 0 is unknown to this
                    // descriptor and fails with UnknownFieldException.
                    if (decodeElementIndex != -1) {
                        if (decodeElementIndex != 0) {
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                        // Passing the current value lets a repeated element merge with what was
                        // read before; bit 1 records that index 0 was seen.
                        list = input.decodeNullableSerializableElement(descriptor, 0, BuiltinSerializersKt.ListSerializer(OperationResponseDto.$serializer.INSTANCE), list);
                        seen |= 1;
                    } else {
                        break;
                    }
                }
            }
            input.endStructure(descriptor);
            return new OperationsDto(seen, list);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<OperationsDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Used by the generated serializer; seen holds one bit per decoded field.
    public OperationsDto(int seen, List operations) {
        // The required-field mask is 0, so no element is required and this check does not throw.
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // If the element was never decoded, the field falls back to null, the same value the
        // no-argument constructor sets.
        if ((seen & 1) != 0) {
            this.operations = operations;
        } else {
            this.operations = null;
        }
    }

    @Override
    public int hashCode() {
        // Uses the list's own hash, or 0 for null, matching equals, which compares only the list.
        List<OperationResponseDto> list = this.operations;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OperationsDto) {
                OperationsDto operationsDto = (OperationsDto) other;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.operations, operationsDto.operations)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Builds the text from the prefix, the list and a closing parenthesis through Joiner.join.
        return Joiner.join(TextBuilders.from("OperationsDto(operations="), this.operations, ")");
    }
}
