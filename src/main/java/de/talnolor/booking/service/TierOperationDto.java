/*
 * Describes one operation as an operation text plus optional MSPOperationParameters, and converts
 * it to and from kotlinx.serialization formats. The $serializer writes the base-class elements
 * through OperationDto.writeSelf, then the operation at index 0, then the parameters at index 1
 * only when they are non-null or the format encodes defaults. Decoding goes through the bit-mask
 * constructor, which requires the operation and leaves parameters null when absent. getOperationId
 * exposes the operation text to code that works with OperationDto.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
public final class TierOperationDto extends OperationDto {
    public static final Companion Companion = new Companion(null);
    public final MSPOperationParameters parameters;
    public final String operation;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<TierOperationDto> serializer() {
            return TierOperationDto.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<TierOperationDto> {
        public static final TierOperationDto.$serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            TierOperationDto.$serializer serializer = new TierOperationDto.$serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor(
                    "de.talnolor.booking.service.TierOperationDto",
                    serializer,
                    2);
            // operation is required (false) and parameters is optional (true), and their indices
            // follow this order, 0 then 1.
            pluginGeneratedSerialDescriptor.addElement("operation", false);
            pluginGeneratedSerialDescriptor.addElement("parameters", true);
            $$serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, TierOperationDto tierOperationDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(tierOperationDto, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(tierOperationDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // The base-class elements are written first, using the same output and descriptor.
            OperationDto.writeSelf(tierOperationDto, output, serialDescriptor);
            output.encodeStringElement(serialDescriptor, 0, tierOperationDto.operation);
            // parameters is left out when null, unless the format asks for defaults to be encoded.
            if (!Intrinsics.areEqual(tierOperationDto.parameters, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        1, MSPOperationParameters.Companion.serializer(),
                        tierOperationDto.parameters);
            }
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Index order again; parameters is wrapped as nullable and operation is not.
            return new KSerializer[] {
                StringSerializer.INSTANCE,
                BuiltinSerializersKt.getNullable(MSPOperationParameters.Companion.serializer())
            };
        }

        @Override
        public TierOperationDto deserialize(Decoder decoder) {
            String operation;
            MSPOperationParameters parameters;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            boolean decodeSequentially = input.decodeSequentially();
            String decodedOperation = null;
            // Reads both indices in order and sets seen = Integer.MAX_VALUE, so the constructor's
            // operation check passes and parameters is kept even when null.
            if (decodeSequentially) {
                String decodeStringElement = input.decodeStringElement(serialDescriptor, 0);
                parameters = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        1, MSPOperationParameters.Companion.serializer(),
                        null);
                operation = decodeStringElement;
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                parameters = null;
                // Keyed path: bit 1 marks operation and bit 2 marks parameters, and any index
                // other than 0 or 1 throws UnknownFieldException.
                while (true) {
                    int decodeElementIndex = input.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        decodedOperation = input.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    } else if (decodeElementIndex != 1) {
                        throw new UnknownFieldException(decodeElementIndex);
                    } else {
                        parameters = input.decodeNullableSerializableElement(
                                serialDescriptor,
                                1,
                                MSPOperationParameters.Companion.serializer(),
                                parameters);
                        seen |= 2;
                    }
                }
                // operation stays null here if its key never appeared, and the constructor's bit
                // check then rejects the input.
                operation = decodedOperation;
            }
            input.endStructure(serialDescriptor);
            return new TierOperationDto(seen, operation, parameters);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }

    // Used by the serializer; operation is required, parameters is optional.
    public TierOperationDto(int seen, String operation, MSPOperationParameters parameters) {
        super(seen);
        // Bit 1 must be set; input that holds only parameters gives seen = 2, and 2 & 1 = 0, so
        // the missing-field exception for operation is raised.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.operation = operation;
        // parameters keeps its decoded value only when bit 2 is set, and is null otherwise.
        if ((seen & 2) != 0) {
            this.parameters = parameters;
        } else {
            this.parameters = null;
        }
    }

    /**
     * Direct construction rejects a null operation through checkNotNullParameter, while parameters
     * may be null.
     */
    public TierOperationDto(String operation, MSPOperationParameters parameters) {
        super();
        Intrinsics.checkNotNullParameter(operation, "operation");
        this.operation = operation;
        this.parameters = parameters;
    }

    @Override
    public String getOperationId() {
        return this.operation;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TierOperationDto)) {
            return false;
        }
        TierOperationDto tierOperationDto = (TierOperationDto) obj;
        // Equality uses operation and parameters only; no base-class state is compared.
        return Intrinsics.areEqual(this.operation, tierOperationDto.operation) && Intrinsics.areEqual(this.parameters, tierOperationDto.parameters);
    }

    public int hashCode() {
        String operation = this.operation;
        // Hashes the same two fields as equals: the operation hash times 31, plus the parameters
        // hash, with 0 for a null.
        int hashCode = (operation != null ? operation.hashCode() : 0) * 31;
        MSPOperationParameters parameters = this.parameters;
        return hashCode + (parameters != null ? parameters.hashCode() : 0);
    }

    public String toString() {
        // Prints operation and then parameters, with the text null for a null value.
        StringBuilder sb = new StringBuilder("TierOperationDto(operation=");
        sb.append(this.operation);
        sb.append(", parameters=");
        sb.append(this.parameters);
        sb.append(")");
        return sb.toString();
    }
}
