/*
 * Describes the paging metadata sent back with a result: page number, page size, total count and a
 * last-page flag. All four are optional and nullable and are exchanged through
 * kotlinx.serialization. The $serializer singleton reads elements in sequential or keyed order and
 * tracks which ones were present as bits 1, 2, 4 and 8. It passes that mask to the bitmask
 * constructor, which sets every absent field to null. Encoding omits null fields unless the
 * encoder requests defaults, and OrdersListResponseDto embeds this object as its required page
 * element.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import app.text.TextBuilders;

@Serializable
public final class PageResponseDto {
    public static final Companion Companion = new Companion(null);
    public final Integer page;
    public final Integer pageSize;
    /**
     * Null when not supplied. No relation between totalCount, page and pageSize is checked here.
     */
    public final Integer totalCount;
    /**
     * A nullable flag, where null and false are distinct values for equals, hashCode and encoding.
     */
    public final Boolean last;

    public static final class $serializer implements GeneratedSerializer<PageResponseDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // Four elements: the addElement order sets indices 0 to 3. That order must line up
            // with childSerializers, both decode paths, serialize and the constructor's bits.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.PageResponseDto", instance, 4);
            // Every element is optional, so input that lacks any or all of them still decodes.
            descriptor.addElement("page", true);
            descriptor.addElement("pageSize", true);
            descriptor.addElement("totalCount", true);
            descriptor.addElement("last", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // In index order: three nullable ints, then a nullable boolean for last.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public PageResponseDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            Integer page = null;
            Integer totalCount;
            Boolean last;
            int seen;
            Integer pageSize;
            // Sequential formats deliver all four elements in order, and the all-ones seen value
            // keeps every decoded local.
            if (input.decodeSequentially()) {
                IntSerializer intSerializer = IntSerializer.INSTANCE;
                page = input.decodeNullableSerializableElement(serialDesc, 0, intSerializer, null);
                pageSize = input.decodeNullableSerializableElement(serialDesc, 1, intSerializer, null);
                totalCount = input.decodeNullableSerializableElement(serialDesc, 2, intSerializer, null);
                last = input.decodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                pageSize = null;
                totalCount = null;
                last = null;
                // In the keyed path, each recognised index stores its value and sets bit 1 <<
                // index. -1 ends the input, and any other index throws UnknownFieldException.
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
                            totalCount = input.decodeNullableSerializableElement(serialDesc, 2, IntSerializer.INSTANCE, totalCount);
                            seen |= 4;
                        } else if (index == 3) {
                            // Passing the current value as the previous one lets a repeated key be
                            // decoded against the value read so far.
                            last = input.decodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, last);
                            seen |= 8;
                        } else {
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        break;
                    }
                }
            }
            input.endStructure(serialDesc);
            return new PageResponseDto(seen, page, pageSize, totalCount, last);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, PageResponseDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Skipped when null unless the encoder asks for defaults. For example, when only
            // totalCount = 42 is set, default settings yield a single totalCount element.
            if (!Intrinsics.areEqual(value.page, null) || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, value.page);
            }
            if (!Intrinsics.areEqual(value.pageSize, null) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, value.pageSize);
            }
            if (!Intrinsics.areEqual(value.totalCount, null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, IntSerializer.INSTANCE, value.totalCount);
            }
            if (!Intrinsics.areEqual(value.last, null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeNullableSerializableElement(serialDesc, 3, BooleanSerializer.INSTANCE, value.last);
            }
            output.endStructure(serialDesc);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final KSerializer<PageResponseDto> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * All fields are absent, so the result equals an object decoded from an empty structure.
     */
    public PageResponseDto() {
        this.page = null;
        this.pageSize = null;
        this.totalCount = null;
        this.last = null;
    }

    // Each bit of seen0 marks a field that was present in the input; absent ones get their defaults.
    public PageResponseDto(int seen0, Integer page, Integer pageSize, Integer totalCount, Boolean last) {
        if ((seen0 & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 0, PageResponseDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Example: seen0 = 12 (bits 4 and 8) keeps totalCount and last, while page and pageSize
        // become null regardless of the arguments passed.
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
            this.totalCount = totalCount;
        } else {
            this.totalCount = null;
        }
        if ((seen0 & 8) != 0) {
            this.last = last;
        } else {
            this.last = null;
        }
    }

    @Override
    public String toString() {
        return TextBuilders.from("PageResponseDto(page=").append(this.page).append(", pageSize=").append(this.pageSize).append(", totalCount=")
                .append(this.totalCount).append(", last=").append(this.last).append(")").toString();
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier fold over the four fields in declaration order, with null
        // counted as 0. If a field is added, change this in step with equals.
        Integer num = this.page;
        int result = (num != null ? num.hashCode() : 0) * 31;
        Integer num2 = this.pageSize;
        int result2 = (result + (num2 != null ? num2.hashCode() : 0)) * 31;
        Integer num3 = this.totalCount;
        int result3 = (result2 + (num3 != null ? num3.hashCode() : 0)) * 31;
        Boolean bool = this.last;
        return result3 + (bool != null ? bool.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // An identical reference returns true at once. Otherwise all four fields are compared
            // null-safely, the same ones that hashCode combines.
            return (other instanceof PageResponseDto) && Intrinsics.areEqual(this.page, ((PageResponseDto) other).page) && Intrinsics.areEqual(this.pageSize, ((PageResponseDto) other).pageSize) && Intrinsics.areEqual(this.totalCount, ((PageResponseDto) other).totalCount) && Intrinsics.areEqual(this.last, ((PageResponseDto) other).last);
        }
        return true;
    }
}
