/*
 * Holds a booking's id, description and time as strings, plus a properties object of a type
 * parameter bounded by BookResponseProperties. All four elements are optional and nullable. The
 * no-arg constructor leaves them null, the mask constructor copies only elements whose bit is set,
 * and serialize skips a null element unless the encoder asks for defaults. Because the properties
 * type varies, Companion.serializer takes a serializer for it and builds a fresh $serializer with
 * its own descriptor. That serializer handles properties, while the three strings go through
 * StringSerializer.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;


import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class BookingInformationDto<T extends BookResponseProperties> {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Rejects a null type serializer and returns a new $serializer on every call. The raw cast
         * lets the wildcard-typed serializer be returned as the concrete KSerializer type.
         */
        public final <T0 extends BookResponseProperties> KSerializer<BookingInformationDto<T0>> serializer(KSerializer<T0> kSerializer) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kSerializer, "typeSerial0");
            return (KSerializer) new $serializer<>(kSerializer);
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Class-level descriptor with the same four element names, referenced by the mask constructor;
     * each $serializer builds and reports its own descriptor instead.
     */
    public static final SerialDescriptor descriptor;
    public final String bookingId;
    public final String description;
    public final String bookingTime;
    /**
     * Typed by the class parameter; it is serialized only through the type serializer supplied to
     * Companion.serializer.
     */
    public final T properties;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookingInformationDto) {
                BookingInformationDto bookingInformationDto = (BookingInformationDto) obj;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.bookingId, bookingInformationDto.bookingId)) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.description, bookingInformationDto.description)) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(this.bookingTime, bookingInformationDto.bookingTime)) {
                            // All four fields are compared in declaration order with
                            // Intrinsics.areEqual. Two instances from the no-arg constructor
                            // compare equal, and properties is compared through its own equals.
                            if (kotlin.jvm.internal.Intrinsics.areEqual(this.properties, bookingInformationDto.properties)) {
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
        // The hash accumulates as ((h0 * 31 + h1) * 31 + h2) * 31 + h3, with null counting as 0.
        // With only bookingId set to hash h, that gives h * 29791.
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
        return TextBuilders.from("BookingInformationDto(bookingId=").append(this.bookingId).append(", description=").append(this.description).append(", bookingTime=").append(this.bookingTime).append(", properties=").append(this.properties).append(")").toString();
    }

    static {
        PluginGeneratedSerialDescriptor descriptor2 = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.BookingInformationDto", null, 4);
        // true marks each element optional, so a format may omit it and deserialization leaves the
        // field null.
        descriptor2.addElement("bookingId", true);
        descriptor2.addElement("description", true);
        descriptor2.addElement("bookingTime", true);
        descriptor2.addElement("properties", true);
        descriptor = descriptor2;
    }

    /**
     * Produces the all-null state, which is the default that serialize compares against when
     * deciding to skip an element.
     */
    public BookingInformationDto() {
        this.bookingId = null;
        this.description = null;
        this.bookingTime = null;
        this.properties = null;
    }

    // Used by the serializer; bit n of i is set when element n was decoded, missing ones stay null.
    public BookingInformationDto(int i, String bookingId, String description, String bookingTime, BookResponseProperties properties) {
        // Required mask is 0, so no element must be present and any i passes.
        if ((i & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 0, descriptor);
            throw null;
        }
        // For i = 5 (binary 101), bookingId and bookingTime are copied, while description and
        // properties are set to null whatever was passed in.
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
            // This is an unchecked cast; the value was produced by the type serializer, so it
            // matches the type argument that serializer was built for.
            this.properties = (T) properties;
        } else {
            this.properties = null;
        }
    }

    public static final class $serializer<T extends BookResponseProperties> implements GeneratedSerializer<BookingInformationDto<? extends T>> {
        /**
         * The serializer for the properties type; it is used for element 3 when encoding, decoding
         * and describing child serializers.
         */
        private KSerializer<T> typeSerializer;

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, BookingInformationDto<? extends T> bookingInformationDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingInformationDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
            KSerializer<T> typeSerial0 = this.typeSerializer;
            Companion companion = BookingInformationDto.Companion;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingInformationDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(beginStructure, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial0, "typeSerial0");
            // A null bookingId is written only if the encoder's shouldEncodeElementDefault returns
            // true for index 0. Otherwise the key is left out, and decoding restores null through
            // the cleared mask bit.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(bookingInformationDto.bookingId, null) || beginStructure.shouldEncodeElementDefault(serialDesc, 0)) {
                beginStructure.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, bookingInformationDto.bookingId);
            }
            // Applies the same skip-if-null-default rule as index 0, here for description at index
            // 1.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(bookingInformationDto.description, null) || beginStructure.shouldEncodeElementDefault(serialDesc, 1)) {
                beginStructure.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, bookingInformationDto.description);
            }
            // Applies the same rule to bookingTime at index 2.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(bookingInformationDto.bookingTime, null) || beginStructure.shouldEncodeElementDefault(serialDesc, 2)) {
                beginStructure.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, bookingInformationDto.bookingTime);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(bookingInformationDto.properties, null) || beginStructure.shouldEncodeElementDefault(serialDesc, 3)) {
                // properties goes through the type serializer given at construction, not StringSerializer.INSTANCE.
                beginStructure.encodeNullableSerializableElement(serialDesc, 3, typeSerial0, bookingInformationDto.properties);
            }
            beginStructure.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Exposes the properties serializer as the single type-argument serializer.
            return new KSerializer[]{this.typeSerializer};
        }

        private SerialDescriptor serialDesc;

        public $serializer(KSerializer<T> kSerializer) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kSerializer, "typeSerial0");
            this.typeSerializer = kSerializer;
            // Each instance gets its own descriptor with this serializer as owner. The names and
            // optional flags repeat the static descriptor, so both element lists must change
            // together.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.BookingInformationDto", this, 4);
            pluginGeneratedSerialDescriptor.addElement("bookingId", true);
            pluginGeneratedSerialDescriptor.addElement("description", true);
            pluginGeneratedSerialDescriptor.addElement("bookingTime", true);
            pluginGeneratedSerialDescriptor.addElement("properties", true);
            this.serialDesc = pluginGeneratedSerialDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Each serializer is wrapped as nullable to match the nullable encode and decode
            // calls, and entries follow descriptor order.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(this.typeSerializer)};
        }

        @Override
        public BookingInformationDto<T> deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            String bookingId = null;
            String description;
            String bookingTime;
            T properties;
            int i;
            // Every local starts as null, so an element absent from the input stays null and its
            // mask bit stays clear.
            if (!decodeSequentially) {
                i = 0;
                description = null;
                bookingTime = null;
                properties = null;
                while (true) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        // A repeated element receives its previously decoded value as the prior
                        // value.
                        bookingId = beginStructure.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, bookingId);
                        i |= 1;
                    } else if (decodeElementIndex == 1) {
                        description = beginStructure.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, description);
                        i |= 2;
                    } else if (decodeElementIndex == 2) {
                        bookingTime = beginStructure.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, bookingTime);
                        i |= 4;
                    } else if (decodeElementIndex == 3) {
                        // properties is decoded through the instance's type serializer, not a
                        // fixed one, which is why this serializer cannot be a singleton.
                        properties = beginStructure.decodeNullableSerializableElement(serialDesc, 3, this.typeSerializer, properties);
                        // Bit 3 (value 8) corresponds to the i & 8 test in the mask constructor.
                        i |= 8;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            } else {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                bookingId = beginStructure.decodeNullableSerializableElement(serialDesc, 0, stringSerializer, null);
                description = beginStructure.decodeNullableSerializableElement(serialDesc, 1, stringSerializer, null);
                bookingTime = beginStructure.decodeNullableSerializableElement(serialDesc, 2, stringSerializer, null);
                properties = beginStructure.decodeNullableSerializableElement(serialDesc, 3, this.typeSerializer, null);
                // All bits set, so the constructor copies every element read in sequential mode,
                // including nulls.
                i = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(serialDesc);
            return new BookingInformationDto<>(i, bookingId, description, bookingTime, properties);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return this.serialDesc;
        }
    }
}
