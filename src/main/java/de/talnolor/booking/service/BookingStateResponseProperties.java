/*
 * Declares a serializable class with no elements, whose serializer writes and reads an empty
 * structure. The companion returns a singleton $serializer with a zero-element descriptor.
 * Serialize opens a structure, calls write$Self, which only checks its arguments and writes
 * nothing, and then closes it. Deserialize accepts nothing but the end marker and then builds an
 * instance through the int constructor.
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

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;

@kotlinx.serialization.Serializable
public class BookingStateResponseProperties {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Always returns the shared singleton.
         */
        public final KSerializer<BookingStateResponseProperties> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class $serializer implements GeneratedSerializer<BookingStateResponseProperties> {

        public static final $serializer INSTANCE = new $serializer();
        /**
         * INSTANCE is declared on the line above, so it is already assigned when passed here as
         * the descriptor's owner; the element count is 0.
         */
        private static final SerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.BookingStateResponseProperties", $serializer.INSTANCE, 0);

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // This returns an empty array because the descriptor has no elements.
            return new KSerializer[0];
        }

        @Override
        public BookingStateResponseProperties deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            int i;
            // In sequential mode there is nothing to read, and all mask bits are set.
            if (beginStructure.decodeSequentially()) {
                i = Integer.MAX_VALUE;
            } else {
                // No elements: the only acceptable index is the end marker.
                int r = beginStructure.decodeElementIndex(descriptor);
                // Any index other than -1 means the input holds an element this descriptor lacks;
                // an index of 0, for example, throws UnknownFieldException(0).
                if (r != -1) {
                    throw new UnknownFieldException(r);
                }
                // A mask of 0 is enough, since the constructor requires no bits.
                i = 0;
            }
            // The structure must be closed even when empty, before the instance is returned.
            beginStructure.endStructure(descriptor);
            return new BookingStateResponseProperties(i);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, BookingStateResponseProperties bookingStateResponseProperties) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingStateResponseProperties, "value");
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            // write$Self emits nothing, but the begin and end calls still produce an empty
            // structure in the output.
            BookingStateResponseProperties.write$Self(bookingStateResponseProperties, beginStructure, descriptor);
            beginStructure.endStructure(descriptor);
        }
    }

    public BookingStateResponseProperties() {
    }

    /**
     * Takes the mask from deserialize; its required mask is 0, so any value of i is accepted.
     */
    public BookingStateResponseProperties(int i) {
        if ((i & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    /**
     * Receives the instance, the open encoder and the descriptor. It null-checks only the last two
     * and writes no elements, while serialize has already null-checked the instance before
     * calling.
     */
    public static final void write$Self(BookingStateResponseProperties bookingStateResponseProperties, CompositeEncoder output, SerialDescriptor serialDesc) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
    }
}
