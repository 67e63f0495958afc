/*
 * Holds one list of usage records plus a total count, with a plugin-style serializer. Decoding
 * goes through $serializer.deserialize, which records in a bit mask which of the two elements were
 * read and passes that mask to the special constructor. That constructor refuses any object
 * missing either element. Encoding always writes both elements, and the list is written entry by
 * entry through UsageSerializer.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginExceptionsKt;

import booking.serializers.UsageSerializer;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;

@Serializable
public final class UsageListDto {
    public final List<UsageDto> items;
    /**
     * The count is decoded separately from the list, so nothing makes it equal items.size().
     */
    public final int totalItems;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsageListDto> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Deserialization constructor; the mask tells which fields were read.
    public UsageListDto(int i, List items, int totalItems) {
        // Bit 1 marks items and bit 2 marks totalItems, so both must be set. For example, a body
        // with only items gives i = 1, and 1 & 3 = 1, which is not 3, so a missing-field exception
        // is raised. The sequential path passes Integer.MAX_VALUE, whose low bits are all set.
        if ((i & 3) != 3) {
            PluginExceptionsKt.throwMissingFieldException(i, 3, $serializer.INSTANCE.getDescriptor());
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
        // The list's hash is multiplied by 31 and the count is added; a null list counts as 0.
        return ((list != null ? list.hashCode() : 0) * 31) + this.totalItems;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsageListDto) {
                UsageListDto usageListDto = (UsageListDto) obj;
                // Intrinsics.areEqual treats two null lists as equal and otherwise uses
                // List.equals, which compares elements in order.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.items, usageListDto.items) && this.totalItems == usageListDto.totalItems) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class $serializer implements GeneratedSerializer<UsageListDto> {
        private static final SerialDescriptor serialDesc;

        public static final $serializer INSTANCE = new $serializer();

        @Override
        public KSerializer<?>[] childSerializers() {
            // Index 0 is the list serializer and index 1 the int serializer, matching the element
            // order in the descriptor.
            return new KSerializer[]{new ArrayListSerializer<>(UsageSerializer.INSTANCE), IntSerializer.INSTANCE};
        }

        @Override
        public UsageListDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // Non-sequential decoders report elements by index in any order, with -1 meaning the
            // object is finished. Sequential decoders take the else branch and read index 0 and
            // then index 1.
            if (!input.decodeSequentially()) {
                List list = null;
                int intValue = 0;
                int i = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index != -1) {
                        if (index != 0) {
                            if (index != 1) {
                                // Any index other than -1, 0 or 1 aborts decoding with UnknownFieldException.
                                throw new UnknownFieldException(index);
                            } else {
                                intValue = input.decodeIntElement(descriptor, 1);
                                i |= 2;
                            }
                        } else {
                            // The list read so far is passed as the previous value in case the key
                            // appears again.
                            list = input.decodeSerializableElement(descriptor, 0, new ArrayListSerializer<>(UsageSerializer.INSTANCE), list);
                            i |= 1;
                        }
                    }
                    else {
                        // endStructure closes the object in the decoder before the instance is
                        // built.
                        input.endStructure(descriptor);
                        return new UsageListDto(i, list, intValue);
                    }
                }
            } else {
                List list = input.decodeSerializableElement(descriptor, 0, new ArrayListSerializer<>(UsageSerializer.INSTANCE), null);
                int intValue = input.decodeIntElement(descriptor, 1);
                input.endStructure(descriptor);
                // Integer.MAX_VALUE sets every mask bit, so the constructor treats both elements
                // as present.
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
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Both elements are written with no null or default check, since neither is optional.
            output.encodeSerializableElement(descriptor, 0, new ArrayListSerializer<>(UsageSerializer.INSTANCE), value.items);
            output.encodeIntElement(descriptor, 1, value.totalItems);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // There are no type parameters, so the shared empty array is returned.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        private $serializer() {
        }

        static {
            // The serial name is the fully qualified class name, with two elements. false marks
            // each element as required, which is why decoding demands mask 3.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.UsageListDto", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.addElement("items", false);
            pluginGeneratedSerialDescriptor.addElement("totalItems", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }
}
