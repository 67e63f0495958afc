package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import og.i_2;

import strings.Joiner;

import text.StringBuilders;

import xg.h1_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * Two required strings: providerId at index 0 and context at index 1. The only constructor takes
 * the presence mask, so instances come from deserialize.
 */
@kotlinx.serialization.Serializable
public final class BookeeContextResponseDto {

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        public final KSerializer<BookeeContextResponseDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    public final String providerId;
    public final String context;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookeeContextResponseDto) {
                BookeeContextResponseDto bookeeContextResponseDto = (BookeeContextResponseDto) obj;
                if (t7.b_2.b(this.providerId, bookeeContextResponseDto.providerId)) {
                    if (t7.b_2.b(this.context, bookeeContextResponseDto.context)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.providerId;
        int i = 0;
        // Fields combine with a factor of 31, and null counts as 0. For example, providerId null
        // and context "a" give 0 * 31 + 97 = 97.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.context;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return Joiner.join(StringBuilders.create("BookeeContextResponseDto(providerId=").append(this.providerId).append(", context="), this.context, ")");
    }

    // Used by the serializer; bit n of i is set when element n was decoded.
    public BookeeContextResponseDto(int i, String providerId, String context) {
        // Both low bits must be set (mask 3 is binary 11). With only providerId decoded, i is 1,
        // and 1 & 3 != 3, so this branch runs.
        if (3 != (i & 3)) {
            i_2.B(i, 3, $serializer.INSTANCE.getDescriptor());
            // throw null raises a NullPointerException if i_2.B returns, so no instance is built
            // with a missing element.
            throw null;
        }
        this.providerId = providerId;
        this.context = context;
    }

    public static final class $serializer implements x_2<BookeeContextResponseDto> {
        /**
         * INSTANCE precedes the static block, so the descriptor is given a non-null serializer.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // Element order here must match the indices 0 and 1 used in serialize and deserialize.
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.BookeeContextResponseDto", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.j("providerId", false);
            pluginGeneratedSerialDescriptor.j("context", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        @Override
        public void serialize(Encoder encoder, BookeeContextResponseDto bookeeContextResponseDto) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(bookeeContextResponseDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            wg.d_2 beginStructure = encoder.b(serialDesc);
            t7.b_2.g(bookeeContextResponseDto, "self");
            t7.b_2.g(beginStructure, "output");
            t7.b_2.g(serialDesc, "serialDesc");
            beginStructure.F(serialDesc, 0, bookeeContextResponseDto.providerId);
            beginStructure.F(serialDesc, 1, bookeeContextResponseDto.context);
            beginStructure.c(serialDesc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            h1_2 stringSerializer = h1_2.b;
            // One string serializer is shared by both elements, listed in index order.
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public BookeeContextResponseDto deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            wg.c_2 beginStructure = decoder.b(serialDesc);
            String providerId;
            String context;
            int i;
            if (!beginStructure.s()) {
                providerId = null;
                context = null;
                i = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.r(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    }
                    if (decodeElementIndex == 0) {
                        providerId = beginStructure.l(serialDesc, 0);
                        i |= 1;
                    } else if (decodeElementIndex == 1) {
                        context = beginStructure.l(serialDesc, 1);
                        i |= 2;
                    } else {
                        // Indices other than 0, 1 and the end marker -1 throw ug.b_2.
                        throw new ug.b_2(decodeElementIndex);
                    }
                }
            } else {
                providerId = beginStructure.l(serialDesc, 0);
                context = beginStructure.l(serialDesc, 1);
                // Integer.MAX_VALUE & 3 == 3, so the sequential path always passes the presence
                // check.
                i = Integer.MAX_VALUE;
            }
            beginStructure.c(serialDesc);
            return new BookeeContextResponseDto(i, providerId, context);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }
    }
}
