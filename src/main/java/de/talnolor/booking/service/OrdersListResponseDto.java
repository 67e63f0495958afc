/*
 * Carries one page of orders for kotlinx.serialization formats: page metadata plus the list of
 * order entries. The nested $serializer singleton describes two required elements, page at index 0
 * and items at index 1. Its deserialize collects them into locals, records which ones arrived in a
 * bit mask, and hands that mask to the bitmask constructor. That constructor rejects the object
 * unless both bits are set. Nested values are delegated to the PageResponseDto and
 * OrderResponseDto serializers, so a change to their shape also changes the wire shape of this
 * object.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import app.core.ListFormatter;

import kotlinx.serialization.internal.ArrayListSerializer;
import app.text.TextBuilders;

@Serializable
public final class OrdersListResponseDto {
    public static final Companion Companion = new Companion(null);
    public final PageResponseDto page;
    public final List<OrderResponseDto> items;

    public static final class $serializer implements GeneratedSerializer<OrdersListResponseDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // The descriptor is built after INSTANCE is assigned and receives that instance. The
            // count 2 must match the number of addElement calls, and the order of those calls
            // fixes each element's index.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrdersListResponseDto", instance, 2);
            // false marks the element as required, so input that lacks it fails in the bitmask
            // constructor instead of falling back to a default.
            descriptor.addElement("page", false);
            descriptor.addElement("items", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Child serializers are listed in element-index order. items wraps the order
            // serializer in a list serializer, so each list entry is decoded as one
            // OrderResponseDto.
            return new KSerializer[]{PageResponseDto.$serializer.INSTANCE, new ArrayListSerializer<>(OrderResponseDto.$serializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public OrdersListResponseDto deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            PageResponseDto page = null;
            List items;
            int seen;
            // A format that decodes sequentially supplies every element in index order. Both are
            // read directly, and seen is set to all ones, which passes the required-field check.
            if (input.decodeSequentially()) {
                page = input.decodeSerializableElement(serialDesc, 0, PageResponseDto.$serializer.INSTANCE, null);
                items = input.decodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(OrderResponseDto.$serializer.INSTANCE), null);
                seen = Integer.MAX_VALUE;
            } else {
                items = null;
                seen = 0;
                // Otherwise elements may come in any order. decodeElementIndex returns -1 once the
                // structure is exhausted, and each known index i sets bit 1 << i in seen.
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            // The current value is passed as the previous one, so a key repeated
                            // in the input is decoded against what was already read rather than
                            // against null.
                            page = input.decodeSerializableElement(serialDesc, 0, PageResponseDto.$serializer.INSTANCE, page);
                            seen |= 1;
                        } else if (index == 1) {
                            items = input.decodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(OrderResponseDto.$serializer.INSTANCE), items);
                            seen |= 2;
                        } else {
                            throw new UnknownFieldException(index);
                        }
                    } else {
                        break;
                    }
                }
            }
            input.endStructure(serialDesc);
            return new OrdersListResponseDto(seen, page, items);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrdersListResponseDto value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(value, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Both elements are written every time, in index order, because neither has a default
            // to omit.
            output.encodeSerializableElement(serialDesc, 0, PageResponseDto.$serializer.INSTANCE, value.page);
            output.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(OrderResponseDto.$serializer.INSTANCE), value.items);
            output.endStructure(serialDesc);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final KSerializer<OrdersListResponseDto> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    // Each bit of seen0 marks a field that was present in the input.
    public OrdersListResponseDto(int seen0, PageResponseDto _page, List _items) {
        // Mask 3 covers bit 1 (page) and bit 2 (items). For example, input with only page gives
        // seen0 = 1, and 1 & 3 = 1, not 3, so the missing-field exception is thrown. Both seen0 =
        // 3 and the all-ones sequential value pass.
        if (3 != (seen0 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 3, OrdersListResponseDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.page = _page;
        this.items = _items;
    }

    @Override
    public String toString() {
        return ListFormatter.appendAndClose(TextBuilders.from("OrdersListResponseDto(page=").append(this.page).append(", items="), this.items, ")");
    }

    @Override
    public int hashCode() {
        PageResponseDto pageResponseDto = this.page;
        // The two fields are combined with multiplier 31, with null counted as 0, which matches
        // the null-safe comparison in equals.
        int result = (pageResponseDto != null ? pageResponseDto.hashCode() : 0) * 31;
        List<OrderResponseDto> list = this.items;
        return result + (list != null ? list.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // An identical reference short-circuits to true. Otherwise the other object must be
            // the same type, and both fields must match through null-safe areEqual.
            return (other instanceof OrdersListResponseDto) && Intrinsics.areEqual(this.page, ((OrdersListResponseDto) other).page) && Intrinsics.areEqual(this.items, ((OrdersListResponseDto) other).items);
        }
        return true;
    }
}
