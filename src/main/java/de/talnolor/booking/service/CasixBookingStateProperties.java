/*
 * Holds four booking-state values and converts them to and from the serial format. Writing skips
 * any value still at its default unless the format asks for defaults. Reading accepts elements in
 * any order and records each one found as a bit in a mask. The mask-taking constructor then uses
 * it to fill absent fields with their defaults. Companion.serializer hands out the single
 * serializer instance, whose descriptor fixes the element indices that the switch cases and the
 * bits share.
 */
package de.talnolor.booking.service;

import java.util.List;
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
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * State of an e-mobility booking: the key box with its number (-1 when there is no box) and text,
 * the pedelec label and the places where the vehicle may be returned.
 */
@kotlinx.serialization.Serializable
public final class CasixBookingStateProperties extends BookingStateResponseProperties {
    /**
     * Gives access to the serializer as CasixBookingStateProperties.Companion.serializer().
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Holds -1 after decoding whenever the key was absent, and -1 is the value the serializer
     * leaves out when writing.
     */
    public final int boxNumber;
    public final String boxText;
    public final String pedelecLabel;
    public final List<ReturnPlace> returnPlaces;

    /**
     * Takes the values as given with no defaults, so callers pass -1 themselves when there is no
     * box.
     */
    public CasixBookingStateProperties(int boxNumber, String boxText, String pedelecLabel, List<ReturnPlace> returnPlaces) {
        super();
        this.boxNumber = boxNumber;
        this.boxText = boxText;
        this.pedelecLabel = pedelecLabel;
        this.returnPlaces = returnPlaces;
    }

    // Used by the serializer: each bit of seen marks an element that was present in the input.
    public CasixBookingStateProperties(int seen, int boxNumber, String boxText, String pedelecLabel, List<ReturnPlace> returnPlaces) {
        // The base class receives the same mask.
        super(seen);
        // Each bit keeps its decoded value, and a clear bit means the default. For example, input
        // with only boxNumber 7 and returnPlaces gives a mask of 0x9: boxNumber becomes 7, boxText
        // and pedelecLabel become null, and returnPlaces keeps its list.
        this.boxNumber = (seen & 0x1) != 0 ? boxNumber : -1;
        this.boxText = (seen & 0x2) != 0 ? boxText : null;
        this.pedelecLabel = (seen & 0x4) != 0 ? pedelecLabel : null;
        this.returnPlaces = (seen & 0x8) != 0 ? returnPlaces : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CasixBookingStateProperties)) {
            return false;
        }
        CasixBookingStateProperties other = (CasixBookingStateProperties) o;
        // Compares all four fields with null-safe equality; state held by the base class takes no
        // part.
        return this.boxNumber == other.boxNumber && Intrinsics.areEqual(this.boxText, other.boxText) && Intrinsics.areEqual(this.pedelecLabel, other.pedelecLabel) && Intrinsics.areEqual(this.returnPlaces, other.returnPlaces);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold, with a null field counting as 0, so equal objects
        // hash alike. Defaults (-1 and three nulls) give -1, then -31, -961 and -29791.
        int result = 0;
        result = result * 31 + Integer.hashCode(this.boxNumber);
        result = result * 31 + (this.boxText != null ? this.boxText.hashCode() : 0);
        result = result * 31 + (this.pedelecLabel != null ? this.pedelecLabel.hashCode() : 0);
        result = result * 31 + (this.returnPlaces != null ? this.returnPlaces.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "CasixBookingStateProperties(boxNumber=" + this.boxNumber + ", boxText=" + this.boxText + ", pedelecLabel=" + this.pedelecLabel + ", returnPlaces=" + this.returnPlaces + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The same instance is returned on every call.
         */
        public final KSerializer<CasixBookingStateProperties> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Elements 0 to 3 in field order, all optional; a missing key decodes to null (-1 for the box
     * number).
     */
    public static final class $serializer implements GeneratedSerializer<CasixBookingStateProperties> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor serialDesc;

        static {
            INSTANCE = new $serializer();
            // The serial name is the fully qualified class name, and there are four elements. The
            // true passed with each element marks it optional, so a missing key is allowed.
            // Indices 0 to 3 here must match the switch cases and the mask bits.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.CasixBookingStateProperties", INSTANCE, 4);
            descriptor.addElement("boxNumber", true);
            descriptor.addElement("boxText", true);
            descriptor.addElement("pedelecLabel", true);
            descriptor.addElement("returnPlaces", true);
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
            // The class has no type parameters.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Listed in element order. The box number uses a plain Int serializer, while the other
            // three accept null.
            return new KSerializer[]{IntSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(ReturnPlace.Companion.serializer()))};
        }

        @Override
        public void serialize(Encoder encoder, CasixBookingStateProperties value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // Base class elements are written before this class's own.
            BookingStateResponseProperties.write$Self(value, output, serialDesc);
            // With a format that does not encode defaults, a box number of -1 is left out and
            // restored as -1 on reading.
            if (value.boxNumber != -1 || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeIntElement(serialDesc, 0, value.boxNumber);
            }
            // A null text is likewise left out unless defaults are encoded.
            if (value.boxText != null || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, value.boxText);
            }
            if (value.pedelecLabel != null || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, value.pedelecLabel);
            }
            if (value.returnPlaces != null || output.shouldEncodeElementDefault(serialDesc, 3)) {
                // A fresh list serializer is built for each write; the element serializer comes
                // from ReturnPlace.
                output.encodeNullableSerializableElement(serialDesc, 3, new ArrayListSerializer<>(ReturnPlace.Companion.serializer()), value.returnPlaces);
            }
            output.endStructure(serialDesc);
        }

        @Override
        @SuppressWarnings("unchecked")
        public CasixBookingStateProperties deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            // Locals start at the same defaults the mask constructor falls back to.
            int boxNumber = -1;
            String boxText = null;
            String pedelecLabel = null;
            List<ReturnPlace> returnPlaces = null;
            // When the format promises every element in index order, each is read once by index
            // and all bits are set, so every value is kept.
            if (input.decodeSequentially()) {
                boxNumber = input.decodeIntElement(serialDesc, 0);
                boxText = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, null);
                pedelecLabel = input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, null);
                returnPlaces = (List<ReturnPlace>) input.decodeNullableSerializableElement(serialDesc, 3, new ArrayListSerializer<>(ReturnPlace.Companion.serializer()), null);
                seen = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // Otherwise the decoder reports the next present element's index until
                    // DECODE_DONE. A key that appears twice is decoded again with the previous
                    // value passed in.
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            boxNumber = input.decodeIntElement(serialDesc, 0);
                            seen |= 0x1;
                            break;
                        case 1:
                            boxText = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, boxText);
                            seen |= 0x2;
                            break;
                        case 2:
                            pedelecLabel = input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, pedelecLabel);
                            seen |= 0x4;
                            break;
                        case 3:
                            returnPlaces = (List<ReturnPlace>) input.decodeNullableSerializableElement(serialDesc, 3, new ArrayListSerializer<>(ReturnPlace.Companion.serializer()), returnPlaces);
                            seen |= 0x8;
                            break;
                        default:
                            // Any index beyond 3 ends decoding with an exception.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed only after the last element has been read.
            input.endStructure(serialDesc);
            // Absent elements get their defaults here, through the mask.
            return new CasixBookingStateProperties(seen, boxNumber, boxText, pedelecLabel, returnPlaces);
        }
    }
}
