/*
 * Holds an offer request aimed at the nextbike provider and converts it to and from
 * kotlinx.serialization formats. Code builds it with a context and parameters, which fixes
 * providerId to "nextbike". The nested $serializer writes context, properties and providerId as
 * elements 0, 1 and 2. It reads them back in any order the decoder reports and records each
 * element found as a bit in a mask. That mask goes to the four-argument constructor, which rejects
 * the object unless all three bits are set, and Companion.serializer() hands out the single
 * $serializer instance.
 */
package de.talnolor.booking.service;

import java.util.Objects;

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
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class NextbikeOfferRequestDto extends OfferRequestDto {
    public static final Companion Companion = new Companion();
    /**
     * Left non-final so setContext can replace it after construction, while properties stays
     * fixed.
     */
    public String context;
    public final OfferRequestParameters properties;
    public String providerId;

    public NextbikeOfferRequestDto(String context, OfferRequestParameters properties) {
        this.context = context;
        this.properties = properties;
        // Requests built in code always carry this provider id; the serializer path instead takes
        // whatever providerId the input holds.
        providerId = "nextbike";
    }

    /**
     * Used by the serializer; the bits of {@code seen} mark the decoded properties.
     */
    public NextbikeOfferRequestDto(int seen, String context, OfferRequestParameters properties, String providerId) {
        super();
        // Bits 1, 2 and 4 stand for context, properties and providerId, so all three must have
        // been read. For example, seen = 5 (context and providerId only) gives 5 & 7 = 5, not 7,
        // and the call throws for the missing properties element. Sequential decoding passes
        // Integer.MAX_VALUE, whose low three bits are all set.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.context = context;
        this.properties = properties;
        this.providerId = providerId;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares context and properties only; providerId takes no part, so two requests
        // that differ only in providerId are equal.
        if (this != other) {
            if (other instanceof NextbikeOfferRequestDto) {
                NextbikeOfferRequestDto dto = (NextbikeOfferRequestDto) other;
                if (Objects.equals(context, dto.context) && Objects.equals(properties, dto.properties)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String context = this.context;
        // Combines the two compared fields as context hash * 31 + properties hash, with null
        // counted as 0; e.g. context "a" (hash 97) with null properties gives 97 * 31 = 3007.
        int result = (context != null ? context.hashCode() : 0) * 31;
        OfferRequestParameters properties = this.properties;
        return result + (properties != null ? properties.hashCode() : 0);
    }

    @Override
    public String toString() {
        // providerId is left out of the text, as it is from equals and hashCode.
        return new StringBuilder("NextbikeOfferRequestDto(context=").append(context).append(", properties=")
                .append(properties).append(")").toString();
    }

    public static final class Companion {
        public Companion() {}

        public final KSerializer<NextbikeOfferRequestDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<NextbikeOfferRequestDto> {
        /**
         * Must be declared before the static block, because the descriptor built there takes
         * INSTANCE and static fields initialise in textual order.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Three elements, each added as non-optional (false), so an input must supply every
            // one of them.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                    "de.talnolor.booking.service.NextbikeOfferRequestDto", INSTANCE, 3);
            descriptor.addElement("context", false);
            descriptor.addElement("properties", false);
            descriptor.addElement("providerId", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, NextbikeOfferRequestDto value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Elements are written in descriptor order 0, 1, 2, each one unconditionally, since
            // none of them has a default.
            output.encodeStringElement(descriptor, 0, value.context);
            output.encodeSerializableElement(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE,
                    value.properties);
            output.encodeStringElement(descriptor, 2, value.providerId);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per element in index order: strings for context and providerId, the
            // parameters serializer for properties.
            KSerializer<?>[] serializers = new KSerializer[3];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = OfferRequestParameters.$serializer.INSTANCE;
            serializers[2] = stringSerializer;
            return serializers;
        }

        @Override
        public NextbikeOfferRequestDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String context = null;
            OfferRequestParameters properties;
            String providerId;
            int seen;
            // When the decoder cannot promise elements in order, indices are read until
            // DECODE_DONE and each one sets its bit in seen; an index outside 0 to 2 throws
            // UnknownFieldException.
            if (!input.decodeSequentially()) {
                properties = null;
                providerId = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            context = input.decodeStringElement(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            // The value decoded so far is passed in, so a repeated properties
                            // element is decoded with the earlier one as its previous value.
                            properties = input.decodeSerializableElement(descriptor, 1,
                                    OfferRequestParameters.$serializer.INSTANCE, properties);
                            seen |= 2;
                            break;
                        case 2:
                            providerId = input.decodeStringElement(descriptor, 2);
                            seen |= 4;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                // Sequential mode: the decoder promises every element in index order, so each is
                // read once and seen is set to all ones.
                context = input.decodeStringElement(descriptor, 0);
                properties = input.decodeSerializableElement(descriptor, 1,
                        OfferRequestParameters.$serializer.INSTANCE, null);
                providerId = input.decodeStringElement(descriptor, 2);
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // The constructor checks seen only after endStructure, so an input lacking any of the
            // three elements fails there.
            return new NextbikeOfferRequestDto(seen, context, properties, providerId);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
