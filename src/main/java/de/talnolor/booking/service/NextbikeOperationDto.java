/*
 * Holds a nextbike operation, an operation id plus optional parameters, and converts it through
 * kotlinx.serialization. The nested $serializer first writes the OperationDto part via
 * OperationDto.writeSelf, then operation as element 0 and parameters as element 1. It leaves
 * parameters out when that field is null, unless the encoder asks for defaults. Reading collects
 * the elements into a bit mask that the seen constructor checks: operation is required and
 * parameters falls back to null. getOperationId exposes operation to code that works with
 * OperationDto.
 */
package de.talnolor.booking.service;

import java.util.Objects;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class NextbikeOperationDto extends OperationDto {
    public static final Companion Companion = new Companion();
    public final String operation;
    public final MSPOperationParameters parameters;

    /**
     * Used by the serializer; the bits of {@code seen} mark the decoded properties.
     */
    public NextbikeOperationDto(int seen, String operation, MSPOperationParameters parameters) {
        super(seen);
        // Only bit 1 (operation) is required: seen = 2, parameters alone, fails here, while seen =
        // 1 passes and leaves parameters null.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.operation = operation;
        // A clear bit 2 means parameters was absent from the input, so the field takes null
        // instead of whatever was passed.
        if ((seen & 2) != 0) {
            this.parameters = parameters;
        } else {
            this.parameters = null;
        }
    }

    public NextbikeOperationDto(String operation, MSPOperationParameters parameters) {
        this.operation = operation;
        this.parameters = parameters;
    }

    @Override
    public String getOperationId() {
        return operation;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NextbikeOperationDto) {
                NextbikeOperationDto dto = (NextbikeOperationDto) other;
                // Equality and hashCode use only operation and parameters, and Objects.equals
                // makes null match null.
                if (Objects.equals(operation, dto.operation) && Objects.equals(parameters, dto.parameters)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String operation = this.operation;
        // Folds the two fields as operation hash * 31 + parameters hash, with null counted as 0;
        // e.g. operation "a" (hash 97) and null parameters give 3007.
        int result = (operation != null ? operation.hashCode() : 0) * 31;
        MSPOperationParameters parameters = this.parameters;
        return result + (parameters != null ? parameters.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("NextbikeOperationDto(operation=").append(operation).append(", parameters=")
                .append(parameters).append(")").toString();
    }

    public static final class Companion {
        public Companion() {}

        public final KSerializer<NextbikeOperationDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<NextbikeOperationDto> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                    "de.talnolor.booking.service.NextbikeOperationDto", INSTANCE, 2);
            descriptor.addElement("operation", false);
            descriptor.addElement("parameters", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, NextbikeOperationDto value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The OperationDto part is written before this class's elements, inside the same
            // structure.
            OperationDto.writeSelf(value, output, descriptor);
            output.encodeStringElement(descriptor, 0, value.operation);
            // A null parameters element is skipped unless the encoder is set to write defaults,
            // since reading supplies null for an absent element anyway.
            if (value.parameters != null || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, MSPOperationParameters.Companion.serializer(),
                        value.parameters);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // parameters uses the nullable wrapper because its element may hold an explicit null.
            return new KSerializer[]{StringSerializer.INSTANCE,
                    BuiltinSerializersKt.getNullable(MSPOperationParameters.Companion.serializer())};
        }

        @Override
        public NextbikeOperationDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String operation = null;
            MSPOperationParameters parameters;
            int seen;
            if (!input.decodeSequentially()) {
                parameters = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            operation = input.decodeStringElement(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            // Decoding as nullable means an explicit null still sets bit 2 and is
                            // kept as null.
                            parameters = input.decodeNullableSerializableElement(descriptor, 1,
                                    MSPOperationParameters.Companion.serializer(), parameters);
                            seen |= 2;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                operation = input.decodeStringElement(descriptor, 0);
                parameters = input.decodeNullableSerializableElement(descriptor, 1,
                        MSPOperationParameters.Companion.serializer(), null);
                // All bits are set here, so the constructor keeps both values as read.
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            return new NextbikeOperationDto(seen, operation, parameters);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
