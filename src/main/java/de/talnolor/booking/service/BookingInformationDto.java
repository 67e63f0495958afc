package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import ng.k_2;

import og.i_2;

import text.StringBuilders;

import xg.h1_2;
import xg.u0_2;
import xg.x_2;

/**
 * All four elements are optional and default to null. The properties type comes from the
 * serializer passed to Companion.serializer.
 */
@kotlinx.serialization.Serializable
public final class BookingInformationDto<T extends BookResponseProperties> {

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        /**
         * Each call builds a new $serializer with its own descriptor. Nothing is cached.
         */
        public final <T0 extends BookResponseProperties> KSerializer<BookingInformationDto<T0>> serializer(KSerializer<T0> kSerializer) {
            t7.b_2.g(kSerializer, "typeSerial0");
            return (KSerializer) new $serializer<>(kSerializer);
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * This descriptor has no serializer attached. Only the int constructor uses it.
     */
    public static final SerialDescriptor descriptor;
    public final String bookingId;
    public final String description;
    public final String bookingTime;
    public final T properties;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookingInformationDto) {
                BookingInformationDto bookingInformationDto = (BookingInformationDto) obj;
                if (t7.b_2.b(this.bookingId, bookingInformationDto.bookingId)) {
                    if (t7.b_2.b(this.description, bookingInformationDto.description)) {
                        if (t7.b_2.b(this.bookingTime, bookingInformationDto.bookingTime)) {
                            if (t7.b_2.b(this.properties, bookingInformationDto.properties)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.bookingId;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.description;
        // Fields combine left to right with a factor of 31 per step, so swapping two fields'
        // values changes the hash.
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.bookingTime;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        T properties = this.properties;
        if (properties != null) {
            i = properties.hashCode();
        }
        return hashCode3 + i;
    }

    @Override
    public String toString() {
        return StringBuilders.create("BookingInformationDto(bookingId=").append(this.bookingId).append(", description=").append(this.description).append(", bookingTime=").append(this.bookingTime).append(", properties=").append(this.properties).append(")").toString();
    }

    static {
        u0_2 descriptor2 = new u0_2("de.talnolor.booking.service.BookingInformationDto", null, 4);
        descriptor2.j("bookingId", true);
        descriptor2.j("description", true);
        descriptor2.j("bookingTime", true);
        descriptor2.j("properties", true);
        descriptor = descriptor2;
    }

    /**
     * Every field is null, the same result as decoding an empty object.
     */
    public BookingInformationDto() {
        this.bookingId = null;
        this.description = null;
        this.bookingTime = null;
        this.properties = null;
    }

    // Used by the serializer; bit n of i is set when element n was decoded, missing ones stay null.
    public BookingInformationDto(int i, String bookingId, String description, String bookingTime, BookResponseProperties properties) {
        // i & 0 is always 0, so no element is required and this branch cannot run.
        if ((i & 0) != 0) {
            i_2.B(i, 0, descriptor);
            throw null;
        }
        // Each field is kept only when its bit is set. For example, i = 5 (binary 101) keeps
        // bookingId and bookingTime and leaves description and properties null.
        if ((i & 1) != 0) {
            this.bookingId = bookingId;
        } else {
            this.bookingId = null;
        }
        if ((i & 2) != 0) {
            this.description = description;
        } else {
            this.description = null;
        }
        if ((i & 4) != 0) {
            this.bookingTime = bookingTime;
        } else {
            this.bookingTime = null;
        }
        if ((i & 8) != 0) {
            // Unchecked cast. The value comes from the serializer supplied for T.
            this.properties = (T) properties;
        } else {
            this.properties = null;
        }
    }

    public static final class $serializer<T extends BookResponseProperties> implements x_2<BookingInformationDto<? extends T>> {
        private KSerializer<T> typeSerializer;

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, BookingInformationDto<? extends T> bookingInformationDto) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(bookingInformationDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            wg.d_2 beginStructure = encoder.b(serialDesc);
            KSerializer<T> typeSerial0 = this.typeSerializer;
            Companion companion = BookingInformationDto.Companion;
            t7.b_2.g(bookingInformationDto, "self");
            t7.b_2.g(beginStructure, "output");
            t7.b_2.g(serialDesc, "serialDesc");
            t7.b_2.g(typeSerial0, "typeSerial0");
            // Non-null fields are always written. A null field is written only when
            // beginStructure.o returns true for its index. A skipped field decodes back to null,
            // so leaving it out keeps the value.
            if (!t7.b_2.b(bookingInformationDto.bookingId, null) || beginStructure.o(serialDesc, 0)) {
                beginStructure.y(serialDesc, 0, h1_2.b, bookingInformationDto.bookingId);
            }
            if (!t7.b_2.b(bookingInformationDto.description, null) || beginStructure.o(serialDesc, 1)) {
                beginStructure.y(serialDesc, 1, h1_2.b, bookingInformationDto.description);
            }
            if (!t7.b_2.b(bookingInformationDto.bookingTime, null) || beginStructure.o(serialDesc, 2)) {
                beginStructure.y(serialDesc, 2, h1_2.b, bookingInformationDto.bookingTime);
            }
            if (!t7.b_2.b(bookingInformationDto.properties, null) || beginStructure.o(serialDesc, 3)) {
                // properties goes through the type serializer given at construction, not h1_2.b.
                beginStructure.y(serialDesc, 3, typeSerial0, bookingInformationDto.properties);
            }
            beginStructure.c(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return new KSerializer[]{this.typeSerializer};
        }

        private SerialDescriptor serialDesc;

        public $serializer(KSerializer<T> kSerializer) {
            t7.b_2.g(kSerializer, "typeSerial0");
            this.typeSerializer = kSerializer;
            // Unlike the static descriptor, this one is tied to this serializer instance. Names
            // and order must match the static one and the indices below.
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.BookingInformationDto", this, 4);
            pluginGeneratedSerialDescriptor.j("bookingId", true);
            pluginGeneratedSerialDescriptor.j("description", true);
            pluginGeneratedSerialDescriptor.j("bookingTime", true);
            pluginGeneratedSerialDescriptor.j("properties", true);
            this.serialDesc = pluginGeneratedSerialDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            h1_2 stringSerializer = h1_2.b;
            // Serializers are listed in index order: three strings, then properties.
            return new KSerializer[]{k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(this.typeSerializer)};
        }

        @Override
        public BookingInformationDto<T> deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            wg.c_2 beginStructure = decoder.b(serialDesc);
            boolean decodeSequentially = beginStructure.s();
            String bookingId = null;
            String description;
            String bookingTime;
            T properties;
            int i;
            if (!decodeSequentially) {
                i = 0;
                description = null;
                bookingTime = null;
                properties = null;
                while (true) {
                    int decodeElementIndex = beginStructure.r(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        // The bit records presence even when the decoded value is null, and the
                        // constructor then keeps that null.
                        bookingId = beginStructure.o(serialDesc, 0, h1_2.b, bookingId);
                        i |= 1;
                    } else if (decodeElementIndex == 1) {
                        description = beginStructure.o(serialDesc, 1, h1_2.b, description);
                        i |= 2;
                    } else if (decodeElementIndex == 2) {
                        bookingTime = beginStructure.o(serialDesc, 2, h1_2.b, bookingTime);
                        i |= 4;
                    } else if (decodeElementIndex == 3) {
                        properties = beginStructure.o(serialDesc, 3, this.typeSerializer, properties);
                        i |= 8;
                    } else {
                        throw new ug.b_2(decodeElementIndex);
                    }
                }
            } else {
                h1_2 stringSerializer = h1_2.b;
                bookingId = beginStructure.o(serialDesc, 0, stringSerializer, null);
                description = beginStructure.o(serialDesc, 1, stringSerializer, null);
                bookingTime = beginStructure.o(serialDesc, 2, stringSerializer, null);
                properties = beginStructure.o(serialDesc, 3, this.typeSerializer, null);
                // Integer.MAX_VALUE sets bits 0 to 3, so every decoded value is kept.
                i = Integer.MAX_VALUE;
            }
            beginStructure.c(serialDesc);
            return new BookingInformationDto<>(i, bookingId, description, bookingTime, properties);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return this.serialDesc;
        }
    }
}
