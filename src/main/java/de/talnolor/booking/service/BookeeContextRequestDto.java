package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import og.i_2;

import text.StringBuilders;

import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * Single required element "parameters" at index 0. Input that never holds index 0 cannot produce
 * an instance, because the int constructor rejects it.
 */
@kotlinx.serialization.Serializable
public final class BookeeContextRequestDto {

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        public final KSerializer<BookeeContextRequestDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    public final BookeeContextParametersDto parameters;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookeeContextRequestDto) {
                if (t7.b_2.b(this.parameters, ((BookeeContextRequestDto) obj).parameters)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        BookeeContextParametersDto bookeeContextParametersDto = this.parameters;
        // A null parameters hashes to 0.
        return bookeeContextParametersDto != null ? bookeeContextParametersDto.hashCode() : 0;
    }

    @Override
    public String toString() {
        return StringBuilders.create("BookeeContextRequestDto(parameters=").append(this.parameters).append(")").toString();
    }

    public BookeeContextRequestDto(BookeeContextParametersDto parameters) {
        this.parameters = parameters;
    }

    // Used by the serializer; bit n of i is set when element n was decoded.
    public BookeeContextRequestDto(int i, BookeeContextParametersDto parameters) {
        // Bit 0 must be set. Sequential decoding passes Integer.MAX_VALUE, and 0x7FFFFFFF & 1 ==
        // 1, so that path always passes. Keyed input that never held index 0 leaves i at 0 and
        // lands here.
        if (1 != (i & 1)) {
            i_2.B(i, 1, $serializer.INSTANCE.getDescriptor());
            // Reached only if i_2.B returns. throw null then raises a NullPointerException, so
            // construction cannot complete without bit 0.
            throw null;
        }
        this.parameters = parameters;
    }

    public static final class $serializer implements x_2<BookeeContextRequestDto> {
        /**
         * INSTANCE is declared before the static block, so it is already set when the descriptor
         * below receives it. Moving it after the block would pass null.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.BookeeContextRequestDto", INSTANCE, 1);
            pluginGeneratedSerialDescriptor.j("parameters", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        @Override
        public void serialize(Encoder encoder, BookeeContextRequestDto bookeeContextRequestDto) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(bookeeContextRequestDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            wg.d_2 beginStructure = encoder.b(serialDesc);
            t7.b_2.g(bookeeContextRequestDto, "self");
            t7.b_2.g(beginStructure, "output");
            t7.b_2.g(serialDesc, "serialDesc");
            beginStructure.q(serialDesc, 0, BookeeContextParametersDto.$serializer.INSTANCE, bookeeContextRequestDto.parameters);
            beginStructure.c(serialDesc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{BookeeContextParametersDto.$serializer.INSTANCE};
        }

        @Override
        public BookeeContextRequestDto deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            wg.c_2 beginStructure = decoder.b(serialDesc);
            boolean decodeSequentially = beginStructure.s();
            BookeeContextParametersDto parameters = null;
            int i;
            if (!decodeSequentially) {
                i = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.r(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    }
                    // Only index 0 exists. Any other index besides the end marker -1 throws
                    // ug.b_2.
                    if (decodeElementIndex != 0) {
                        throw new ug.b_2(decodeElementIndex);
                    }
                    parameters = beginStructure.e(serialDesc, 0, BookeeContextParametersDto.$serializer.INSTANCE, parameters);
                    // A repeated index 0 decodes again and sets the same bit, so a duplicate key
                    // does not fail here.
                    i |= 1;
                }
            } else {
                parameters = beginStructure.e(serialDesc, 0, BookeeContextParametersDto.$serializer.INSTANCE, null);
                // Sequential mode reads every element in order, so every bit is marked present.
                i = Integer.MAX_VALUE;
            }
            beginStructure.c(serialDesc);
            return new BookeeContextRequestDto(i, parameters);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }
    }
}
