/*
 * Models a request holding a refresh flag and a list of booking id strings, with
 * kotlinx.serialization support. Both elements are required: the descriptor declares refresh at
 * index 0 and bookingIds at index 1, both as non-optional. Deserialize records each element seen
 * as a bit, and the mask constructor rejects input missing either one. The public constructor
 * null-checks the list, while the serializer path relies on the mask check alone.
 */
package de.talnolor.booking.service;

import app.core.ListFormatter;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginExceptionsKt;


import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class BookingIdsRequestDto {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<BookingIdsRequestDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Element 0, encoded as a boolean element.
     */
    public final boolean refresh;
    /**
     * Element 1, a list of strings; the public constructor rejects null here.
     */
    public final List<String> bookingIds;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookingIdsRequestDto) {
                BookingIdsRequestDto bookingIdsRequestDto = (BookingIdsRequestDto) obj;
                // The primitive flag is compared with == first; the list comparison uses
                // Intrinsics.areEqual, so two null lists compare equal, otherwise List.equals
                // compares element by element.
                if (this.refresh == bookingIdsRequestDto.refresh) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.bookingIds, bookingIdsRequestDto.bookingIds)) {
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
        // For refresh = true with an empty list, the result is 1 * 31 + 1 = 32, since an empty
        // java.util.List hashes to 1. For refresh = false with a null list, it is 0.
        int i = (this.refresh ? 1 : 0) * 31;
        List<String> list = this.bookingIds;
        return i + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return ListFormatter.format(TextBuilders.from("BookingIdsRequestDto(refresh=").append(this.refresh).append(", bookingIds="), this.bookingIds, ")");
    }

    /**
     * Unlike the mask constructor, this path fails fast on a null list through
     * checkNotNullParameter.
     */
    public BookingIdsRequestDto(boolean refresh, List<String> bookingIds) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingIds, "bookingIds");
        this.refresh = refresh;
        this.bookingIds = bookingIds;
    }

    // Used by the serializer; bit n of i is set when element n was decoded.
    public BookingIdsRequestDto(int i, boolean refresh, List<String> bookingIds) {
        // Required mask is 3. If only refresh was decoded, i = 1 and fails; if only bookingIds was
        // decoded, i = 2 and also fails; i must contain both bits.
        if (3 != (i & 3)) {
            PluginExceptionsKt.throwMissingFieldException(i, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.refresh = refresh;
        this.bookingIds = bookingIds;
    }

    public static final class $serializer implements GeneratedSerializer<BookingIdsRequestDto> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // The element count 2 must stay equal to the addElement calls, whose order defines
            // indices 0 and 1.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.BookingIdsRequestDto", INSTANCE, 2);
            // Declared non-optional, so a missing refresh is an error rather than defaulting to
            // false.
            pluginGeneratedSerialDescriptor.addElement("refresh", false);
            pluginGeneratedSerialDescriptor.addElement("bookingIds", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, BookingIdsRequestDto bookingIdsRequestDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingIdsRequestDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingIdsRequestDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(beginStructure, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // The boolean goes at index 0, before the list, matching the descriptor order.
            beginStructure.encodeBooleanElement(serialDesc, 0, bookingIdsRequestDto.refresh);
            // The list serializer pairs ArrayListSerializer with StringSerializer.INSTANCE. childSerializers and deserialize build
            // the same pairing, so all three must change together.
            beginStructure.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(StringSerializer.INSTANCE), bookingIdsRequestDto.bookingIds);
            beginStructure.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Entries follow descriptor order: boolean first, then the string list.
            return new KSerializer[]{BooleanSerializer.INSTANCE, new ArrayListSerializer<>(StringSerializer.INSTANCE)};
        }

        @Override
        public BookingIdsRequestDto deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
            boolean refresh;
            List<String> bookingIds;
            int i;
            if (!beginStructure.decodeSequentially()) {
                // false is only a placeholder; if refresh never arrives, bit 0 stays clear and
                // construction fails.
                refresh = false;
                bookingIds = null;
                i = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    }
                    if (decodeElementIndex == 0) {
                        refresh = beginStructure.decodeBooleanElement(serialDesc, 0);
                        i |= 1;
                    } else if (decodeElementIndex == 1) {
                        // The earlier list is passed as the previous value, so a repeated
                        // bookingIds element hands the decoder the first result.
                        bookingIds = beginStructure.decodeSerializableElement(serialDesc, 1, BuiltinSerializersKt.ListSerializer(StringSerializer.INSTANCE), bookingIds);
                        i |= 2;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            } else {
                // In sequential mode, both elements are read in index order with no previous
                // value.
                refresh = beginStructure.decodeBooleanElement(serialDesc, 0);
                bookingIds = beginStructure.decodeSerializableElement(serialDesc, 1, BuiltinSerializersKt.ListSerializer(StringSerializer.INSTANCE), null);
                // Integer.MAX_VALUE sets both low bits, so the mask check passes.
                i = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(serialDesc);
            // The list reaches the mask constructor without the null check that the public
            // constructor applies.
            return new BookingIdsRequestDto(i, refresh, bookingIds);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }
    }
}
