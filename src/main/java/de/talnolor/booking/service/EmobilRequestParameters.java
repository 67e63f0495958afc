/*
 * Holds the single, mutable number parameter of an offer request and converts it to and from
 * serial form with kotlinx.serialization. Companion.serializer() hands out the one $serializer
 * instance, whose descriptor lists number as element 0, optional. Writing runs the superclass part
 * first, then number only when it is set or the format asks for defaults. Reading gathers number
 * into a local and a seen mask and passes both to the mask constructor, which nulls number when
 * its bit is clear.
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
 * Parameters of an emobil offer request: the number the customer entered, set once it is known.
 */
@kotlinx.serialization.Serializable
public final class EmobilRequestParameters extends OfferRequestParameters {
    public static final Companion Companion = new Companion(null);
    /**
     * Public and mutable; equals and hashCode read its current value, so changing it while the
     * object is a hash set member or map key breaks lookups.
     */
    public String number;

    public EmobilRequestParameters(String number) {
        super();
        this.number = number;
    }

    /**
     * The form with a defaults mask: with bit 0 set, number keeps its default, null.
     */
    public EmobilRequestParameters(String number, int defaults) {
        // Example: ("A7", 1) builds with null, ("A7", 0) keeps "A7"; only bit 0 of defaults is
        // read.
        this((defaults & 0x1) != 0 ? null : number);
    }

    // Used by the serializer: bit 0 of seen marks number as present in the input.
    public EmobilRequestParameters(int seen, String number) {
        super(seen);
        // A clear bit wins over the argument: (0, "A7") gives null, (1, "A7") gives "A7", and the
        // sequential path passes Integer.MAX_VALUE so bit 0 is set.
        this.number = (seen & 0x1) != 0 ? number : null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on number alone, compared null-safely, so two instances with null numbers
        // are equal.
        return this == o || (o instanceof EmobilRequestParameters && Intrinsics.areEqual(this.number, ((EmobilRequestParameters) o).number));
    }

    @Override
    public int hashCode() {
        // Matches equals: a null number hashes to 0, any other to its String hash.
        return this.number != null ? this.number.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "EmobilRequestParameters(number=" + this.number + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<EmobilRequestParameters> serializer() {
            // Always the same singleton, built in the static block of $serializer.
            return $serializer.INSTANCE;
        }
    }

    /**
     * Element 0 is number, optional; a missing key decodes to null.
     */
    public static final class $serializer implements GeneratedSerializer<EmobilRequestParameters> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor serialDesc;

        static {
            INSTANCE = new $serializer();
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.EmobilRequestParameters", INSTANCE, 1);
            descriptor.addElement("number", true);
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
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public void serialize(Encoder encoder, EmobilRequestParameters value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            OfferRequestParameters.write$Self(value, output, serialDesc);
            // A null number is left out unless the format asks for defaults; a value such as "A7"
            // is always written.
            if (value.number != null || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, value.number);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public EmobilRequestParameters deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            String number = null;
            // Formats that decode in order read element 0 straight away, without asking for
            // indices.
            if (input.decodeSequentially()) {
                number = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    // Any index other than 0 is not part of this descriptor and aborts decoding.
                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }
                    // A repeated number key overwrites the earlier value, and each read sets bit 0
                    // of seen.
                    number = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, number);
                    seen |= 0x1;
                }
            }
            input.endStructure(serialDesc);
            // With no number key, seen stays 0 and the constructor leaves number null.
            return new EmobilRequestParameters(seen, number);
        }
    }
}
