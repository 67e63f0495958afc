/*
 * Wraps one order item of a request as a single nullable string, signedOffer, and converts it to
 * and from a kotlinx.serialization encoding through the singleton $serializer. The descriptor has
 * one optional element at index 0. Decoding records in bit 1 whether that element was seen, and
 * the mask constructor keeps the value only when that bit is set. Encoding omits a null value
 * unless the encoder asks for defaults. Two more public constructors build instances directly: one
 * leaves the field null, and the other stores what it is given.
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
public final class OrderItemRequestDto {

    public static final Companion Companion = new Companion(null);

    public final String signedOffer;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<OrderItemRequestDto> serializer() {
            return OrderItemRequestDto.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OrderItemRequestDto> {

        /**
         * Declared before the static block, so the descriptor receives an assigned INSTANCE.
         */
        public static final $serializer INSTANCE = new $serializer();

        private static final SerialDescriptor $$serialDesc;

        static {
            // A single element named signedOffer at index 0, flagged optional, under the fully
            // qualified class name.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderItemRequestDto", INSTANCE, 1);
            serialDescriptor.addElement("signedOffer", true);
            $$serialDesc = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public OrderItemRequestDto deserialize(Decoder decoder) {
            String signedOffer;
            int seen;
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // In sequential mode, the one element is read directly and the mask is set to all
            // ones, so the value is kept.
            if (input.decodeSequentially()) {
                signedOffer = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                String readSignedOffer = null;
                boolean reading = true;
                int readMask = 0;
                while (reading) {
                    // -1 ends the loop. Index 0 is the only valid element, and any other index
                    // throws UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else {
                        if (index != 0) {
                            throw new UnknownFieldException(index);
                        }
                        readSignedOffer = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, readSignedOffer);
                        // With signedOffer present the mask becomes 1. For an empty object it
                        // stays 0, and the field ends up null.
                        readMask |= 1;
                    }
                }
                signedOffer = readSignedOffer;
                seen = readMask;
            }
            // Closes the structure opened by beginStructure. The calls must stay paired.
            input.endStructure(descriptor);
            return new OrderItemRequestDto(seen, signedOffer);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrderItemRequestDto value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A null offer is only written when defaults are to be encoded
            if (!Intrinsics.areEqual(value.signedOffer, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.signedOffer);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One nullable string serializer, matching descriptor index 0.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }
    }

    /**
     * Same result as decoding an empty object: signedOffer is null.
     */
    public OrderItemRequestDto() {
        this.signedOffer = null;
    }

    /**
     * Used by deserialize. Bit 1 in seen decides whether the signedOffer argument is kept or
     * replaced by null.
     */
    public OrderItemRequestDto(int seen, String signedOffer) {
        // The only field is optional, so this never reports a missing field
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            // The helper always throws. The throw null only ends the branch so that the final
            // field needs no assignment on it.
            throw null;
        }
        if ((seen & 1) == 0) {
            this.signedOffer = null;
        } else {
            this.signedOffer = signedOffer;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OrderItemRequestDto) {
            // Null-safe comparison, so two instances with null offers are equal.
            return Intrinsics.areEqual(this.signedOffer, ((OrderItemRequestDto) obj).signedOffer);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String signedOffer = this.signedOffer;
        // A null offer hashes to 0; otherwise the string's own hash is used, which keeps equal
        // instances at equal hashes.
        if (signedOffer == null) {
            return 0;
        }
        return signedOffer.hashCode();
    }

    @Override
    public String toString() {
        return "OrderItemRequestDto(signedOffer=" + this.signedOffer + ")";
    }

    /**
     * Builds an instance directly, with no mask check. The argument may be null, and it is stored
     * unchanged.
     */
    public OrderItemRequestDto(String signedOffer) {
        this.signedOffer = signedOffer;
    }
}
