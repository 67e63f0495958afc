package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import ng.k_2;

import og.i_2;

import xg.e0_2;
import xg.h1_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * Price with an amount and a currency, either of which may be null or absent.
 */
@Serializable
public final class UsagePriceDto {
    /**
     * A boxed Integer, so a missing amount stays null instead of reading as 0.
     */
    public final Integer value;
    public final String currency;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsagePriceDto> serializer() {
            return UsagePriceDto.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }

    public UsagePriceDto() {
        this.value = null;
        this.currency = null;
    }

    // Deserialization constructor; fields missing from the mask stay null.
    public UsagePriceDto(int i, Integer value, String currency) {
        if ((i & 0) != 0) {
            i_2.B(i, 0, UsagePriceDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit 1 keeps value and bit 2 keeps currency. Mask 2 yields a null value with the currency
        // set.
        if ((i & 1) != 0) {
            this.value = value;
        } else {
            this.value = null;
        }
        if ((i & 2) != 0) {
            this.currency = currency;
        } else {
            this.currency = null;
        }
    }

    @Override
    public String toString() {
        return "UsagePriceDto(value=" + this.value + ", currency=" + this.currency + ")";
    }

    @Override
    public int hashCode() {
        Integer num = this.value;
        int i = 0;
        // For example, value 5 with currency null hashes to 5*31 + 0 = 155.
        int hashCode = (num != null ? num.hashCode() : 0) * 31;
        String str = this.currency;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsagePriceDto) {
                UsagePriceDto usagePriceDto = (UsagePriceDto) obj;
                if (t7.b_2.b(this.value, usagePriceDto.value) && t7.b_2.b(this.currency, usagePriceDto.currency)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class $serializer implements x_2<UsagePriceDto> {
        private static final SerialDescriptor serialDesc;

        public static final $serializer INSTANCE = new $serializer();

        @Override
        public KSerializer<?>[] childSerializers() {
            e0_2 intSerializer = e0_2.b;
            h1_2 stringSerializer = h1_2.b;
            return new KSerializer[]{k_2.i(intSerializer), k_2.i(stringSerializer)};
        }

        @Override
        public UsagePriceDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            wg.c_2 input = decoder.b(descriptor);
            Integer value = null;
            // The sequential path reads both elements in index order and passes Integer.MAX_VALUE,
            // so both arguments are kept.
            if (input.s()) {
                value = input.o(descriptor, 0, e0_2.b, null);
                String currency = input.o(descriptor, 1, h1_2.b, null);
                input.c(descriptor);
                return new UsagePriceDto(Integer.MAX_VALUE, value, currency);
            }
            int i = 0;
            boolean reading = true;
            String currency = null;
            // Elements may arrive in any order. Index -1 ends the loop, and any index other than 0
            // or 1 throws ug.b_2.
            while (reading) {
                int index = input.r(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    value = input.o(descriptor, 0, e0_2.b, value);
                    i |= 1;
                } else if (index == 1) {
                    currency = input.o(descriptor, 1, h1_2.b, currency);
                    i |= 2;
                } else {
                    throw new ug.b_2(index);
                }
            }
            input.c(descriptor);
            return new UsagePriceDto(i, value, currency);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, UsagePriceDto value) {
            SerialDescriptor descriptor = getDescriptor();
            wg.d_2 output = encoder.b(descriptor);
            // A null value or currency is written only when output.o(descriptor, index) returns
            // true.
            if (!t7.b_2.b(value.value, null) || output.o(descriptor, 0)) {
                output.y(descriptor, 0, e0_2.b, value.value);
            }
            if (!t7.b_2.b(value.currency, null) || output.o(descriptor, 1)) {
                output.y(descriptor, 1, h1_2.b, value.currency);
            }
            output.c(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        private $serializer() {
        }

        static {
            // The count 2 matches the two names below, with value at index 0 and currency at index
            // 1.
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.UsagePriceDto", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.j("value", true);
            pluginGeneratedSerialDescriptor.j("currency", true);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }
}
