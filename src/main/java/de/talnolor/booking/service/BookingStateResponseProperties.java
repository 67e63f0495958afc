package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import og.i_2;

import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * Not final and has no elements: it serializes to an empty structure and deserializes from one.
 */
@kotlinx.serialization.Serializable
public class BookingStateResponseProperties {

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        public final KSerializer<BookingStateResponseProperties> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class $serializer implements x_2<BookingStateResponseProperties> {

        public static final $serializer INSTANCE = new $serializer();
        /**
         * Static fields initialise in declaration order, so INSTANCE is already non-null when
         * passed here.
         */
        private static final SerialDescriptor serialDesc = new u0_2("de.talnolor.booking.service.BookingStateResponseProperties", $serializer.INSTANCE, 0);

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[0];
        }

        @Override
        public BookingStateResponseProperties deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            wg.c_2 beginStructure = decoder.b(descriptor);
            int i;
            if (beginStructure.s()) {
                // Sequential mode has nothing to read. The mask is passed on, but the constructor
                // accepts any value.
                i = Integer.MAX_VALUE;
            } else {
                // No elements: the only acceptable index is the end marker.
                int r = beginStructure.r(descriptor);
                if (r != -1) {
                    throw new ug.b_2(r);
                }
                i = 0;
            }
            beginStructure.c(descriptor);
            return new BookingStateResponseProperties(i);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, BookingStateResponseProperties bookingStateResponseProperties) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(bookingStateResponseProperties, "value");
            SerialDescriptor descriptor = getDescriptor();
            wg.d_2 beginStructure = encoder.b(descriptor);
            BookingStateResponseProperties.write$Self(bookingStateResponseProperties, beginStructure, descriptor);
            beginStructure.c(descriptor);
        }
    }

    public BookingStateResponseProperties() {
    }

    public BookingStateResponseProperties(int i) {
        // i & 0 is always 0, so any mask is accepted and this branch cannot run.
        if ((i & 0) != 0) {
            i_2.B(i, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    /**
     * Writes nothing, since there are no elements. serialize still opens and closes the structure
     * around this call.
     */
    public static final void write$Self(BookingStateResponseProperties bookingStateResponseProperties, wg.d_2 output, SerialDescriptor serialDesc) {
        t7.b_2.g(output, "output");
        t7.b_2.g(serialDesc, "serialDesc");
    }
}
