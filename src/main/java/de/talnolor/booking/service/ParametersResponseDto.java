/*
 * Wraps a list of ParameterDto objects in a response and converts it through the nested
 * $serializer, which delegates each list element to ParameterDto's serializer. parameters is
 * registered as a required element, so decoding input without it fails in the mask constructor
 * with a missing-field exception. equals and hashCode rest entirely on the list, and toString
 * hands the list to ListFormatter.
 */
package de.talnolor.booking.service;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.UnknownFieldException;

import app.core.ListFormatter;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.text.TextBuilders;


@Serializable
public final class ParametersResponseDto {
    public static final Companion Companion = new Companion(null);
    /**
     * Required in the input but still nullable: an explicit null passes the mask check, because
     * the bit is set whenever the element is read.
     */
    public final List<ParameterDto> parameters;

    /**
     * Bit 1 of seen marks that parameters was read. If it is clear, throwMissingFieldException
     * reports the missing element against the descriptor and the assignment never happens.
     * Sequential decoding passes Integer.MAX_VALUE, which always passes the check.
     */
    public ParametersResponseDto(int seen, List parameters) {
        if (1 == (seen & 1)) {
            this.parameters = parameters;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParametersResponseDto)) {
            return false;
        }
        return Intrinsics.areEqual(this.parameters, ((ParametersResponseDto) obj).parameters);
    }

    /**
     * Equals the list's own hash, or 0 when the list is null, so it agrees with equals.
     */
    @Override // java.lang.Object
    public int hashCode() {
        List<ParameterDto> list = this.parameters;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override // java.lang.Object
    public String toString() {
        // ListFormatter.finish receives the builder, the list and the closing parenthesis, and its
        // result is returned.
        StringBuilder sb = TextBuilders.from("ParametersResponseDto(parameters=");
        return ListFormatter.finish(sb, this.parameters, ")");
    }

    public static final class $serializer implements GeneratedSerializer<ParametersResponseDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer $serializer = new $serializer();
            INSTANCE = $serializer;
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.ParametersResponseDto", $serializer, 1);
            // false makes parameters a required element, which is the rule the constructor's mask
            // check enforces.
            descriptor.addElement("parameters", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override // kotlinx.serialization.KSerializer
        public void serialize(Encoder encoder, ParametersResponseDto parametersResponseDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(parametersResponseDto, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(parametersResponseDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // Written unconditionally, even when null, because a required element has no default
            // to skip.
            output.encodeNullableSerializableElement(serialDescriptor, 0, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), parametersResponseDto.parameters);
            output.endStructure(serialDescriptor);
        }

        @Override // GeneratedSerializer
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override // kotlinx.serialization.KSerializer
        public ParametersResponseDto deserialize(Decoder decoder) {
            int seen;
            List result;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            List parameters = null;
            // Sequential formats supply the single element directly, so no index loop is needed.
            if (input.decodeSequentially()) {
                parameters = input.decodeNullableSerializableElement(serialDescriptor, 0, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), null);
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                boolean reading = true;
                // -1 ends the loop, index 0 reads the list and sets bit 1, and any other index
                // throws UnknownFieldException. If the loop ends without index 0, seen stays 0 and
                // the constructor rejects it.
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        parameters = input.decodeNullableSerializableElement(serialDescriptor, 0, new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE), parameters);
                        seen |= 1;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                // Both branches end the structure before building, so the decoder closes the
                // object before any missing-field exception can be raised.
                result = parameters;
                input.endStructure(serialDescriptor);
                return new ParametersResponseDto(seen, result);
            }
            result = parameters;
            input.endStructure(serialDescriptor);
            return new ParametersResponseDto(seen, result);
        }

        @Override // kotlinx.serialization.KSerializer
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override // GeneratedSerializer
        public KSerializer<?>[] childSerializers() {
            // A single entry for element 0, nullable to match the nullable encode and decode
            // calls.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(ParameterDto.$serializer.INSTANCE))};
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker accessibilityHelper) {
        }

        /**
         * Returns the same singleton as $serializer.INSTANCE.
         */
        public final KSerializer<ParametersResponseDto> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
