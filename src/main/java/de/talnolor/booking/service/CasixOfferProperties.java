/*
 * Holds three optional strings of an offer and converts them to and from the serial format.
 * Writing leaves out any null value unless the format asks for defaults. Reading takes elements in
 * any order, and a bit mask records which ones were found. The mask-taking constructor turns every
 * unseen element into null. The Companion exposes the one serializer instance, whose descriptor
 * fixes the indices shared by the switch cases and the mask bits.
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
 * Properties of an e-mobility offer: the kind of bookee, the station it stands at and the code of
 * the vehicle.
 */
@kotlinx.serialization.Serializable
public final class CasixOfferProperties extends OfferProperties {
    /**
     * Gives access to the serializer as CasixOfferProperties.Companion.serializer().
     */
    public static final Companion Companion = new Companion(null);
    public final String bookeeType;
    public final String stationName;
    public final String vehicleCode;

    /**
     * Stores the values as given; any of them may be null.
     */
    public CasixOfferProperties(String bookeeType, String stationName, String vehicleCode) {
        super();
        this.bookeeType = bookeeType;
        this.stationName = stationName;
        this.vehicleCode = vehicleCode;
    }

    // Used by the serializer: each bit of seen marks an element that was present in the input.
    public CasixOfferProperties(int seen, String bookeeType, String stationName, String vehicleCode) {
        // The base class receives the same mask.
        super(seen);
        // A set bit keeps the decoded value; a clear bit yields null. For example, input with only
        // stationName gives a mask of 0x2, leaving bookeeType and vehicleCode null.
        this.bookeeType = (seen & 0x1) != 0 ? bookeeType : null;
        this.stationName = (seen & 0x2) != 0 ? stationName : null;
        this.vehicleCode = (seen & 0x4) != 0 ? vehicleCode : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CasixOfferProperties)) {
            return false;
        }
        CasixOfferProperties other = (CasixOfferProperties) o;
        // Null-safe comparison of all three strings; state held by the base class takes no part.
        return Intrinsics.areEqual(this.bookeeType, other.bookeeType) && Intrinsics.areEqual(this.stationName, other.stationName) && Intrinsics.areEqual(this.vehicleCode, other.vehicleCode);
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold with null counting as 0, matching equals. An offer with all three
        // fields null hashes to 0.
        int result = 0;
        result = result * 31 + (this.bookeeType != null ? this.bookeeType.hashCode() : 0);
        result = result * 31 + (this.stationName != null ? this.stationName.hashCode() : 0);
        result = result * 31 + (this.vehicleCode != null ? this.vehicleCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "CasixOfferProperties(bookeeType=" + this.bookeeType + ", stationName=" + this.stationName + ", vehicleCode=" + this.vehicleCode + ')';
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
        public final KSerializer<CasixOfferProperties> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Elements 0 to 2 in field order, all optional; a missing key decodes to null.
     */
    public static final class $serializer implements GeneratedSerializer<CasixOfferProperties> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor serialDesc;

        static {
            INSTANCE = new $serializer();
            // The serial name is the fully qualified class name, and there are three elements. The
            // true on each element makes its key optional. Indices 0 to 2 must match the switch
            // cases and the mask bits.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.CasixOfferProperties", INSTANCE, 3);
            descriptor.addElement("bookeeType", true);
            descriptor.addElement("stationName", true);
            descriptor.addElement("vehicleCode", true);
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
            // One nullable string serializer per element, in element order.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public void serialize(Encoder encoder, CasixOfferProperties value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // Base class elements are written before this class's own.
            OfferProperties.write$Self(value, output, serialDesc);
            // With a format that does not encode defaults, a null value is left out and decodes
            // back to null.
            if (value.bookeeType != null || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, value.bookeeType);
            }
            if (value.stationName != null || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, value.stationName);
            }
            if (value.vehicleCode != null || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, value.vehicleCode);
            }
            // Closes the structure after the last element.
            output.endStructure(serialDesc);
        }

        @Override
        @SuppressWarnings("unchecked")
        public CasixOfferProperties deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // Locals start as null, the same default the mask constructor uses.
            int seen = 0;
            String bookeeType = null;
            String stationName = null;
            String vehicleCode = null;
            // When the format promises all elements in index order, each is read once and every
            // bit is set, so every decoded value is kept.
            if (input.decodeSequentially()) {
                bookeeType = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, null);
                stationName = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, null);
                vehicleCode = input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // Otherwise the decoder reports the next present element's index until
                    // DECODE_DONE. A repeated key is decoded again with the earlier value passed
                    // in.
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            bookeeType = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, bookeeType);
                            seen |= 0x1;
                            break;
                        case 1:
                            stationName = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, stationName);
                            seen |= 0x2;
                            break;
                        case 2:
                            vehicleCode = input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, vehicleCode);
                            seen |= 0x4;
                            break;
                        default:
                            // Any index beyond 2 ends decoding with an exception.
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed only after the loop has finished.
            input.endStructure(serialDesc);
            // Unseen elements become null here, through the mask.
            return new CasixOfferProperties(seen, bookeeType, stationName, vehicleCode);
        }
    }
}
