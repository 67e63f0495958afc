/*
 * Defines offer request parameters with no fields of their own, together with their
 * kotlinx.serialization support. NextbikeOfferRequestDto writes and reads its properties element
 * through the $serializer defined here. The class is not final, and its write$Self writes nothing.
 * The serializer encodes an empty structure and decodes one only if no element appears in it.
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
public class OfferRequestParameters {
    public static final Companion Companion = new Companion();

    public OfferRequestParameters() {}

    /**
     * Used by the serializer; the bits of {@code seen} mark the decoded properties.
     */
    public OfferRequestParameters(int seen) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    /**
     * Writes the properties of this class; it has none.
     */
    public static final void write$Self(OfferRequestParameters parameters, CompositeEncoder output,
            SerialDescriptor serialDesc) {
    }

    public static final class Companion {
        public Companion() {}

        public final KSerializer<OfferRequestParameters> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OfferRequestParameters> {
        public static final $serializer INSTANCE = new $serializer();
        /**
         * A descriptor with zero elements that takes INSTANCE as its owner; INSTANCE is declared
         * first, so static initialisation order keeps it non-null here.
         */
        private static final SerialDescriptor $$serialDesc = new PluginGeneratedSerialDescriptor(
                "de.talnolor.booking.service.OfferRequestParameters", $serializer.INSTANCE, 0);

        private $serializer() {}

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // An empty array, because the descriptor declares no elements.
            return new KSerializer[0];
        }

        @Override
        public OfferRequestParameters deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seen;
            // A sequential decoder has nothing to deliver here, so seen becomes all ones, and the
            // constructor accepts it like any other mask.
            if (input.decodeSequentially()) {
                seen = Integer.MAX_VALUE;
            } else {
                // A single index is read: DECODE_DONE confirms an empty structure, and any element
                // index the decoder reports is rejected with UnknownFieldException.
                int index = input.decodeElementIndex(descriptor);
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw new UnknownFieldException(index);
                }
                seen = 0;
            }
            input.endStructure(descriptor);
            return new OfferRequestParameters(seen);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OfferRequestParameters value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // write$Self adds nothing between beginStructure and endStructure, so a
            // NextbikeOfferRequestDto's properties element comes out as an empty structure.
            OfferRequestParameters.write$Self(value, output, descriptor);
            output.endStructure(descriptor);
        }
    }
}
