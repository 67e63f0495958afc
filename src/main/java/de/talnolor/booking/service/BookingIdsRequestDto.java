package de.talnolor.booking.service;

import app.core.ListFormatter;

import dg.f_2;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import og.i_2;

import text.StringBuilders;

import xg.e_2;
import xg.h1_2;
import xg.h_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * Both elements are required: refresh (boolean, index 0) and bookingIds (string list, index 1).
 */
@kotlinx.serialization.Serializable
public final class BookingIdsRequestDto {

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        public final KSerializer<BookingIdsRequestDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    public final boolean refresh;
    public final List<String> bookingIds;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookingIdsRequestDto) {
                BookingIdsRequestDto bookingIdsRequestDto = (BookingIdsRequestDto) obj;
                if (this.refresh == bookingIdsRequestDto.refresh) {
                    if (t7.b_2.b(this.bookingIds, bookingIdsRequestDto.bookingIds)) {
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
        // true counts as 1 before the 31 multiplier. refresh true with an empty list gives 1 * 31
        // + 1 = 32, since an empty java.util.List hashes to 1.
        int i = (this.refresh ? 1 : 0) * 31;
        List<String> list = this.bookingIds;
        return i + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return ListFormatter.format(StringBuilders.create("BookingIdsRequestDto(refresh=").append(this.refresh).append(", bookingIds="), this.bookingIds, ")");
    }

    public BookingIdsRequestDto(boolean refresh, List<String> bookingIds) {
        // The int constructor below skips this call, so values built by deserialize go straight
        // into the fields.
        t7.b_2.g(bookingIds, "bookingIds");
        this.refresh = refresh;
        this.bookingIds = bookingIds;
    }

    // Used by the serializer; bit n of i is set when element n was decoded.
    public BookingIdsRequestDto(int i, boolean refresh, List<String> bookingIds) {
        // refresh starts as false in deserialize, but a missing refresh still fails here because
        // its bit stays clear.
        if (3 != (i & 3)) {
            i_2.B(i, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.refresh = refresh;
        this.bookingIds = bookingIds;
    }

    public static final class $serializer implements x_2<BookingIdsRequestDto> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.BookingIdsRequestDto", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.j("refresh", false);
            pluginGeneratedSerialDescriptor.j("bookingIds", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        @Override
        public void serialize(Encoder encoder, BookingIdsRequestDto bookingIdsRequestDto) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(bookingIdsRequestDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            wg.d_2 beginStructure = encoder.b(serialDesc);
            t7.b_2.g(bookingIdsRequestDto, "self");
            t7.b_2.g(beginStructure, "output");
            t7.b_2.g(serialDesc, "serialDesc");
            beginStructure.C(serialDesc, 0, bookingIdsRequestDto.refresh);
            // The list serializer pairs e_2 with h1_2.b. childSerializers and deserialize build
            // the same pairing, so all three must change together.
            beginStructure.q(serialDesc, 1, new e_2<>(h1_2.b, 0), bookingIdsRequestDto.bookingIds);
            beginStructure.c(serialDesc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{h_2.b, new e_2<>(h1_2.b, 0)};
        }

        @Override
        public BookingIdsRequestDto deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            wg.c_2 beginStructure = decoder.b(serialDesc);
            boolean refresh;
            List<String> bookingIds;
            int i;
            if (!beginStructure.s()) {
                // false and null are only starting values. The mask, not these values, decides
                // whether the object is built.
                refresh = false;
                bookingIds = null;
                i = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.r(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    }
                    if (decodeElementIndex == 0) {
                        refresh = beginStructure.j(serialDesc, 0);
                        i |= 1;
                    } else if (decodeElementIndex == 1) {
                        bookingIds = beginStructure.e(serialDesc, 1, new e_2<>(h1_2.b, 0), bookingIds);
                        // A repeated index 1 decodes again and re-sets bit 1, so duplicates are
                        // not rejected here.
                        i |= 2;
                    } else {
                        throw new ug.b_2(decodeElementIndex);
                    }
                }
            } else {
                refresh = beginStructure.j(serialDesc, 0);
                bookingIds = beginStructure.e(serialDesc, 1, new e_2<>(h1_2.b, 0), null);
                // Integer.MAX_VALUE & 3 == 3, so sequential input always satisfies the required
                // mask.
                i = Integer.MAX_VALUE;
            }
            beginStructure.c(serialDesc);
            return new BookingIdsRequestDto(i, refresh, bookingIds);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }
    }
}
