package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import ng.k_2;

import og.i_2;

import util.StringBuilders;

import xg.u0_2;
import xg.x_2;

/**
 * Generic over the properties type T, so there is no single serializer instance.
 * Companion.serializer builds a new $serializer on every call from the serializer it is given for
 * T.
 */
@Serializable
public final class UsageDescriptorDto<T extends BookingStateResponseProperties> {
    public static final Companion Companion = new Companion(null);
    /**
     * Class-level descriptor built with null in place of a serializer. The mask constructor
     * reports against this one, while each $serializer builds its own descriptor with the same
     * name and fields.
     */
    public static final SerialDescriptor descriptor;

    public final T properties;
    public final UsagePriceDto currentPrice;

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }

        public final <T0 extends BookingStateResponseProperties> KSerializer<UsageDescriptorDto<T0>> serializer(KSerializer<T0> typeSerial0) {
            t7.b_2.g(typeSerial0, "typeSerial0");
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
            if (!t7.b_2.b(this.properties, usageDescriptorDto.properties) || !t7.b_2.b(this.currentPrice, usageDescriptorDto.currentPrice)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        T t = this.properties;
        // Null fields count as 0, so the hash is hash(properties) * 31 + hash(currentPrice).
        int hashCode = (t != null ? t.hashCode() : 0) * 31;
        UsagePriceDto usagePriceDto = this.currentPrice;
        return hashCode + (usagePriceDto != null ? usagePriceDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        return StringBuilders.newBuilder("UsageDescriptorDto(properties=").append(this.properties).append(", currentPrice=").append(this.currentPrice).append(")").toString();
    }

    public UsageDescriptorDto() {
        this.properties = null;
        this.currentPrice = null;
    }

    /**
     * Each instance holds the serializer for T. It is returned from typeParametersSerializers and
     * childSerializers and is used to write and read properties at index 0.
     */
    public static final class $serializer<T extends BookingStateResponseProperties> implements x_2<UsageDescriptorDto<? extends T>> {

        private KSerializer typeSerializer;
        private SerialDescriptor serialDesc;

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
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
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(value, "value");
            SerialDescriptor descriptor = this.serialDesc;
            wg.d_2 output = encoder.b(descriptor);
            KSerializer kSerializer = this.typeSerializer;
            t7.b_2.g(value, "self");
            t7.b_2.g(output, "output");
            t7.b_2.g(descriptor, "serialDesc");
            t7.b_2.g(kSerializer, "typeSerial0");
            if (!t7.b_2.b(value.properties, null) || output.o(descriptor, 0)) {
                output.y(descriptor, 0, kSerializer, value.properties);
            }
            if (!t7.b_2.b(value.currentPrice, null) || output.o(descriptor, 1)) {
                output.y(descriptor, 1, UsagePriceDto.$serializer.INSTANCE, value.currentPrice);
            }
            output.c(descriptor);
        }

        public $serializer(KSerializer<T> typeSerial0) {
            t7.b_2.g(typeSerial0, "typeSerial0");
            this.typeSerializer = typeSerial0;
            // The name, count and field order must stay in step with the static descriptor, since
            // the mask constructor reports against that one.
            u0_2 generatedDescriptor = new u0_2("de.talnolor.booking.service.UsageDescriptorDto", this, 2);
            generatedDescriptor.j("properties", true);
            generatedDescriptor.j("currentPrice", true);
            this.serialDesc = generatedDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{k_2.i(this.typeSerializer), k_2.i(UsagePriceDto.$serializer.INSTANCE)};
        }

        @Override
        public UsageDescriptorDto<T> deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor descriptor = this.serialDesc;
            wg.c_2 input = decoder.b(descriptor);
            boolean decodeSequentially = input.s();
            BookingStateResponseProperties bookingStateResponseProperties = null;
            UsagePriceDto usagePriceDto = null;
            int mask;
            // Fields may arrive in any order here. Each field read sets its bit, and fields never
            // seen stay null.
            if (!decodeSequentially) {
                mask = 0;
                int index = input.r(descriptor);
                // -1 marks the end of the structure
                while (index != -1) {
                    if (index == 0) {
                        bookingStateResponseProperties = input.o(descriptor, 0, this.typeSerializer, bookingStateResponseProperties);
                        mask |= 1;
                    } else if (index != 1) {
                        throw new ug.b_2(index);
                    } else {
                        usagePriceDto = input.o(descriptor, 1, UsagePriceDto.$serializer.INSTANCE, usagePriceDto);
                        mask |= 2;
                    }
                    index = input.r(descriptor);
                }
            } else {
                bookingStateResponseProperties = input.o(descriptor, 0, this.typeSerializer, null);
                usagePriceDto = input.o(descriptor, 1, UsagePriceDto.$serializer.INSTANCE, null);
                // All bits are set, so both fields count as present.
                mask = Integer.MAX_VALUE;
            }
            input.c(descriptor);
            return new UsageDescriptorDto<>(mask, bookingStateResponseProperties, usagePriceDto);
        }
    }

    static {
        u0_2 generatedDescriptor = new u0_2("de.talnolor.booking.service.UsageDescriptorDto", null, 2);
        generatedDescriptor.j("properties", true);
        generatedDescriptor.j("currentPrice", true);
        descriptor = generatedDescriptor;
    }

    // Each bit of i marks a field that was present in the decoded input.
    public UsageDescriptorDto(int i, BookingStateResponseProperties properties, UsagePriceDto currentPrice) {
        // The required mask is 0, so this branch can never be taken and both fields are optional.
        if ((0 & i) != 0) {
            i_2.B(i, 0, descriptor);
            throw null;
        }
        if ((i & 1) != 0) {
            // The cast is unchecked because T is erased at runtime. A properties value of the
            // wrong type is accepted here and only fails with ClassCastException where it is later
            // used as T.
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
