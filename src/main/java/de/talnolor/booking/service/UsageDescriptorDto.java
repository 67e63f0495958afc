/*
 * Pairs booking-state properties of a caller-chosen subtype T with a current price and converts
 * the pair to and from kotlinx.serialization formats. Because T varies, there is no shared
 * serializer instance. Companion.serializer and the public $serializer constructor each build a
 * new $serializer that holds the serializer for T and its own two-element descriptor, and the tier
 * usage record builds one for TierBookingStateProperties. Encoding writes each element only when
 * non-null or when the format asks for defaults, and decoding gathers the elements into a presence
 * mask that the mask constructor turns back into fields, using the class-level static descriptor
 * when it reports errors.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;


import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@Serializable
public final class UsageDescriptorDto<T extends BookingStateResponseProperties> {
    public static final Companion Companion = new Companion(null);
    /**
     * Class-level descriptor built without a serializer attached; the mask constructor passes it
     * to its missing-field error path.
     */
    public static final SerialDescriptor descriptor;

    /**
     * Null when the element is absent; its concrete type is decided by the serializer given for T.
     */
    public final T properties;
    public final UsagePriceDto currentPrice;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call returns a new $serializer bound to typeSerial0; a null argument fails
         * checkNotNullParameter.
         */
        public final <T0 extends BookingStateResponseProperties> KSerializer<UsageDescriptorDto<T0>> serializer(KSerializer<T0> typeSerial0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial0, "typeSerial0");
            return new $serializer(typeSerial0);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof UsageDescriptorDto)) {
                return false;
            }
            UsageDescriptorDto usageDescriptorDto = (UsageDescriptorDto) obj;
            // The instanceof test ignores T, so two descriptors with different type arguments are
            // equal when their properties and prices compare equal under null-safe areEqual.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.properties, usageDescriptorDto.properties) || !kotlin.jvm.internal.Intrinsics.areEqual(this.currentPrice, usageDescriptorDto.currentPrice)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        T t = this.properties;
        // Hash is h(properties) * 31 + h(currentPrice), with null counting as 0; a null properties
        // value and a price hashing to 4 give 4.
        int hashCode = (t != null ? t.hashCode() : 0) * 31;
        UsagePriceDto usagePriceDto = this.currentPrice;
        return hashCode + (usagePriceDto != null ? usagePriceDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Renders both fields as UsageDescriptorDto(properties=..., currentPrice=...).
        return TextBuilders.from("UsageDescriptorDto(properties=").append(this.properties).append(", currentPrice=").append(this.currentPrice).append(")").toString();
    }

    /**
     * Both fields null, matching what decoding produces when neither element is present.
     */
    public UsageDescriptorDto() {
        this.properties = null;
        this.currentPrice = null;
    }

    public static final class $serializer<T extends BookingStateResponseProperties> implements GeneratedSerializer<UsageDescriptorDto<? extends T>> {

        /**
         * Serializer for T, set by the public constructor and used for element 0 in every encode
         * and decode.
         */
        private KSerializer typeSerializer;
        /**
         * Descriptor belonging to this instance, built in the public constructor around this
         * serializer.
         */
        private SerialDescriptor serialDesc;

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Reports the T serializer as the single type-argument serializer.
            return new KSerializer[]{this.typeSerializer};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return this.serialDesc;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, UsageDescriptorDto<? extends T> value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor descriptor = this.serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            KSerializer kSerializer = this.typeSerializer;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kSerializer, "typeSerial0");
            // A null properties value is skipped unless the format asks for defaults; otherwise it
            // is written with the stored T serializer.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.properties, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, kSerializer, value.properties);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.currentPrice, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
                // currentPrice always goes through UsagePriceDto's shared serializer, whatever T
                // is.
                output.encodeNullableSerializableElement(descriptor, 1, UsagePriceDto.$serializer.INSTANCE, value.currentPrice);
            }
            output.endStructure(descriptor);
        }

        public $serializer(KSerializer<T> typeSerial0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial0, "typeSerial0");
            this.typeSerializer = typeSerial0;
            // The descriptor refers to this serializer instance and lists properties at index 0
            // and currentPrice at index 1, both optional.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.UsageDescriptorDto", this, 2);
            generatedDescriptor.addElement("properties", true);
            generatedDescriptor.addElement("currentPrice", true);
            this.serialDesc = generatedDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // In index order and both nullable, matching the two optional elements in the
            // descriptor.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(this.typeSerializer), BuiltinSerializersKt.getNullable(UsagePriceDto.$serializer.INSTANCE)};
        }

        @Override
        public UsageDescriptorDto<T> deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = this.serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            boolean decodeSequentially = input.decodeSequentially();
            BookingStateResponseProperties bookingStateResponseProperties = null;
            UsagePriceDto usagePriceDto = null;
            int mask;
            if (!decodeSequentially) {
                mask = 0;
                int index = input.decodeElementIndex(descriptor);
                // -1 marks the end of the structure
                while (index != -1) {
                    if (index == 0) {
                        // Element 0 is decoded with the T serializer and sets bit 1; element 1
                        // sets bit 2.
                        bookingStateResponseProperties = input.decodeNullableSerializableElement(descriptor, 0, this.typeSerializer, bookingStateResponseProperties);
                        mask |= 1;
                    } else if (index != 1) {
                        // Any index other than 0 or 1 throws UnknownFieldException.
                        throw new UnknownFieldException(index);
                    } else {
                        usagePriceDto = input.decodeNullableSerializableElement(descriptor, 1, UsagePriceDto.$serializer.INSTANCE, usagePriceDto);
                        mask |= 2;
                    }
                    index = input.decodeElementIndex(descriptor);
                }
            } else {
                bookingStateResponseProperties = (BookingStateResponseProperties) input.decodeNullableSerializableElement(descriptor, 0, this.typeSerializer, null);
                usagePriceDto = input.decodeNullableSerializableElement(descriptor, 1, UsagePriceDto.$serializer.INSTANCE, null);
                // Sets every bit from 0 to 30, so the mask constructor keeps both sequentially
                // decoded values.
                mask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            return new UsageDescriptorDto<>(mask, bookingStateResponseProperties, usagePriceDto);
        }
    }

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.UsageDescriptorDto", null, 2);
        generatedDescriptor.addElement("properties", true);
        generatedDescriptor.addElement("currentPrice", true);
        descriptor = generatedDescriptor;
    }

    // Each bit of i marks a field that was present in the decoded input.
    public UsageDescriptorDto(int i, BookingStateResponseProperties properties, UsagePriceDto currentPrice) {
        // No element is required, so the required-bit mask is 0 and this check can never throw.
        if ((0 & i) != 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 0, descriptor);
            throw null;
        }
        if ((i & 1) != 0) {
            // Unchecked cast to T; it holds only when the value came from the serializer for T, as
            // it does in deserialize.
            this.properties = (T) properties;
        } else {
            this.properties = null;
        }
        if ((i & 2) != 0) {
            this.currentPrice = currentPrice;
        } else {
            this.currentPrice = null;
        }
    }
}
