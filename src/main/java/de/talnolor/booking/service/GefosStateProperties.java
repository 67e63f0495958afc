/*
 * Holds a booking state's label and description, both optional, and converts them to and from
 * serial form with kotlinx.serialization. Companion.serializer() returns the single $serializer,
 * whose descriptor lists label as element 0 and description as element 1. Writing runs the
 * superclass part first and then each field that is non-null or that the format wants as a
 * default. Reading collects both fields into locals plus a seen mask, one bit per element, and the
 * mask constructor drops any field whose bit is clear.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

/**
 * State of a booking as the provider describes it: a short label and a longer description.
 */
@kotlinx.serialization.Serializable
public final class GefosStateProperties extends BookingStateResponseProperties {
    public static final Companion Companion = new Companion(null);
    /**
     * Both fields are final and may be null, set once by a constructor.
     */
    public final String label;
    public final String description;

    public GefosStateProperties(String label, String description) {
        super();
        this.label = label;
        this.description = description;
    }

    // Used by the serializer: each bit of seen marks an element that was present in the input.
    public GefosStateProperties(int seen, String label, String description) {
        super(seen);
        // Bit 0x1 guards label and 0x2 description; input with only a description key gives seen
        // 2, so label ends up null.
        this.label = (seen & 0x1) != 0 ? label : null;
        this.description = (seen & 0x2) != 0 ? description : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GefosStateProperties)) {
            return false;
        }
        GefosStateProperties other = (GefosStateProperties) o;
        // Both fields are compared null-safely, label first; the description check runs only when
        // the labels match.
        return Intrinsics.areEqual(this.label, other.label) && Intrinsics.areEqual(this.description, other.description);
    }

    @Override
    public int hashCode() {
        // Starting at 0 and multiplying by 31 per field: label hash 5 and description hash 7 give
        // (0*31+5)*31+7 = 162; null fields count as 0.
        int result = 0;
        result = result * 31 + (this.label != null ? this.label.hashCode() : 0);
        result = result * 31 + (this.description != null ? this.description.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GefosStateProperties(label=" + this.label + ", description=" + this.description + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<GefosStateProperties> serializer() {
            // Always the singleton created in the static block of $serializer.
            return $serializer.INSTANCE;
        }
    }

    /**
     * Elements 0 to 1 in field order, all optional; a missing key decodes to null.
     */
    public static final class $serializer implements GeneratedSerializer<GefosStateProperties> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor serialDesc;

        static {
            INSTANCE = new $serializer();
            // The element count 2 must match the addElement calls below and the indices used in
            // serialize and deserialize.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.GefosStateProperties", INSTANCE, 2);
            descriptor.addElement("label", true);
            descriptor.addElement("description", true);
            serialDesc = descriptor;
        }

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
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public void serialize(Encoder encoder, GefosStateProperties value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // The superclass part is written before elements 0 and 1.
            BookingStateResponseProperties.write$Self(value, output, serialDesc);
            // A null label is skipped unless the format asks for defaults; the same rule applies
            // to description below.
            if (value.label != null || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, value.label);
            }
            if (value.description != null || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, value.description);
            }
            output.endStructure(serialDesc);
        }

        @Override
        @SuppressWarnings("unchecked")
        public GefosStateProperties deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            String label = null;
            String description = null;
            // Sequential decoding reads both elements in descriptor order and marks all of them
            // present with Integer.MAX_VALUE.
            if (input.decodeSequentially()) {
                label = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, null);
                description = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    // Keys may arrive in any order; each case stores its value and sets its own
                    // bit, and a repeated key overwrites the earlier value.
                    switch (index) {
                        case 0:
                            label = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, label);
                            seen |= 0x1;
                            break;
                        case 1:
                            description = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, description);
                            seen |= 0x2;
                            break;
                        default:
                            // Any other index aborts decoding.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            input.endStructure(serialDesc);
            // Example: input with both keys yields seen 3 and keeps both values.
            return new GefosStateProperties(seen, label, description);
        }
    }
}
