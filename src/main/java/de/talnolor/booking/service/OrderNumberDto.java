/*
 * Holds a single nullable order number string and converts it to and from a kotlinx.serialization
 * encoding through the singleton $serializer. The descriptor has one optional element at index 0.
 * Decoding records in bit 1 whether that element was seen, and the mask constructor keeps the
 * value only when that bit is set. Encoding skips a null order number unless the encoder asks for
 * defaults. The no-argument constructor yields the same object as decoding an empty structure.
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
public final class OrderNumberDto {

    public static final Companion Companion = new Companion(null);

    public final String orderNumber;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<OrderNumberDto> serializer() {
            return OrderNumberDto.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OrderNumberDto> {

        /**
         * Declared before the static block, so the descriptor is built with an assigned INSTANCE.
         */
        public static final $serializer INSTANCE = new $serializer();

        private static final SerialDescriptor $$serialDesc;

        static {
            // A single optional element named orderNumber at index 0, under the fully qualified
            // class name.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderNumberDto", INSTANCE, 1);
            serialDescriptor.addElement("orderNumber", true);
            $$serialDesc = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public OrderNumberDto deserialize(Decoder decoder) {
            String orderNumber;
            int seen;
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // In sequential mode, the element is read directly and the mask is set to all ones, so
            // the value is kept.
            if (input.decodeSequentially()) {
                orderNumber = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                String readOrderNumber = null;
                boolean reading = true;
                int readMask = 0;
                while (reading) {
                    // -1 ends the loop. Only index 0 is accepted, and any other index throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else {
                        if (index != 0) {
                            throw new UnknownFieldException(index);
                        }
                        readOrderNumber = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, readOrderNumber);
                        // Example: {"orderNumber":"X"} sets the mask to 1 and keeps "X", while {}
                        // leaves the mask at 0 and the field null.
                        readMask |= 1;
                    }
                }
                orderNumber = readOrderNumber;
                seen = readMask;
            }
            // Closes the structure opened by beginStructure. The calls must stay paired.
            input.endStructure(descriptor);
            return new OrderNumberDto(seen, orderNumber);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrderNumberDto value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A null order number is only written when defaults are to be encoded
            if (!Intrinsics.areEqual(value.orderNumber, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.orderNumber);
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
     * Leaves orderNumber null, the same as decoding an empty object.
     */
    public OrderNumberDto() {
        this.orderNumber = null;
    }

    /**
     * Used by deserialize. Bit 1 in seen decides whether the orderNumber argument is kept or
     * replaced by null.
     */
    public OrderNumberDto(int seen, String orderNumber) {
        // The only field is optional, so this never reports a missing field
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            // The helper always throws. The throw null only ends the branch so that the final
            // field needs no assignment on it.
            throw null;
        }
        if ((seen & 1) == 0) {
            this.orderNumber = null;
        } else {
            this.orderNumber = orderNumber;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OrderNumberDto) {
            // Null-safe comparison, so two instances with null order numbers are equal.
            return Intrinsics.areEqual(this.orderNumber, ((OrderNumberDto) obj).orderNumber);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String orderNumber = this.orderNumber;
        // A null number hashes to 0; otherwise the string hash is used, which keeps equal
        // instances at equal hashes.
        if (orderNumber == null) {
            return 0;
        }
        return orderNumber.hashCode();
    }

    @Override
    public String toString() {
        return "OrderNumberDto(orderNumber=" + this.orderNumber + ")";
    }
}
