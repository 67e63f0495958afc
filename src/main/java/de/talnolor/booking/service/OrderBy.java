package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import xg.s_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * This enum is encoded by ordinal, so ASC is 0 and DESC is 1. Reordering or inserting constants
 * changes what stored or received values decode to.
 */
@kotlinx.serialization.Serializable
public enum OrderBy {
    ASC,
    DESC;

    public static final Companion Companion = new Companion(null);

    public static final class $serializer implements x_2<OrderBy> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // The names and the count 2 must list the constants in declaration order, because the
            // encoded index is the ordinal.
            u0_2 builder = new s_2("de.talnolor.booking.service.OrderBy", 2);
            builder.j("ASC", false);
            builder.j("DESC", false);
            serialDesc = builder;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[0];
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrderBy value) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(value, "value");
            encoder.n(serialDesc, value.ordinal());
        }

        @Override
        public OrderBy deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            // A decoded index outside 0..1 makes this array lookup throw
            // ArrayIndexOutOfBoundsException.
            return OrderBy.values()[decoder.q(serialDesc)];
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        public final KSerializer<OrderBy> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
