/*
 * Holds a scooter booking's vehicle code and battery level and converts them to and from a serial
 * format through the nested $serializer, reachable via Companion.serializer(). Serializing writes
 * the base class's elements first and then each field that is set. Deserializing reads elements by
 * index and records which ones arrived in a bit mask. It hands that mask to the masked
 * constructor, which keeps only the fields that were seen.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * State of a running scooter booking: the code of the vehicle and its battery level in percent.
 */
@kotlinx.serialization.Serializable
public final class TierBookingStateProperties extends BookingStateResponseProperties {
    public static final Companion Companion = new Companion(null);
    /**
     * Null when the element was missing from the input or decoded as null.
     */
    public final String vehicleCode;
    public final Double batteryLevel;

    public TierBookingStateProperties(String vehicleCode, Double batteryLevel) {
        super();
        this.vehicleCode = vehicleCode;
        this.batteryLevel = batteryLevel;
    }

    // Used by the serializer: each bit of seen marks an element that was present in the input.
    public TierBookingStateProperties(int seen, String vehicleCode, Double batteryLevel) {
        // The base class receives the same mask. Bit 0x1 stands for element 0 and bit 0x2 for
        // element 1; for example seen = 0x2 keeps batteryLevel and sets vehicleCode to null
        // whatever was passed.
        super(seen);
        this.vehicleCode = (seen & 0x1) != 0 ? vehicleCode : null;
        this.batteryLevel = (seen & 0x2) != 0 ? batteryLevel : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TierBookingStateProperties)) {
            return false;
        }
        TierBookingStateProperties other = (TierBookingStateProperties) o;
        // Compares both fields with null-aware equality, so two instances whose fields are both
        // null are equal.
        return Intrinsics.areEqual(this.vehicleCode, other.vehicleCode) && Intrinsics.areEqual(this.batteryLevel, other.batteryLevel);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Combines the field hashes in field order with factor 31, a null counting as 0; with both
        // fields null the result is 0, and equal instances get equal hashes.
        result = result * 31 + (this.vehicleCode != null ? this.vehicleCode.hashCode() : 0);
        result = result * 31 + (this.batteryLevel != null ? this.batteryLevel.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TierBookingStateProperties(vehicleCode=" + this.vehicleCode + ", batteryLevel=" + this.batteryLevel + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<TierBookingStateProperties> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Elements 0 to 1 in field order, all optional; a missing key decodes to null.
     */
    public static final class $serializer implements GeneratedSerializer<TierBookingStateProperties> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor serialDesc;

        static {
            // INSTANCE is assigned before the descriptor is built because the descriptor
            // constructor receives it; in the other order it would get null.
            INSTANCE = new $serializer();
            // The element count 2 limits valid indices to 0 and 1; the true passed to addElement
            // marks each element optional, so input without it still decodes.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.TierBookingStateProperties", INSTANCE, 2);
            descriptor.addElement("vehicleCode", true);
            descriptor.addElement("batteryLevel", true);
            serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per element in index order, both accepting null.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE)};
        }

        @Override
        public void serialize(Encoder encoder, TierBookingStateProperties value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // The base-class elements go into the same structure before this class's own, so they
            // come first in the output.
            BookingStateResponseProperties.write$Self(value, output, serialDesc);
            // A null field is skipped unless the format's configuration asks for default values to
            // be encoded, in which case an explicit null is written.
            if (value.vehicleCode != null || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, value.vehicleCode);
            }
            if (value.batteryLevel != null || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, DoubleSerializer.INSTANCE, value.batteryLevel);
            }
            output.endStructure(serialDesc);
        }

        @Override
        @SuppressWarnings("unchecked")
        public TierBookingStateProperties deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            String vehicleCode = null;
            Double batteryLevel = null;
            // In sequential mode the format supplies the elements in order without indices, so
            // both are read directly and the mask gets all bits.
            if (input.decodeSequentially()) {
                vehicleCode = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, null);
                batteryLevel = input.decodeNullableSerializableElement(serialDesc, 1, DoubleSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // Otherwise indices arrive in input order until DECODE_DONE; a key that occurs
                    // twice is decoded again with the earlier value passed as the previous one.
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            vehicleCode = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, vehicleCode);
                            seen |= 0x1;
                            break;
                        case 1:
                            batteryLevel = input.decodeNullableSerializableElement(serialDesc, 1, DoubleSerializer.INSTANCE, batteryLevel);
                            seen |= 0x2;
                            break;
                        default:
                            // Any index other than 0 or 1 ends decoding with
                            // UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDesc);
            // For input holding only batteryLevel 80.5, seen is 0x2 and the result has a null
            // vehicleCode and a battery level of 80.5.
            return new TierBookingStateProperties(seen, vehicleCode, batteryLevel);
        }
    }
}
