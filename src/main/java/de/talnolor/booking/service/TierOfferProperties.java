/*
 * Holds optional vehicle and pricing details of an offer and converts them to and from
 * kotlinx.serialization formats. The nested $serializer owns one static descriptor of eleven
 * elements, all marked optional. Its serialize method writes the base-class elements through
 * OfferProperties.write$Self, then each non-null field by descriptor index. Its deserialize method
 * rebuilds the object either in index order or from keys in any order, and always ends in the
 * bit-mask constructor, which keeps a field only when its bit was set and leaves the rest null.
 * Equality, hashing and the text form cover the eleven fields declared here.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Every field is a nullable wrapper type and null stands for an absent value, so a
 * default-constructed instance has all eleven fields null.
 */
@Serializable
public final class TierOfferProperties extends OfferProperties {
    /**
     * The single Companion instance is how callers reach the serializer, through
     * Companion.serializer().
     */
    public static final Companion Companion = new Companion(null);
    /**
     * The field order here differs from the serial order fixed by the descriptor, where
     * licensePlate is index 0 and hasHelmetBox is index 10; encoding, decoding, equals, hashCode
     * and toString all follow the descriptor order, not this one.
     */
    public final Integer feeOutsideOfBusinessArea;
    public final Boolean hasHelmet;
    public final Boolean hasHelmetBox;
    public final String licensePlate;
    public final String vehicleType;
    public final Integer batteryLevel;
    public final String currency;
    public final Integer rentalStartPrice;
    public final Integer rentalPausedPricePerMinute;
    public final Integer rentalRunningPricePerMinute;
    public final Double maxSpeed;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Returns the same shared $serializer.INSTANCE on every call, so no serializer state is
         * created per use.
         */
        public final KSerializer<TierOfferProperties> serializer() {
            return TierOfferProperties.$serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton whose static descriptor fixes the element names and the indices 0 to 10;
     * serialize, childSerializers and deserialize must all agree on those indices.
     */
    public static final class $serializer implements GeneratedSerializer<TierOfferProperties> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            // INSTANCE is assigned before the descriptor is built because the descriptor is
            // constructed with a reference to this serializer.
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // The element count of 11 must match the number of addElement calls that follow; the
            // serial name is the class's qualified name.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor(
                    "de.talnolor.booking.service.TierOfferProperties",
                    serializer,
                    11);
            // Each addElement call takes the next index, and true marks the element optional, so
            // decoding accepts input that leaves it out.
            pluginGeneratedSerialDescriptor.addElement("licensePlate", true);
            pluginGeneratedSerialDescriptor.addElement("batteryLevel", true);
            pluginGeneratedSerialDescriptor.addElement("maxSpeed", true);
            pluginGeneratedSerialDescriptor.addElement("currency", true);
            pluginGeneratedSerialDescriptor.addElement("rentalStartPrice", true);
            pluginGeneratedSerialDescriptor.addElement("rentalRunningPricePerMinute", true);
            pluginGeneratedSerialDescriptor.addElement("rentalPausedPricePerMinute", true);
            pluginGeneratedSerialDescriptor.addElement("feeOutsideOfBusinessArea", true);
            pluginGeneratedSerialDescriptor.addElement("vehicleType", true);
            pluginGeneratedSerialDescriptor.addElement("hasHelmet", true);
            pluginGeneratedSerialDescriptor.addElement("hasHelmetBox", true);
            $$serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, TierOfferProperties tierOfferProperties) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(tierOfferProperties, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            // beginStructure opens the object, and every element write below goes through this
            // output until endStructure closes it.
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(tierOfferProperties, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // The base-class elements are written first, with the same output and descriptor,
            // before any field of this class.
            OfferProperties.write$Self(tierOfferProperties, output, serialDescriptor);
            // A null field is skipped unless the format asks for defaults to be encoded, so by
            // default only fields with values appear; for example, an instance with only currency
            // set writes just index 3 after the base-class elements.
            if (!Intrinsics.areEqual(tierOfferProperties.licensePlate, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        0,
                        StringSerializer.INSTANCE,
                        tierOfferProperties.licensePlate);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.batteryLevel, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        1,
                        IntSerializer.INSTANCE,
                        tierOfferProperties.batteryLevel);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.maxSpeed, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 2)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        2,
                        DoubleSerializer.INSTANCE,
                        tierOfferProperties.maxSpeed);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.currency, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 3)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        3,
                        StringSerializer.INSTANCE,
                        tierOfferProperties.currency);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.rentalStartPrice, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 4)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        4,
                        IntSerializer.INSTANCE,
                        tierOfferProperties.rentalStartPrice);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.rentalRunningPricePerMinute, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 5)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        5,
                        IntSerializer.INSTANCE,
                        tierOfferProperties.rentalRunningPricePerMinute);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.rentalPausedPricePerMinute, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 6)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        6,
                        IntSerializer.INSTANCE,
                        tierOfferProperties.rentalPausedPricePerMinute);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.feeOutsideOfBusinessArea, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 7)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        7,
                        IntSerializer.INSTANCE,
                        tierOfferProperties.feeOutsideOfBusinessArea);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.vehicleType, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 8)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        8,
                        StringSerializer.INSTANCE,
                        tierOfferProperties.vehicleType);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.hasHelmet, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 9)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        9, BooleanSerializer.INSTANCE,
                        tierOfferProperties.hasHelmet);
            }
            if (!Intrinsics.areEqual(tierOfferProperties.hasHelmetBox, null)
                    || output.shouldEncodeElementDefault(serialDescriptor, 10)) {
                output.encodeNullableSerializableElement(
                        serialDescriptor,
                        10,
                        BooleanSerializer.INSTANCE,
                        tierOfferProperties.hasHelmetBox);
            }
            // The object is finished only when the structure is closed with the same descriptor
            // that opened it.
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the shared empty array is returned.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One entry per descriptor index, in the same order, each wrapped as nullable because
            // every field may be null; reordering these entries would pair an element with the
            // wrong type.
            return new KSerializer[] {
                BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(DoubleSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)
            };
        }

        @Override
        public TierOfferProperties deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            // A true result means the format supplies every element in index order, which lets the
            // first branch read each index once without asking which key comes next.
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            boolean decodeSequentially = input.decodeSequentially();
            // licensePlate is declared outside the branch because both decoding paths fill it.
            String licensePlate = null;
            if (decodeSequentially) {
                // Reads all eleven elements in index order, passing null as the previous value for
                // each.
                licensePlate = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        0, StringSerializer.INSTANCE,
                        null);
                Integer batteryLevel = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        1,
                        IntSerializer.INSTANCE,
                        null);
                Double maxSpeed = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        2, DoubleSerializer.INSTANCE,
                        null);
                String currency = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        3,
                        StringSerializer.INSTANCE,
                        null);
                Integer rentalStartPrice = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        4, IntSerializer.INSTANCE,
                        null);
                Integer rentalRunningPricePerMinute = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        5,
                        IntSerializer.INSTANCE,
                        null);
                Integer rentalPausedPricePerMinute = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        6,
                        IntSerializer.INSTANCE,
                        null);
                Integer feeOutsideOfBusinessArea = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        7,
                        IntSerializer.INSTANCE,
                        null);
                String vehicleType = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        8,
                        StringSerializer.INSTANCE,
                        null);
                Boolean hasHelmet = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        9,
                        BooleanSerializer.INSTANCE,
                        null);
                Boolean hasHelmetBox = input.decodeNullableSerializableElement(
                        serialDescriptor,
                        10,
                        BooleanSerializer.INSTANCE,
                        null);
                input.endStructure(serialDescriptor);
                // Integer.MAX_VALUE sets every bit, so the bit-mask constructor keeps all eleven
                // decoded values, whether null or not.
                return new TierOfferProperties(Integer.MAX_VALUE, licensePlate, batteryLevel, maxSpeed, currency, rentalStartPrice, rentalRunningPricePerMinute, rentalPausedPricePerMinute, feeOutsideOfBusinessArea, vehicleType, hasHelmet, hasHelmetBox);
            }
            // seen collects one bit per element read, bit 1 << index; input holding only currency
            // and batteryLevel gives 8 | 2 = 10.
            int seen = 0;
            Integer batteryLevel = null;
            Double maxSpeed = null;
            String currency = null;
            Integer rentalStartPrice = null;
            Integer rentalRunningPricePerMinute = null;
            Integer rentalPausedPricePerMinute = null;
            Integer feeOutsideOfBusinessArea = null;
            String vehicleType = null;
            Boolean hasHelmet = null;
            Boolean hasHelmetBox = null;
            // decodeElementIndex returns the index of the next element in whatever order the input
            // lists them, and -1 once the object has no more elements.
            while (true) {
                int decodeElementIndex = input.decodeElementIndex(serialDescriptor);
                if (decodeElementIndex != -1) {
                    switch (decodeElementIndex) {
                        case 0:
                            // The value decoded so far is passed as the previous value, so a key
                            // that arrives again is decoded against it rather than against null.
                            licensePlate = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    0, StringSerializer.INSTANCE,
                                    licensePlate);
                            seen |= 1;
                            break;
                        case 1:
                            batteryLevel = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    1, IntSerializer.INSTANCE,
                                    batteryLevel);
                            seen |= 2;
                            break;
                        case 2:
                            maxSpeed = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    2, DoubleSerializer.INSTANCE,
                                    maxSpeed);
                            seen |= 4;
                            break;
                        case 3:
                            currency = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    3, StringSerializer.INSTANCE,
                                    currency);
                            seen |= 8;
                            break;
                        case 4:
                            rentalStartPrice = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    4, IntSerializer.INSTANCE,
                                    rentalStartPrice);
                            seen |= 16;
                            break;
                        case 5:
                            rentalRunningPricePerMinute = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    5, IntSerializer.INSTANCE,
                                    rentalRunningPricePerMinute);
                            seen |= 32;
                            break;
                        case 6:
                            rentalPausedPricePerMinute = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    6, IntSerializer.INSTANCE,
                                    rentalPausedPricePerMinute);
                            seen |= 64;
                            break;
                        case 7:
                            feeOutsideOfBusinessArea = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    7, IntSerializer.INSTANCE,
                                    feeOutsideOfBusinessArea);
                            seen |= 128;
                            break;
                        case 8:
                            vehicleType = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    8, StringSerializer.INSTANCE,
                                    vehicleType);
                            seen |= 256;
                            break;
                        case 9:
                            hasHelmet = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    9, BooleanSerializer.INSTANCE,
                                    hasHelmet);
                            seen |= 512;
                            break;
                        case 10:
                            hasHelmetBox = input.decodeNullableSerializableElement(
                                    serialDescriptor,
                                    10,
                                    BooleanSerializer.INSTANCE,
                                    hasHelmetBox);
                            seen |= 1024;
                            break;
                        default:
                            // An index outside 0 to 10 stops the whole decode with
                            // UnknownFieldException.
                            throw new UnknownFieldException(decodeElementIndex);
                    }
                } else {
                    // The structure is closed before the object is built; with seen = 10 from the
                    // example above, only currency and batteryLevel keep their values and the
                    // other nine fields become null.
                    input.endStructure(serialDescriptor);
                    return new TierOfferProperties(seen, licensePlate, batteryLevel, maxSpeed, currency, rentalStartPrice, rentalRunningPricePerMinute, rentalPausedPricePerMinute, feeOutsideOfBusinessArea, vehicleType, hasHelmet, hasHelmetBox);
                }
            }
        }

        @Override
        public SerialDescriptor getDescriptor() {
            // Returns the one static descriptor shared by all encoding and decoding.
            return $$serialDesc;
        }
    }

    /**
     * Leaves all eleven fields null, the same state the decoder produces for an input that carries
     * none of them.
     */
    public TierOfferProperties() {
        super();
        this.licensePlate = null;
        this.batteryLevel = null;
        this.maxSpeed = null;
        this.currency = null;
        this.rentalStartPrice = null;
        this.rentalRunningPricePerMinute = null;
        this.rentalPausedPricePerMinute = null;
        this.feeOutsideOfBusinessArea = null;
        this.vehicleType = null;
        this.hasHelmet = null;
        this.hasHelmetBox = null;
    }

    // Used by the serializer; each bit of seen marks a field that was present in the input.
    public TierOfferProperties(int seen, String licensePlate, Integer batteryLevel, Double maxSpeed, String currency, Integer rentalStartPrice, Integer rentalRunningPricePerMinute, Integer rentalPausedPricePerMinute, Integer feeOutsideOfBusinessArea, String vehicleType, Boolean hasHelmet, Boolean hasHelmetBox) {
        // The same mask goes to the base-class constructor before any field of this class is set.
        super(seen);
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Each field takes its argument only when its bit, 1 << serial index, is set, and null
        // otherwise; with seen = Integer.MAX_VALUE from the in-order path, every bit is set.
        this.licensePlate = (seen & 1) != 0 ? licensePlate : null;
        this.batteryLevel = (seen & 2) != 0 ? batteryLevel : null;
        this.maxSpeed = (seen & 4) != 0 ? maxSpeed : null;
        this.currency = (seen & 8) != 0 ? currency : null;
        this.rentalStartPrice = (seen & 16) != 0 ? rentalStartPrice : null;
        this.rentalRunningPricePerMinute = (seen & 32) != 0 ? rentalRunningPricePerMinute : null;
        this.rentalPausedPricePerMinute = (seen & 64) != 0 ? rentalPausedPricePerMinute : null;
        this.feeOutsideOfBusinessArea = (seen & 128) != 0 ? feeOutsideOfBusinessArea : null;
        this.vehicleType = (seen & 256) != 0 ? vehicleType : null;
        this.hasHelmet = (seen & 512) != 0 ? hasHelmet : null;
        this.hasHelmetBox = (seen & 1024) != 0 ? hasHelmetBox : null;
    }

    /**
     * Compares the eleven fields pairwise with null-safe equality; no base-class state is
     * compared.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TierOfferProperties)) {
            return false;
        }
        TierOfferProperties tierOfferProperties = (TierOfferProperties) obj;
        return Intrinsics.areEqual(this.licensePlate, tierOfferProperties.licensePlate) && Intrinsics.areEqual(this.batteryLevel, tierOfferProperties.batteryLevel) && Intrinsics.areEqual(this.maxSpeed, tierOfferProperties.maxSpeed) && Intrinsics.areEqual(this.currency, tierOfferProperties.currency) && Intrinsics.areEqual(this.rentalStartPrice, tierOfferProperties.rentalStartPrice) && Intrinsics.areEqual(this.rentalRunningPricePerMinute, tierOfferProperties.rentalRunningPricePerMinute) && Intrinsics.areEqual(this.rentalPausedPricePerMinute, tierOfferProperties.rentalPausedPricePerMinute) && Intrinsics.areEqual(this.feeOutsideOfBusinessArea, tierOfferProperties.feeOutsideOfBusinessArea) && Intrinsics.areEqual(this.vehicleType, tierOfferProperties.vehicleType) && Intrinsics.areEqual(this.hasHelmet, tierOfferProperties.hasHelmet) && Intrinsics.areEqual(this.hasHelmetBox, tierOfferProperties.hasHelmetBox);
    }

    public int hashCode() {
        // Folds the same eleven fields as equals, in serial order, with multiplier 31 and 0 for a
        // null; an all-null instance hashes to 0, and one with only hasHelmetBox = true hashes to
        // Boolean.TRUE.hashCode(), which is 1231.
        int result = this.licensePlate != null ? this.licensePlate.hashCode() : 0;
        result = result * 31 + (this.batteryLevel != null ? this.batteryLevel.hashCode() : 0);
        result = result * 31 + (this.maxSpeed != null ? this.maxSpeed.hashCode() : 0);
        result = result * 31 + (this.currency != null ? this.currency.hashCode() : 0);
        result = result * 31 + (this.rentalStartPrice != null ? this.rentalStartPrice.hashCode() : 0);
        result = result * 31 + (this.rentalRunningPricePerMinute != null ? this.rentalRunningPricePerMinute.hashCode() : 0);
        result = result * 31 + (this.rentalPausedPricePerMinute != null ? this.rentalPausedPricePerMinute.hashCode() : 0);
        result = result * 31 + (this.feeOutsideOfBusinessArea != null ? this.feeOutsideOfBusinessArea.hashCode() : 0);
        result = result * 31 + (this.vehicleType != null ? this.vehicleType.hashCode() : 0);
        result = result * 31 + (this.hasHelmet != null ? this.hasHelmet.hashCode() : 0);
        return result * 31 + (this.hasHelmetBox != null ? this.hasHelmetBox.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Lists the fields in serial order, and StringBuilder.append prints a null field as the
        // text null.
        StringBuilder sb = new StringBuilder("TierOfferProperties(licensePlate=");
        sb.append(this.licensePlate);
        sb.append(", batteryLevel=");
        sb.append(this.batteryLevel);
        sb.append(", maxSpeed=");
        sb.append(this.maxSpeed);
        sb.append(", currency=");
        sb.append(this.currency);
        sb.append(", rentalStartPrice=");
        sb.append(this.rentalStartPrice);
        sb.append(", rentalRunningPricePerMinute=");
        sb.append(this.rentalRunningPricePerMinute);
        sb.append(", rentalPausedPricePerMinute=");
        sb.append(this.rentalPausedPricePerMinute);
        sb.append(", feeOutsideOfBusinessArea=");
        sb.append(this.feeOutsideOfBusinessArea);
        sb.append(", vehicleType=");
        sb.append(this.vehicleType);
        sb.append(", hasHelmet=");
        sb.append(this.hasHelmet);
        sb.append(", hasHelmetBox=");
        sb.append(this.hasHelmetBox);
        sb.append(")");
        return sb.toString();
    }
}
