/*
 * Holds the bike-related part of a rental offer as immutable, nullable fields: bike type and
 * state, lock types and three integer rental values. It also converts them to and from
 * kotlinx.serialization formats. The nested $serializer singleton builds one six-element
 * descriptor with indices in field order. Those indices link the encoder calls, the decoder
 * switch, the child serializer array and the bit mask passed to the masked constructor. Decoding
 * fills locals and sets one bit per element read before building the object; encoding lets
 * OfferProperties write first and then writes each non-null field.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * All six elements are optional and nullable, so an empty input object yields an instance with
 * every field null.
 */
@kotlinx.serialization.Serializable
public final class NextbikeOfferProperties extends OfferProperties {
    /**
     * Singleton reached as NextbikeOfferProperties.Companion; its serializer() method returns the
     * shared $serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Element index 0, mask bit 0x1; each later field takes the next index and the next higher
     * bit, in declaration order.
     */
    public final String bikeType;
    public final String bikeState;
    /**
     * Encoded through an ArrayListSerializer of strings; null means absent, which is different
     * from an empty list.
     */
    public final List<String> lockTypes;
    /**
     * Boxed Integer, so an absent element stays null instead of becoming 0; the same holds for the
     * two fields below.
     */
    public final Integer rentalRunningPrice;
    public final Integer rentalRunningIntervalInSec;
    public final Integer rentalFreeTimeInSec;

    /**
     * Gives every field null, the same result as the masked constructor with a mask of zero.
     */
    public NextbikeOfferProperties() {
        super();
        this.bikeType = null;
        this.bikeState = null;
        this.lockTypes = null;
        this.rentalRunningPrice = null;
        this.rentalRunningIntervalInSec = null;
        this.rentalFreeTimeInSec = null;
    }

