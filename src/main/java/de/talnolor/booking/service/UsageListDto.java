package de.talnolor.booking.service;

import dg.f_2;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import og.i_2;

import booking.serializers.UsageSerializer;

import xg.e0_2;
import xg.e_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * Both fields are required. Decoding produces an object only when items and totalItems were both
 * read.
 */
@Serializable
public final class UsageListDto {
    public final List<UsageDto> items;
    public final int totalItems;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsageListDto> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }

    // Deserialization constructor; the mask tells which fields were read.
    public UsageListDto(int i, List items, int totalItems) {
        // Bit 1 marks items and bit 2 marks totalItems. A mask without both bits (1 or 2, for
        // example) never completes construction.
        if ((i & 3) != 3) {
            i_2.B(i, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.items = items;
        this.totalItems = totalItems;
    }

    @Override
    public String toString() {
        return "UsageListDto(items=" + this.items + ", totalItems=" + this.totalItems + ")";
    }

    @Override
    public int hashCode() {
        List list = this.items;
        // Null items hash as 0, so null items with totalItems 7 give 0*31 + 7 = 7.
        return ((list != null ? list.hashCode() : 0) * 31) + this.totalItems;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsageListDto) {
                UsageListDto usageListDto = (UsageListDto) obj;
                if (t7.b_2.b(this.items, usageListDto.items) && this.totalItems == usageListDto.totalItems) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class $serializer implements x_2<UsageListDto> {
        private static final SerialDescriptor serialDesc;

        public static final $serializer INSTANCE = new $serializer();

        @Override
        public KSerializer<?>[] childSerializers() {
            // Array order follows the element indices: items at 0, totalItems at 1.
            return new KSerializer[]{new e_2<>(UsageSerializer.INSTANCE, 0), e0_2.b};
        }

        @Override
        public UsageListDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            wg.c_2 input = decoder.b(descriptor);
            // On this path elements may arrive in any order, and the loop collects them until
            // index -1.
            if (!input.s()) {
                List list = null;
                int intValue = 0;
                int i = 0;
                while (true) {
                    int index = input.r(descriptor);
                    if (index != -1) {
                        if (index != 0) {
                            if (index != 1) {
                                // Any index other than -1, 0 or 1 aborts decoding with ug.b_2.
                                throw new ug.b_2(index);
                            } else {
                                intValue = input.z(descriptor, 1);
                                i |= 2;
                            }
                        } else {
                            // The list read so far is passed back in, so a repeated items element
                            // is handed the earlier value.
                            list = input.e(descriptor, 0, new e_2<>(UsageSerializer.INSTANCE, 0), list);
                            i |= 1;
                        }
                    }
                    else {
                        input.c(descriptor);
                        return new UsageListDto(i, list, intValue);
                    }
                }
            } else {
                List list = input.e(descriptor, 0, new e_2<>(UsageSerializer.INSTANCE, 0), null);
                int intValue = input.z(descriptor, 1);
                input.c(descriptor);
                // Integer.MAX_VALUE has every bit set, so MAX_VALUE & 3 == 3 and the
                // required-field check passes.
                return new UsageListDto(Integer.MAX_VALUE, list, intValue);
            }
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, UsageListDto value) {
            SerialDescriptor descriptor = getDescriptor();
            wg.d_2 output = encoder.b(descriptor);
            // Both fields are written unconditionally, since neither may be missing when decoded.
            output.q(descriptor, 0, new e_2<>(UsageSerializer.INSTANCE, 0), value.items);
            output.z(descriptor, 1, value.totalItems);
            output.c(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        private $serializer() {
        }

        static {
            // The element count 2 must match the two names registered below and the indices 0 and
            // 1 used above.
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.UsageListDto", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.j("items", false);
            pluginGeneratedSerialDescriptor.j("totalItems", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }
}
