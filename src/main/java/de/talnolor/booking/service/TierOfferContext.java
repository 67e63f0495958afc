/*
 * Represents scooter offer request properties that add nothing to the base class, and serializes
 * them through the nested $serializer, available from Companion.serializer(). Encoding opens a
 * structure, lets the base class write its elements and closes it. Decoding accepts only a
 * structure without elements and passes the resulting mask to the masked constructor.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

/**
 * Request properties of a scooter offer. It adds no elements to {@link OfferRequestProperties}:
 * it serializes to an empty structure and deserializes from one.
 */
@kotlinx.serialization.Serializable
public final class TierOfferContext extends OfferRequestProperties {
    public static final Companion Companion = new Companion(null);

    public TierOfferContext() {
        super();
    }

    /**
     * Receives the decoder's element mask and passes it on to the base class unchanged.
     */
    public TierOfferContext(int seen) {
        super(seen);
    }

    @Override
    public boolean equals(Object o) {
        // Having no state of its own, any two instances are equal.
        return this == o || o instanceof TierOfferContext;
    }

    @Override
    public int hashCode() {
        // Every instance returns the class's hash, so equal instances always share a hash code.
        return TierOfferContext.class.hashCode();
    }

    @Override
    public String toString() {
        return "TierOfferContext()";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<TierOfferContext> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<TierOfferContext> {
        /**
         * Static fields initialize in textual order, so INSTANCE exists before the descriptor that
         * receives it is created; the count 0 declares no elements.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.TierOfferContext", INSTANCE, 0);

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // An empty array matches the descriptor's zero elements.
            return new KSerializer[0];
        }

        @Override
        public void serialize(Encoder encoder, TierOfferContext value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // Only the base class writes elements; the structure is closed right after.
            OfferRequestProperties.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public TierOfferContext deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen;
            if (input.decodeSequentially()) {
                // In sequential mode there is nothing to read, so the mask simply gets all bits.
                seen = Integer.MAX_VALUE;
            } else {
                // No elements: the only acceptable index is the end marker.
                int index = input.decodeElementIndex(serialDesc);
                if (index != CompositeDecoder.DECODE_DONE) {
                    // No index is valid here, so any index the decoder reports fails decoding with
                    // UnknownFieldException.
                    throw new UnknownFieldException(index);
                }
                // An empty structure read by index leaves the mask at 0.
                seen = 0;
            }
            input.endStructure(serialDesc);
            return new TierOfferContext(seen);
        }
    }
}
