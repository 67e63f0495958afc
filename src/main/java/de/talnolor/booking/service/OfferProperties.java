/*
 * Defines an offer properties type with no properties of its own, together with its
 * kotlinx.serialization support. The class is not final, and its write$Self writes nothing. The
 * nested $serializer encodes an empty structure and decodes a structure only if no element appears
 * in it. Companion.serializer() returns that single serializer.
 */
package de.talnolor.booking.service;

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

@Serializable
public class OfferProperties {
    public static final Companion Companion = new Companion();

    public OfferProperties() {}

    /**
     * Used by the serializer; the bits of {@code seen} mark the decoded properties.
     */
    public OfferProperties(int seen) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    /**
     * Writes the properties of this class; it has none.
     */
    public static final void write$Self(OfferProperties properties, CompositeEncoder output,
            SerialDescriptor serialDesc) {
    }

    public static final class Companion {
        public Companion() {}

        public final KSerializer<OfferProperties> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OfferProperties> {
        public static final $serializer INSTANCE = new $serializer();
        /**
         * A descriptor with zero elements, built with the INSTANCE declared just above; the
         * textual order of the two static fields keeps INSTANCE non-null here.
         */
        private static final SerialDescriptor $$serialDesc = new PluginGeneratedSerialDescriptor(
                "de.talnolor.booking.service.OfferProperties", $serializer.INSTANCE, 0);

        private $serializer() {}

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // There are no elements, so there are no child serializers.
            return new KSerializer[0];
        }

        @Override
        public OfferProperties deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen;
            // In sequential mode there is nothing to read; seen is set to all ones, and the
            // constructor accepts any mask.
            if (input.decodeSequentially()) {
                seen = Integer.MAX_VALUE;
            } else {
                // Otherwise exactly one index is read: DECODE_DONE means an empty structure, and
                // any element index the decoder reports throws UnknownFieldException.
                int index = input.decodeElementIndex(descriptor);
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw new UnknownFieldException(index);
                }
                seen = 0;
            }
            input.endStructure(descriptor);
            return new OfferProperties(seen);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OfferProperties value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The structure is opened and closed around write$Self, which adds nothing, so the
            // output is an empty structure.
            OfferProperties.write$Self(value, output, descriptor);
            output.endStructure(descriptor);
        }
    }
}
