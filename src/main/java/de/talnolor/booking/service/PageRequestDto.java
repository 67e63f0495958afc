/*
 * Holds an optional paging request (page number, page size and ordering) for kotlinx.serialization
 * formats. All three elements are optional and nullable, and each defaults to null. The
 * $serializer singleton decodes whatever subset of elements is present and records the ones it
 * sees as bits. The bitmask constructor then sets each absent field to null. Encoding writes only
 * non-null fields unless the encoder asks for defaults, so an all-null request can serialize to an
 * empty structure.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import app.text.TextBuilders;

@Serializable
public final class PageRequestDto {
    public static final Companion Companion = new Companion(null);
    /**
     * Null means the field was not given. Any integer is accepted, because no range is checked
     * here.
     */
    public final Integer page;
    public final Integer pageSize;
    public final OrderBy orderBy;

    public static final class $serializer implements GeneratedSerializer<PageRequestDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // The element count 3 must match the addElement calls. Their order fixes indices 0, 1
            // and 2, and therefore the bits 1, 2 and 4 that the decoder and constructor test.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.PageRequestDto", instance, 3);
            // true marks the element as optional, so leaving it out of the input is not an error.
            descriptor.addElement("page", true);
            descriptor.addElement("pageSize", true);
            descriptor.addElement("orderBy", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Each child serializer is wrapped as nullable, so an explicit null is a valid encoded
            // value and not only an absent one.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(OrderBy.$serializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public PageRequestDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            Integer page = null;
            Integer pageSize;
            OrderBy orderBy;
            int seen;
            // Sequential formats supply all three elements in order. seen becomes all ones, so the
            // constructor keeps every decoded local.
            if (input.decodeSequentially()) {
                IntSerializer intSerializer = IntSerializer.INSTANCE;
                page = input.decodeNullableSerializableElement(serialDesc, 0, intSerializer, null);
                pageSize = input.decodeNullableSerializableElement(serialDesc, 1, intSerializer, null);
                orderBy = input.decodeNullableSerializableElement(serialDesc, 2, OrderBy.$serializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                pageSize = null;
                orderBy = null;
                seen = 0;
                // In the keyed path, elements may arrive in any order or not at all. -1 ends the
                // loop, and an index outside 0..2 throws UnknownFieldException.
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            page = input.decodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, page);
                            seen |= 1;
                        } else if (index == 1) {
                            pageSize = input.decodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, pageSize);
                            seen |= 2;
                        } else if (index == 2) {
                            orderBy = input.decodeNullableSerializableElement(serialDesc, 2, OrderBy.$serializer.INSTANCE, orderBy);
                            seen |= 4;
                        } else {
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        break;
                    }
                }
            }
            input.endStructure(serialDesc);
            return new PageRequestDto(seen, page, pageSize, orderBy);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, PageRequestDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // A null field equals its default and is skipped unless the encoder's
            // shouldEncodeElementDefault asks for defaults. For example, page = 2 with the others
            // null writes only page; with defaults requested, pageSize and orderBy are also
            // written as null.
            if (!Intrinsics.areEqual(value.page, null) || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, value.page);
            }
            if (!Intrinsics.areEqual(value.pageSize, null) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, value.pageSize);
            }
            if (!Intrinsics.areEqual(value.orderBy, null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, OrderBy.$serializer.INSTANCE, value.orderBy);
            }
            output.endStructure(serialDesc);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final KSerializer<PageRequestDto> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Builds a request directly, and any argument may be null.
     */
    public PageRequestDto(Integer page, Integer pageSize, OrderBy orderBy) {
        this.page = page;
        this.pageSize = pageSize;
        this.orderBy = orderBy;
    }

    // Each bit of seen0 marks a field that was present in the input; absent ones get their defaults.
    public PageRequestDto(int seen0, Integer page, Integer pageSize, OrderBy orderBy) {
        if ((seen0 & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 0, PageRequestDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Example: seen0 = 5 (bits 1 and 4) keeps page and orderBy from the input and sets
        // pageSize to null, even if a pageSize argument was passed.
        if ((seen0 & 1) != 0) {
            this.page = page;
        } else {
            this.page = null;
        }
        if ((seen0 & 2) != 0) {
            this.pageSize = pageSize;
        } else {
            this.pageSize = null;
        }
        if ((seen0 & 4) != 0) {
            this.orderBy = orderBy;
        } else {
            this.orderBy = null;
        }
    }

    /**
     * Produces a request with every field absent, which equals, and hashes the same as, any other
     * all-null request.
     */
    public PageRequestDto() {
        this((Integer) null, (Integer) null, (OrderBy) null);
    }

    @Override
    public String toString() {
        return TextBuilders.from("PageRequestDto(page=").append(this.page).append(", pageSize=").append(this.pageSize).append(", orderBy=")
                .append(this.orderBy).append(")").toString();
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31, and null contributes 0. For
        // example, page 1, pageSize 20 and orderBy null give (1 * 31 + 20) * 31 + 0 = 1581.
        Integer num = this.page;
        int result = (num != null ? num.hashCode() : 0) * 31;
        Integer num2 = this.pageSize;
        int result2 = (result + (num2 != null ? num2.hashCode() : 0)) * 31;
        OrderBy orderBy2 = this.orderBy;
        return result2 + (orderBy2 != null ? orderBy2.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Compares, null-safely, the same three fields that hashCode combines, so equal
            // requests hash alike.
            return (other instanceof PageRequestDto) && Intrinsics.areEqual(this.page, ((PageRequestDto) other).page) && Intrinsics.areEqual(this.pageSize, ((PageRequestDto) other).pageSize) && Intrinsics.areEqual(this.orderBy, ((PageRequestDto) other).orderBy);
        }
        return true;
    }
}
