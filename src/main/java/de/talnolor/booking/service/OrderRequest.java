/*
 * Carries an order request made of an optional device id and a list of order item requests, and
 * converts it to and from a kotlinx.serialization encoding through the singleton $serializer. The
 * descriptor declares deviceId at index 0 as optional and orderItems at index 1 as required. The
 * list goes through an ArrayListSerializer wrapped around OrderItemRequestDto's serializer, so
 * each item follows that class's rules. Decoding builds a bit mask of the elements seen, and the
 * mask constructor throws a missing-field error when bit 2 is clear. Encoding writes the device id
 * only when it is non-null or defaults are requested, but always writes orderItems.
 */
package de.talnolor.booking.service;

import java.util.List;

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

import kotlinx.serialization.internal.ArrayListSerializer;

@Serializable
public final class OrderRequest {

    public final String deviceId;

    public final List<OrderItemRequestDto> orderItems;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<OrderRequest> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OrderRequest> {

        /**
         * Declared before the static block, so the descriptor is built with an assigned INSTANCE.
         */
        public static final $serializer INSTANCE = new $serializer();

        private static final SerialDescriptor $$serialDesc;

        static {
            // Index 0 deviceId is flagged optional (true), and index 1 orderItems is required
            // (false). The required flag is what the mask check in the constructor enforces.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderRequest", INSTANCE, 2);
            serialDescriptor.addElement("deviceId", true);
            serialDescriptor.addElement("orderItems", false);
            $$serialDesc = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public OrderRequest deserialize(Decoder decoder) {
            String deviceId;
            List list;
            int seen;
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            if (input.decodeSequentially()) {
                deviceId = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
                // The list element is decoded with the non-null list serializer. The all-ones mask
                // then passes the required-field check.
                list = input.decodeSerializableElement(descriptor, 1, new ArrayListSerializer<>(OrderItemRequestDto.$serializer.INSTANCE), null);
                seen = Integer.MAX_VALUE;
            } else {
                String readDeviceId = null;
                List readItems = null;
                boolean reading = true;
                int readMask = 0;
                while (reading) {
                    // -1 ends the loop. Indexes 0 and 1 are the only valid ones, and any other
                    // index throws UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        readDeviceId = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, readDeviceId);
                        readMask |= 1;
                    } else {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        // A fresh list serializer is created for each read. Any list read earlier
                        // is passed in as the previous value if the element appears twice.
                        readItems = input.decodeSerializableElement(descriptor, 1, new ArrayListSerializer<>(OrderItemRequestDto.$serializer.INSTANCE), readItems);
                        readMask |= 2;
                    }
                }
                deviceId = readDeviceId;
                list = readItems;
                // Input with only orderItems gives mask 2, which passes with deviceId null. Input
                // with only deviceId gives mask 1, and construction then throws for the missing
                // orderItems.
                seen = readMask;
            }
            // Closes the structure opened by beginStructure. The calls must stay paired.
            input.endStructure(descriptor);
            return new OrderRequest(seen, deviceId, list);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrderRequest value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A null device id is only written when defaults are to be encoded
            if (!Intrinsics.areEqual(value.deviceId, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.deviceId);
            }
            // Written unconditionally, since orderItems is a required element.
            output.encodeSerializableElement(descriptor, 1, new ArrayListSerializer<>(OrderItemRequestDto.$serializer.INSTANCE), value.orderItems);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // A nullable string for index 0 and a list serializer for index 1, in descriptor
            // order.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), new ArrayListSerializer<>(OrderItemRequestDto.$serializer.INSTANCE)};
        }
    }

    /**
     * Used by deserialize. Bit 1 in seen governs deviceId, and bit 2 must be set for orderItems.
     */
    public OrderRequest(int seen, String deviceId, List<OrderItemRequestDto> orderItems) {
        // orderItems is required
        if (2 != (seen & 2)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 2, $serializer.INSTANCE.getDescriptor());
            // The helper always throws. The throw null only ends the branch so that the final
            // fields need no assignment on it.
            throw null;
        }
        if ((seen & 1) == 0) {
            this.deviceId = null;
        } else {
            this.deviceId = deviceId;
        }
        // Stored without a bit test, because reaching this point means bit 2 was set.
        this.orderItems = orderItems;
    }

    /**
     * Builds an instance directly and skips every mask check. Both fields are stored exactly as
     * passed.
     */
    public OrderRequest(String deviceId, List<OrderItemRequestDto> orderItems, int flags) {
        // The device id argument is taken over as given
        this.deviceId = deviceId;
        this.orderItems = orderItems;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OrderRequest) {
            OrderRequest other = (OrderRequest) obj;
            // List equality compares items in order with OrderItemRequestDto.equals, so equal
            // offers in the same order make equal requests.
            return Intrinsics.areEqual(this.deviceId, other.deviceId) && Intrinsics.areEqual(this.orderItems, other.orderItems);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String deviceId = this.deviceId;
        List<OrderItemRequestDto> orderItems = this.orderItems;
        // Example: a null deviceId with an empty list gives 0 * 31 + 1 = 1, because an empty list
        // hashes to 1.
        return ((deviceId == null ? 0 : deviceId.hashCode()) * 31) + (orderItems != null ? orderItems.hashCode() : 0);
    }

    @Override
    public String toString() {
        String deviceId = this.deviceId;
        List<OrderItemRequestDto> list = this.orderItems;
        // The list prints through its own toString, which uses each item's toString.
        return "OrderRequest(deviceId=" + deviceId + ", orderItems=" + list + ")";
    }
}
