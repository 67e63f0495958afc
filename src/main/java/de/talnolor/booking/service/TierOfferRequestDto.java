/*
 * Carries an offer request made of a context text, request parameters and a provider id, and
 * converts it to and from kotlinx.serialization formats. The $serializer writes and reads three
 * required elements in the index order context, properties, providerId, with properties handled by
 * OfferRequestParameters.$serializer. Keyed decoding records each element in a bit mask, and the
 * bit-mask constructor checks that mask before building the object. The public two-argument
 * constructor fills providerId with the fixed text "tier", while equality, hashing and toString
 * look only at context and properties.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
public final class TierOfferRequestDto extends OfferRequestDto {
    public static final Companion Companion = new Companion(null);
    /**
     * properties is final, while context can change through setContext and providerId is a public
     * non-final field.
     */
    public final OfferRequestParameters properties;
    public String context;
    public String providerId;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<TierOfferRequestDto> serializer() {
            return TierOfferRequestDto.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<TierOfferRequestDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor(
                    "de.talnolor.booking.service.TierOfferRequestDto",
                    serializer,
                    3);
            // false marks each of the three elements as required, so the bit-mask constructor
            // rejects input that is missing any of them.
            pluginGeneratedSerialDescriptor.addElement("context", false);
            pluginGeneratedSerialDescriptor.addElement("properties", false);
            pluginGeneratedSerialDescriptor.addElement("providerId", false);
            $$serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, TierOfferRequestDto tierOfferRequestDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(tierOfferRequestDto, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(tierOfferRequestDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // All three elements are written unconditionally, in index order; this method writes
            // no base-class elements.
            output.encodeStringElement(serialDescriptor, 0, tierOfferRequestDto.context);
            output.encodeSerializableElement(
                    serialDescriptor,
                    1, OfferRequestParameters.$serializer.INSTANCE,
                    tierOfferRequestDto.properties);
            output.encodeStringElement(serialDescriptor, 2, tierOfferRequestDto.providerId);
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The order matches descriptor indices 0 to 2, and no entry is nullable because every
            // element is required.
            return new KSerializer[] {
                StringSerializer.INSTANCE,
                OfferRequestParameters.$serializer.INSTANCE,
                StringSerializer.INSTANCE
            };
        }

        @Override
        public TierOfferRequestDto deserialize(Decoder decoder) {
            String providerId;
            OfferRequestParameters properties;
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            boolean decodeSequentially = input.decodeSequentially();
            String context = null;
            // This path reads the three indices in order, then sets seen to Integer.MAX_VALUE so
            // the required-field check passes.
            if (decodeSequentially) {
                context = input.decodeStringElement(serialDescriptor, 0);
                properties = input.decodeSerializableElement(
                        serialDescriptor,
                        1, OfferRequestParameters.$serializer.INSTANCE,
                        null);
                String decodeStringElement = input.decodeStringElement(serialDescriptor, 2);
                providerId = decodeStringElement;
                seen = Integer.MAX_VALUE;
            } else {
                providerId = null;
                seen = 0;
                properties = null;
                // Reads keys in any order until decodeElementIndex returns -1, setting bit 1, 2 or
                // 4 for context, properties and providerId; any other index throws
                // UnknownFieldException.
                while (true) {
                    int decodeElementIndex = input.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex == 0) {
                        context = input.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        properties = input.decodeSerializableElement(
                                serialDescriptor,
                                1,
                                OfferRequestParameters.$serializer.INSTANCE,
                                properties);
                        seen |= 2;
                    } else if (decodeElementIndex == 2) {
                        providerId = input.decodeStringElement(serialDescriptor, 2);
                        seen |= 4;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            // Both paths share this close and the call to the bit-mask constructor.
            input.endStructure(serialDescriptor);
            return new TierOfferRequestDto(seen, context, properties, providerId);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }

    /**
     * Callers supply context and properties, and providerId is always the fixed text "tier" here.
     */
    public TierOfferRequestDto(String context, OfferRequestParameters properties) {
        this.context = context;
        this.properties = properties;
        this.providerId = "tier";
    }

    // Used by the serializer; all three fields are required.
    public TierOfferRequestDto(int seen, String context, OfferRequestParameters properties, String providerId) {
        super();
        // Bits 1, 2 and 4 must all be set, a mask of 7; input without providerId gives seen = 3,
        // and 3 & 7 = 3, so the missing-field exception is raised.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.context = context;
        this.properties = properties;
        this.providerId = providerId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TierOfferRequestDto)) {
            return false;
        }
        TierOfferRequestDto tierOfferRequestDto = (TierOfferRequestDto) obj;
        // Only context and properties are compared, so two requests that differ only in providerId
        // are equal.
        return Intrinsics.areEqual(this.context, tierOfferRequestDto.context) && Intrinsics.areEqual(this.properties, tierOfferRequestDto.properties);
    }

    @Override
    public String getContext() {
        return this.context;
    }

    @Override
    public String getProviderId() {
        return this.providerId;
    }

    public int hashCode() {
        String context = this.context;
        // Hashes the same two fields as equals: the context hash times 31, plus the properties
        // hash, with 0 for a null.
        int hashCode = (context != null ? context.hashCode() : 0) * 31;
        OfferRequestParameters offerRequestParameters = this.properties;
        return hashCode + (offerRequestParameters != null ? offerRequestParameters.hashCode() : 0);
    }

    @Override
    public void setContext(String context) {
        // Replacing context after construction also changes the results of equals and hashCode for
        // this object.
        this.context = context;
    }

    public String toString() {
        // providerId is left out of the text form.
        StringBuilder sb = new StringBuilder("TierOfferRequestDto(context=");
        sb.append(this.context);
        sb.append(", properties=");
        sb.append(this.properties);
        sb.append(")");
        return sb.toString();
    }

}
