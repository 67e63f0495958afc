/*
 * Wraps a list of IdentityCardCheckResultDto items plus a count, with the kotlinx.serialization
 * serializer that converts it. Both elements are optional and nullable. serialize leaves out a
 * null element unless defaults are requested, and deserialize records the elements it saw in a bit
 * mask so the mask-taking constructor can set unseen ones to null. The list's element serializer
 * comes from IdentityCardCheckResultDto.Companion.serializer() and is wrapped in a list serializer
 * each time it is needed. equals, hashCode and toString cover both fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlin.jvm.internal.Intrinsics;


import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ArrayListSerializer;
import app.text.TextBuilders;

@Serializable
public final class IdentityCardCheckListResponseDto {
    public static final Companion Companion = new Companion(null);
    /**
     * Null means no items element was present. An empty list is a different value: it is non-null,
     * so it is written out and compares unequal to null.
     */
    public final List<IdentityCardCheckResultDto> items;
    /**
     * Not checked against the size of items; both fields are stored exactly as received.
     */
    public final Integer totalCount;

    public static final class $serializer implements GeneratedSerializer<IdentityCardCheckListResponseDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer _serializer = new $serializer();
            INSTANCE = _serializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.IdentityCardCheckListResponseDto", _serializer, 2);
            // Both elements are optional, so {} decodes to items = null and totalCount = null.
            pluginGeneratedSerialDescriptor.addElement("items", true);
            pluginGeneratedSerialDescriptor.addElement("totalCount", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, IdentityCardCheckListResponseDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            if ((!Intrinsics.areEqual(value.items, null)) || output.shouldEncodeElementDefault(serialDesc, 0)) {
                // The list is written through a new ArrayListSerializer over the IdentityCardCheckResultDto
                // serializer. Decoding must use the same construction so the format stays
                // symmetric.
                output.encodeNullableSerializableElement(serialDesc, 0, new ArrayListSerializer(IdentityCardCheckResultDto.Companion.serializer()), value.items);
            }
            // totalCount = 0 is non-null and is therefore always written; only null is skipped
            // when defaults are off.
            if ((!Intrinsics.areEqual(value.totalCount, null)) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, value.totalCount);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The index order is a nullable list at 0 and a nullable Int at 1, matching the
            // descriptor.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(new ArrayListSerializer(IdentityCardCheckResultDto.Companion.serializer())), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
        }

        @Override
        public IdentityCardCheckListResponseDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            boolean running = true;
            int seenMask = 0;
            List list = null;
            Integer num = null;
            // Outside sequential mode, elements are read by index until -1. Each element sets its
            // bit, and an unknown index throws UnknownFieldException.
            if (!input.decodeSequentially()) {
                int loopMask = 0;
                while (running) {
                    int decodeCollectionSize = input.decodeElementIndex(serialDesc);
                    if (decodeCollectionSize == -1) {
                        running = false;
                    } else if (decodeCollectionSize == 0) {
                        // A new list serializer is built for each read, and the list read so far
                        // is passed as the previous value.
                        list = input.decodeNullableSerializableElement(serialDesc, 0, new ArrayListSerializer(IdentityCardCheckResultDto.Companion.serializer()), list);
                        loopMask |= 1;
                    } else if (decodeCollectionSize != 1) {
                        throw new UnknownFieldException(decodeCollectionSize);
                    } else {
                        num = input.decodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, num);
                        loopMask |= 2;
                    }
                }
                seenMask = loopMask;
            } else {
                list = input.decodeNullableSerializableElement(serialDesc, 0, BuiltinSerializersKt.ListSerializer(IdentityCardCheckResultDto.Companion.serializer()), null);
                num = input.decodeNullableSerializableElement(serialDesc, 1, IntSerializer.INSTANCE, null);
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(serialDesc);
            return new IdentityCardCheckListResponseDto(seenMask, list, num);
        }
    }

    /**
     * Bit 1 keeps the list and bit 2 keeps the count. For example, mask 1 yields items = list and
     * totalCount = null, while Integer.MAX_VALUE from sequential decoding keeps both.
     */
    public IdentityCardCheckListResponseDto(int seenMask, List list, Integer num) {
        if ((seenMask & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((seenMask & 1) != 0) {
            this.items = list;
        } else {
            this.items = null;
        }
        if ((seenMask & 2) != 0) {
            this.totalCount = num;
        } else {
            this.totalCount = null;
        }
    }

    /**
     * Both fields absent, the same result as decoding {}.
     */
    public IdentityCardCheckListResponseDto() {
        this.items = null;
        this.totalCount = null;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker accessibilityHelper) {
            this();
        }

        public final KSerializer<IdentityCardCheckListResponseDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdentityCardCheckListResponseDto)) {
            return false;
        }
        IdentityCardCheckListResponseDto identityCardCheckListResponseDto = (IdentityCardCheckListResponseDto) obj;
        // Items are compared with the list's own equals, element by element and in order. Two
        // responses with equal items and equal counts are equal, while null items and an empty
        // list are not.
        return Intrinsics.areEqual(this.items, identityCardCheckListResponseDto.items) && Intrinsics.areEqual(this.totalCount, identityCardCheckListResponseDto.totalCount);
    }

    @Override
    public int hashCode() {
        List<IdentityCardCheckResultDto> list = this.items;
        int totalCountHash = 0;
        // Computes 31 * hash(items) + hash(totalCount), with null counting as 0. The list hash
        // depends on every element, so hashing a long list walks all of it.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        Integer num = this.totalCount;
        if (num != null) {
            totalCountHash = num.hashCode();
        }
        return hashCode + totalCountHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilders.from("IdentityCardCheckListResponseDto(items=");
        // A null items prints as null; otherwise the list prints through its own toString.
        builder.append(this.items);
        builder.append(", totalCount=");
        builder.append(this.totalCount);
        builder.append(")");
        return builder.toString();
    }
}
