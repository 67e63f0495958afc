/*
 * Declares two sort directions and a serializer that writes each constant as its enum element
 * index. serialize passes the constant's ordinal to encodeEnum, and deserialize maps the decoded
 * index back through values(). Because of this, the order of the constants must stay aligned with
 * the order of the descriptor's elements.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;

@kotlinx.serialization.Serializable
public enum OrderBy {
    ASC,
    DESC;

    public static final Companion Companion = new Companion(null);

    public static final class $serializer implements GeneratedSerializer<OrderBy> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // The names registered here, in order, are the element names formats use for indexes 0
            // and 1; the count 2 must equal the number of constants.
            PluginGeneratedSerialDescriptor builder = new EnumDescriptor("de.talnolor.booking.service.OrderBy", 2);
            builder.addElement("ASC", false);
            builder.addElement("DESC", false);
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
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrderBy value) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
            // ASC encodes as index 0 and DESC as 1; the format decides whether the name or the
            // number appears in the output.
            encoder.encodeEnum(serialDesc, value.ordinal());
        }

        @Override
        public OrderBy deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            // An index from the decoder outside 0..1 makes the array access throw
            // ArrayIndexOutOfBoundsException.
            return OrderBy.values()[decoder.decodeEnum(serialDesc)];
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<OrderBy> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
