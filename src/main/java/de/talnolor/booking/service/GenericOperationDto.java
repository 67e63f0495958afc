/*
 * Holds one operation request as an operation name plus optional parameters, together with the
 * kotlinx.serialization serializer that writes it to and reads it from a structured format such as
 * JSON. The nested $serializer singleton describes two elements: operation is required at index 0
 * and parameters is optional at index 1. serialize lets the base class OperationDto write through
 * the same output first, then writes these two elements. deserialize records which elements it saw
 * in a bit mask, and the mask-taking constructor checks that mask before assigning fields.
 * Companion.serializer() is the entry point handed to a format, and equals, hashCode and toString
 * cover only the two fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;


import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import app.text.TextBuilders;

@Serializable
public final class GenericOperationDto extends OperationDto {
    public static final Companion Companion = new Companion(null);
    /**
     * Returned by getOperationId; the only element a decoded payload must contain.
     */
    public final String operation;
    public final OperationParameters parameters;

    /**
     * Holds no state of its own; INSTANCE and descriptor are both set once in the static block
     * below.
     */
    public static final class $serializer implements GeneratedSerializer<GenericOperationDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            // The element count of 2 and the order of the addElement calls fix indices 0 and 1 as
            // used by serialize, deserialize and childSerializers, so reordering these lines
            // changes what each index means.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.GenericOperationDto", _serializer, 2);
            // false marks operation as required; true on the next line marks parameters optional,
            // so a payload without parameters decodes to null.
            pluginGeneratedSerialDescriptor.addElement("operation", false);
            pluginGeneratedSerialDescriptor.addElement("parameters", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, GenericOperationDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Gives the base class its turn to write to the same output before operation and
            // parameters are written.
            OperationDto.writeSelf(value, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, value.operation);
            // A non-null parameters is always written, while a null one is skipped unless the
            // format asks for default values. For example, with JSON default encoding off,
            // parameters = null produces no parameters key at all.
            if ((!Intrinsics.areEqual(value.parameters, null)) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, OperationParameters.$serializer.INSTANCE, value.parameters);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The order must match the element indices: a plain string at 0 and a nullable
            // parameters serializer at 1.
            return new KSerializer[]{StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(OperationParameters.$serializer.INSTANCE)};
        }

        @Override
        public GenericOperationDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String operation = null;
            OperationParameters operationParameters = null;
            boolean running = true;
            int seenMask = 0;
            // When the format promises every element in descriptor order, both are read directly
            // and the mask is set to all ones so every field counts as present. Otherwise elements
            // are read by index in whatever order the input gives them.
            if (!input.decodeSequentially()) {
                int loopMask = 0;
                while (running) {
                    // -1 means no more elements, and any index other than 0 or 1 is rejected with
                    // UnknownFieldException.
                    int decodeCollectionSize = input.decodeElementIndex(serialDesc);
                    if (decodeCollectionSize == -1) {
                        running = false;
                    } else if (decodeCollectionSize == 0) {
                        operation = input.decodeStringElement(serialDesc, 0);
                        loopMask |= 1;
                    } else if (decodeCollectionSize != 1) {
                        throw new UnknownFieldException(decodeCollectionSize);
                    } else {
                        // The value read so far is passed as the previous value, which matters
                        // only if parameters appears more than once.
                        operationParameters = input.decodeNullableSerializableElement(serialDesc, 1, OperationParameters.$serializer.INSTANCE, operationParameters);
                        loopMask |= 2;
                    }
                }
                seenMask = loopMask;
            } else {
                operation = input.decodeStringElement(serialDesc, 0);
                operationParameters = input.decodeNullableSerializableElement(serialDesc, 1, OperationParameters.$serializer.INSTANCE, null);
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(serialDesc);
            return new GenericOperationDto(seenMask, operation, operationParameters);
        }
    }

    /**
     * Used by deserialize, where bit 1 means operation was seen and bit 2 means parameters was
     * seen. Example: mask 2 (parameters only) fails the first check and raises the missing-field
     * error, while mask 1 keeps operation and sets parameters to null.
     */
    public GenericOperationDto(int seenMask, String operation, OperationParameters operationParameters) {
        super(seenMask);
        if ((1 & seenMask) == 0) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 1, $serializer.INSTANCE.getDescriptor());
            // The call above raises the error; this throw only ends the path so the final fields
            // are not left unassigned.
            throw null;
        }
        this.operation = operation;
        if ((seenMask & 2) != 0) {
            this.parameters = operationParameters;
        } else {
            this.parameters = null;
        }
    }

    public GenericOperationDto(String operation, OperationParameters operationParameters) {
        this.operation = operation;
        this.parameters = operationParameters;
    }

    /**
     * Bit 2 of defaultsMask replaces the given parameters with the default null. For example, mask
     * 2 yields null even when a value was passed, and mask 0 keeps the passed value.
     */
    public GenericOperationDto(String operation, OperationParameters operationParameters, int defaultsMask) {
        this.operation = operation;
        this.parameters = (defaultsMask & 2) != 0 ? null : operationParameters;
    }

    @Override
    public String getOperationId() {
        return this.operation;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker accessibilityHelper) {
            this();
        }

        public final KSerializer<GenericOperationDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenericOperationDto)) {
            return false;
        }
        GenericOperationDto genericOperationDto = (GenericOperationDto) obj;
        return Intrinsics.areEqual(this.operation, genericOperationDto.operation) && Intrinsics.areEqual(this.parameters, genericOperationDto.parameters);
    }

    @Override
    public int hashCode() {
        String str = this.operation;
        int parametersHash = 0;
        // Combines the fields as 31 * hash(operation) + hash(parameters), with a null field
        // counting as 0, so both-null gives 0. This matches equals, which also treats two nulls as
        // equal.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        OperationParameters operationParameters = this.parameters;
        if (operationParameters != null) {
            parametersHash = operationParameters.hashCode();
        }
        return hashCode + parametersHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilders.from("GenericOperationDto(operation=");
        builder.append(this.operation);
        builder.append(", parameters=");
        // A null parameters is printed as null by StringBuilder.append.
        builder.append(this.parameters);
        builder.append(")");
        return builder.toString();
    }
}