    // Used by the serializer: each bit of seen marks an element that was present in the input.
    public NextbikeOfferProperties(final int seen, final String bikeType, final String bikeState, final List<String> lockTypes, final Integer rentalRunningPrice, final Integer rentalRunningIntervalInSec, final Integer rentalFreeTimeInSec) {
        // The same mask is handed to the OfferProperties constructor before any field here is
        // assigned.
        super(seen);
        if ((seen & 0x0) != 0x0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit i marks element index i. For example, input holding bikeType and rentalFreeTimeInSec
        // gives seen = 0x1 | 0x20 = 0x21, so those two fields keep the passed values and the other
        // four are set to null.
        if ((seen & 0x1) != 0x0) {
            this.bikeType = bikeType;
        }
        else {
            this.bikeType = null;
        }
        if ((seen & 0x2) != 0x0) {
            this.bikeState = bikeState;
        }
        else {
            this.bikeState = null;
        }
        if ((seen & 0x4) != 0x0) {
            this.lockTypes = lockTypes;
        }
        else {
            this.lockTypes = null;
        }
        if ((seen & 0x8) != 0x0) {
            this.rentalRunningPrice = rentalRunningPrice;
        }
        else {
            this.rentalRunningPrice = null;
        }
        if ((seen & 0x10) != 0x0) {
            this.rentalRunningIntervalInSec = rentalRunningIntervalInSec;
        }
        else {
            this.rentalRunningIntervalInSec = null;
        }
        // 0x20 is index 5, the last element; higher bits, such as those from the sequential path's
        // Integer.MAX_VALUE, have no effect here.
        if ((seen & 0x20) != 0x0) {
            this.rentalFreeTimeInSec = rentalFreeTimeInSec;
        }
        else {
            this.rentalFreeTimeInSec = null;
        }
    }

    /**
     * Compares only the six fields declared here, through the null-safe Intrinsics.areEqual; boxed
     * Integers compare by value, so two separately decoded prices with the same number are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // The identity case returns true at once; a non-matching type or null falls through to
        // false.
        if (this != o) {
            if (o instanceof NextbikeOfferProperties) {
                final NextbikeOfferProperties nextbikeOfferProperties = (NextbikeOfferProperties)o;
                if (Intrinsics.areEqual(this.bikeType, nextbikeOfferProperties.bikeType) && Intrinsics.areEqual(this.bikeState, nextbikeOfferProperties.bikeState) && Intrinsics.areEqual(this.lockTypes, nextbikeOfferProperties.lockTypes) && Intrinsics.areEqual(this.rentalRunningPrice, nextbikeOfferProperties.rentalRunningPrice) && Intrinsics.areEqual(this.rentalRunningIntervalInSec, nextbikeOfferProperties.rentalRunningIntervalInSec) && Intrinsics.areEqual(this.rentalFreeTimeInSec, nextbikeOfferProperties.rentalFreeTimeInSec)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the same six fields as equals, in declaration order, with multiplier 31 and null
     * counted as 0. If only rentalFreeTimeInSec is set, to 7, the result is 7. If only bikeType is
     * set, with hash h, the result is h times 31 to the fifth power, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = hashCode * 31 + ((this.bikeType != null) ? this.bikeType.hashCode() : 0);
        hashCode = (hashCode * 31 + ((this.bikeState != null) ? this.bikeState.hashCode() : 0)) * 31 + ((this.lockTypes != null) ? this.lockTypes.hashCode() : 0);
        hashCode = (hashCode * 31 + ((this.rentalRunningPrice != null) ? this.rentalRunningPrice.hashCode() : 0)) * 31 + ((this.rentalRunningIntervalInSec != null) ? this.rentalRunningIntervalInSec.hashCode() : 0);
        return hashCode * 31 + ((this.rentalFreeTimeInSec != null) ? this.rentalFreeTimeInSec.hashCode() : 0);
    }

    /**
     * Fields print in declaration order, and null values appear as the text null.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("NextbikeOfferProperties(bikeType=").append(this.bikeType).append(", bikeState=").append(this.bikeState).append(", lockTypes=").append(this.lockTypes).append(", rentalRunningPrice=").append(this.rentalRunningPrice).append(", rentalRunningIntervalInSec=").append(this.rentalRunningIntervalInSec).append(", rentalFreeTimeInSec=").append(this.rentalFreeTimeInSec).append(')').toString();
    }

    public static final class Companion
    {
        public Companion() {
        }

        /**
         * The marker parameter lets the static field initializer call new Companion(null); the
         * argument is ignored.
         */
        public Companion(final DefaultConstructorMarker preference) {
            this();
        }

        public final KSerializer<NextbikeOfferProperties> serializer() {
            return NextbikeOfferProperties.$serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton whose descriptor is built once in the static block; all encoding and
     * decoding of this class passes through it.
     */
    public static final class $serializer implements GeneratedSerializer<NextbikeOfferProperties>
    {
        /**
         * Six optional elements in field order, indexed 0 to 5, shared by serialize, deserialize
         * and childSerializers.
         */
        private static final SerialDescriptor serialDesc;
        public static final $serializer INSTANCE;

        private $serializer() {
        }

        @Override
        public void serialize(final Encoder encoder, final NextbikeOfferProperties value) {
            // Every element write has to come between beginStructure and endStructure.
            final CompositeEncoder output = encoder.beginStructure(NextbikeOfferProperties.$serializer.serialDesc);
            // OfferProperties writes its own part into the same output before any element of this
            // class.
            OfferProperties.write$Self(value, output, NextbikeOfferProperties.$serializer.serialDesc);
            // A null field is written only if shouldEncodeElementDefault asks for defaults;
            // otherwise it is left out and decodes back to null.
            if (!Intrinsics.areEqual(value.bikeType, null) || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 0, StringSerializer.INSTANCE, value.bikeType);
            }
            if (!Intrinsics.areEqual(value.bikeState, null) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 1, StringSerializer.INSTANCE, value.bikeState);
            }
            if (!Intrinsics.areEqual(value.lockTypes, null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                // A new ArrayListSerializer of strings is built on each call, matching the one
                // used when decoding index 2.
                output.encodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 2, new ArrayListSerializer<>(StringSerializer.INSTANCE), value.lockTypes);
            }
            if (!Intrinsics.areEqual(value.rentalRunningPrice, null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 3, IntSerializer.INSTANCE, value.rentalRunningPrice);
            }
            if (!Intrinsics.areEqual(value.rentalRunningIntervalInSec, null) || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 4, IntSerializer.INSTANCE, value.rentalRunningIntervalInSec);
            }
            if (!Intrinsics.areEqual(value.rentalFreeTimeInSec, null) || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 5, IntSerializer.INSTANCE, value.rentalFreeTimeInSec);
            }
            output.endStructure(NextbikeOfferProperties.$serializer.serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // No type parameters, so the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One nullable serializer per element in index order 0 to 5; it has to stay aligned
            // with the descriptor and with the serializers in serialize and deserialize.
            return (KSerializer<?>[])new KSerializer[] { BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(StringSerializer.INSTANCE)), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE) };
        }

        /**
         * Gathers decoded values and a seen mask, then builds the object through the masked
         * constructor, which sets unread fields to null.
         */
        @Override
        public NextbikeOfferProperties deserialize(final Decoder decoder) {
            final SerialDescriptor serialDesc = NextbikeOfferProperties.$serializer.serialDesc;
            final CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            String bikeType = null;
            String bikeState = null;
            List<String> lockTypes = null;
            Integer rentalRunningPrice = null;
            Integer rentalRunningIntervalInSec = null;
            Integer rentalFreeTimeInSec = null;
            // In-order decoders get all six elements read by index, with no previous value and no
            // index lookup.
            if (input.decodeSequentially()) {
                bikeType = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 0, StringSerializer.INSTANCE, null);
                bikeState = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 1, StringSerializer.INSTANCE, null);
                lockTypes = (List<String>)input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 2, new ArrayListSerializer<>(StringSerializer.INSTANCE), null);
                rentalRunningPrice = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 3, IntSerializer.INSTANCE, null);
                rentalRunningIntervalInSec = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 4, IntSerializer.INSTANCE, null);
                rentalFreeTimeInSec = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 5, IntSerializer.INSTANCE, null);
                // Setting every bit marks all six elements as present, so the constructor keeps
                // each decoded value, nulls included.
                seen = Integer.MAX_VALUE;
            }
            else {
                // The out-of-order path decodes into its own locals and copies them to the outer
                // variables after the loop, which gives the same result as decoding straight into
                // them.
                String decodedBikeType = null;
                String decodedBikeState = null;
                List<String> decodedLockTypes = null;
                Integer decodedRunningPrice = null;
                Integer decodedRunningInterval = null;
                Integer decodedFreeTime = null;
                int decodeElementIndex2 = 0;
                while (true) {
                    // Gives the next element's index, or -1 when no elements remain.
                    decodeElementIndex2 = input.decodeElementIndex(NextbikeOfferProperties.$serializer.serialDesc);
                    switch (decodeElementIndex2) {
                        case 0: {
                            // The value decoded so far is passed back as the previous value for a
                            // repeated key; the bit is set even if the decoded value is null.
                            decodedBikeType = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 0, StringSerializer.INSTANCE, decodedBikeType);
                            seen |= 0x1;
                            continue;
                        }
                        case 1: {
                            decodedBikeState = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 1, StringSerializer.INSTANCE, decodedBikeState);
                            seen |= 0x2;
                            continue;
                        }
                        case 2: {
                            decodedLockTypes = (List<String>)input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 2, new ArrayListSerializer<>(StringSerializer.INSTANCE), decodedLockTypes);
                            seen |= 0x4;
                            continue;
                        }
                        case 3: {
                            decodedRunningPrice = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 3, IntSerializer.INSTANCE, decodedRunningPrice);
                            seen |= 0x8;
                            continue;
                        }
                        case 4: {
                            decodedRunningInterval = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 4, IntSerializer.INSTANCE, decodedRunningInterval);
                            seen |= 0x10;
                            continue;
                        }
                        case 5: {
                            decodedFreeTime = input.decodeNullableSerializableElement(NextbikeOfferProperties.$serializer.serialDesc, 5, IntSerializer.INSTANCE, decodedFreeTime);
                            seen |= 0x20;
                            continue;
                        }
                        // -1 leaves the switch, and the following break ends the loop.
                        case -1: {
                            break;
                        }
                        default: {
                            // Any index outside 0 to 5 aborts decoding with UnknownFieldException.
                            throw new UnknownFieldException(decodeElementIndex2);
                        }
                    }
                    break;
                }
                bikeType = decodedBikeType;
                bikeState = decodedBikeState;
                lockTypes = decodedLockTypes;
                rentalRunningPrice = decodedRunningPrice;
                rentalRunningIntervalInSec = decodedRunningInterval;
                rentalFreeTimeInSec = decodedFreeTime;
            }
            // Closes the structure before the object is constructed.
            input.endStructure(NextbikeOfferProperties.$serializer.serialDesc);
            return new NextbikeOfferProperties(seen, bikeType, bikeState, lockTypes, rentalRunningPrice, rentalRunningIntervalInSec, rentalFreeTimeInSec);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return NextbikeOfferProperties.$serializer.serialDesc;
        }

        static {
            // INSTANCE is assigned first because the descriptor constructor receives it; reversing
            // the order would pass null.
            INSTANCE = new $serializer();
            // The count 6 has to match the number of addElement calls below.
            final PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.NextbikeOfferProperties", (GeneratedSerializer)NextbikeOfferProperties.$serializer.INSTANCE, 6);
            // Each element is marked optional, so missing keys raise no error; call order sets
            // each element's index and mask bit.
            pluginGeneratedSerialDescriptor.addElement("bikeType", true);
            pluginGeneratedSerialDescriptor.addElement("bikeState", true);
            pluginGeneratedSerialDescriptor.addElement("lockTypes", true);
            pluginGeneratedSerialDescriptor.addElement("rentalRunningPrice", true);
            pluginGeneratedSerialDescriptor.addElement("rentalRunningIntervalInSec", true);
            pluginGeneratedSerialDescriptor.addElement("rentalFreeTimeInSec", true);
            serialDesc = (SerialDescriptor)pluginGeneratedSerialDescriptor;
        }
    }
}
