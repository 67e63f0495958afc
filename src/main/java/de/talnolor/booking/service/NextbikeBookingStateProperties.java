/*
 * Holds the details of one bike rental from a booking-state response as immutable, nullable
 * fields, and converts them to and from kotlinx.serialization formats. The nested $serializer
 * singleton handles both directions through one descriptor with ten element indices in field
 * order. Those indices tie together the encoder calls, the decoder switch, the child serializer
 * array and the bit mask passed to the masked constructor. Decoding collects values into locals,
 * records which indices appeared, and then builds the object. Encoding lets the superclass write
 * its part first and then writes each non-null field.
 */
package de.talnolor.booking.service;

import java.util.List;

import booking.serializers.TripLocations;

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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Every element is optional and nullable, so an empty input object decodes to an instance with all
 * ten fields null.
 */
@kotlinx.serialization.Serializable
public final class NextbikeBookingStateProperties extends BookingStateResponseProperties implements TripLocations {
    /**
     * Singleton reached as NextbikeBookingStateProperties.Companion; its serializer() method is
     * how callers obtain $serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Element index 0, mask bit 0x1; each later field takes the next index and the next higher
     * bit, in declaration order.
     */
    public final String rentalId;
    public final String code;
    public final String bikeType;
    public final String bikeNumber;
    /**
     * Encoded and decoded through an ArrayListSerializer of strings; null means the element was
     * absent, which is different from an empty list.
     */
    public final List<String> lockTypes;
    /**
     * Boxed so that an absent element stays null instead of becoming false.
     */
    public final Boolean returnViaApp;
    /**
     * Read and written with GeoLocation's own generated serializer; null when the element is
     * absent, as for endLocation below.
     */
    public final GeoLocation startLocation;
    public final GeoLocation endLocation;
    /**
     * Kept as the raw decoded string; nothing in this class parses or checks its format, and the
     * same holds for endTime.
     */
    public final String startTime;
    public final String endTime;

    /**
     * Gives every field null, the same result the masked constructor produces for a seen mask of
     * zero.
     */
    public NextbikeBookingStateProperties() {
        super();
        this.rentalId = null;
        this.code = null;
        this.bikeType = null;
        this.bikeNumber = null;
        this.lockTypes = null;
        this.returnViaApp = null;
        this.startLocation = null;
        this.endLocation = null;
        this.startTime = null;
        this.endTime = null;
    }

    // Used by the serializer: each bit of seen marks an element that was present in the input.
    public NextbikeBookingStateProperties(final int seen, final String rentalId, final String code, final String bikeType, final String bikeNumber, final List<String> lockTypes, final Boolean returnViaApp, final GeoLocation startLocation, final GeoLocation endLocation, final String startTime, final String endTime) {
        // The same mask is handed to the superclass constructor before any field of this class is
        // assigned.
        super(seen);
        if ((seen & 0x0) != 0x0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit i stands for element index i. For example, input with only rentalId and endTime
        // yields seen = 0x1 | 0x200 = 0x201, so those two fields take the passed values and the
        // other eight become null, even if non-null arguments were passed for them.
        if ((seen & 0x1) != 0x0) {
            this.rentalId = rentalId;
        }
        else {
            this.rentalId = null;
        }
        if ((seen & 0x2) != 0x0) {
            this.code = code;
        }
        else {
            this.code = null;
        }
        if ((seen & 0x4) != 0x0) {
            this.bikeType = bikeType;
        }
        else {
            this.bikeType = null;
        }
        if ((seen & 0x8) != 0x0) {
            this.bikeNumber = bikeNumber;
        }
        else {
            this.bikeNumber = null;
        }
        if ((seen & 0x10) != 0x0) {
            this.lockTypes = lockTypes;
        }
        else {
            this.lockTypes = null;
        }
        if ((seen & 0x20) != 0x0) {
            this.returnViaApp = returnViaApp;
        }
        else {
            this.returnViaApp = null;
        }
        if ((seen & 0x40) != 0x0) {
            this.startLocation = startLocation;
        }
        else {
            this.startLocation = null;
        }
        if ((seen & 0x80) != 0x0) {
            this.endLocation = endLocation;
        }
        else {
            this.endLocation = null;
        }
        if ((seen & 0x100) != 0x0) {
            this.startTime = startTime;
        }
        else {
            this.startTime = null;
        }
        // 0x200 is index 9, the last of the ten elements; higher bits, such as those set by the
        // sequential decoding path, have no effect here.
        if ((seen & 0x200) != 0x0) {
            this.endTime = endTime;
        }
        else {
            this.endTime = null;
        }
    }

    @Override
    public String getOriginName() {
        return this.startTime;
    }

    @Override
    public String getDestinationName() {
        return this.endTime;
    }

    /**
     * TripLocations accessor that returns the decoded endLocation as is, or null if the element
     * was absent.
     */
    @Override
    public GeoLocation getEndLocation() {
        return this.endLocation;
    }

    /**
     * Compares only the ten fields declared in this class, each through the null-safe
     * Intrinsics.areEqual, so two instances with all fields null are equal; lockTypes compares
     * with List.equals, element by element and in order.
     */
    @Override
    public boolean equals(final Object o) {
        // The identity case returns true at once without reading any field.
        if (this != o) {
            // Any other type, including null, falls through to false.
            if (o instanceof NextbikeBookingStateProperties) {
                final NextbikeBookingStateProperties nextbikeBookingStateProperties = (NextbikeBookingStateProperties)o;
                if (Intrinsics.areEqual(this.rentalId, nextbikeBookingStateProperties.rentalId) && Intrinsics.areEqual(this.code, nextbikeBookingStateProperties.code) && Intrinsics.areEqual(this.bikeType, nextbikeBookingStateProperties.bikeType) && Intrinsics.areEqual(this.bikeNumber, nextbikeBookingStateProperties.bikeNumber) && Intrinsics.areEqual(this.lockTypes, nextbikeBookingStateProperties.lockTypes) && Intrinsics.areEqual(this.returnViaApp, nextbikeBookingStateProperties.returnViaApp) && Intrinsics.areEqual(this.startLocation, nextbikeBookingStateProperties.startLocation) && Intrinsics.areEqual(this.endLocation, nextbikeBookingStateProperties.endLocation) && Intrinsics.areEqual(this.startTime, nextbikeBookingStateProperties.startTime) && Intrinsics.areEqual(this.endTime, nextbikeBookingStateProperties.endTime)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * TripLocations accessor that returns the decoded startLocation as is, or null if the element
     * was absent.
     */
    @Override
    public GeoLocation getStartLocation() {
        return this.startLocation;
    }

    /**
     * Folds the same ten fields as equals, in declaration order, with multiplier 31 and null
     * counted as 0, so equal objects hash equally; int overflow wraps silently. For example, if
     * every field is null except endTime, the result is just endTime.hashCode(), because 0 times
     * 31 stays 0 at every earlier step.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = ((hashCode * 31 + ((this.rentalId != null) ? this.rentalId.hashCode() : 0)) * 31 + ((this.code != null) ? this.code.hashCode() : 0)) * 31 + ((this.bikeType != null) ? this.bikeType.hashCode() : 0);
        hashCode = (hashCode * 31 + ((this.bikeNumber != null) ? this.bikeNumber.hashCode() : 0)) * 31 + ((this.lockTypes != null) ? this.lockTypes.hashCode() : 0);
        hashCode = (hashCode * 31 + ((this.returnViaApp != null) ? this.returnViaApp.hashCode() : 0)) * 31 + ((this.startLocation != null) ? this.startLocation.hashCode() : 0);
        hashCode = (hashCode * 31 + ((this.endLocation != null) ? this.endLocation.hashCode() : 0)) * 31 + ((this.startTime != null) ? this.startTime.hashCode() : 0);
        return hashCode * 31 + ((this.endTime != null) ? this.endTime.hashCode() : 0);
    }

    /**
     * Lists every field in declaration order inside parentheses after the class name.
     */
    @Override
    public String toString() {
        final StringBuilder append = new StringBuilder().append("NextbikeBookingStateProperties(rentalId=").append(this.rentalId).append(", code=").append(this.code).append(", bikeType=").append(this.bikeType).append(", bikeNumber=").append(this.bikeNumber).append(", lockTypes=").append(this.lockTypes).append(", returnViaApp=").append(this.returnViaApp).append(", startLocation=").append(this.startLocation).append(", endLocation=").append(this.endLocation).append(", startTime=").append(this.startTime).append(", endTime=");
        // A null endTime is printed as the text null, the same text StringBuilder writes for the
        // other null fields.
        Object endTime = this.endTime;
        if (endTime == null) {
            endTime = "null";
        }
        return append.append(endTime).append(')').toString();
    }

    public static final class Companion
    {
        public Companion() {
        }

        /**
         * The marker parameter lets the static field initializer call new Companion(null); the
         * argument itself is ignored.
         */
        public Companion(final DefaultConstructorMarker preference) {
            this();
        }

        /**
         * Returns the same $serializer.INSTANCE on every call, so all callers share one
         * descriptor.
         */
        public final KSerializer<NextbikeBookingStateProperties> serializer() {
            return NextbikeBookingStateProperties.$serializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton whose descriptor is built once in the static block below; every encode
     * and decode of this class goes through it.
     */
    public static final class $serializer implements GeneratedSerializer<NextbikeBookingStateProperties>
    {
        /**
         * Ten optional elements in field order; its indices are the ones used in serialize,
         * deserialize and childSerializers.
         */
        private static final SerialDescriptor serialDesc;
        public static final $serializer INSTANCE;

        private $serializer() {
        }

        @Override
        public void serialize(final Encoder encoder, final NextbikeBookingStateProperties value) {
            // beginStructure has to come before any element write and endStructure has to close
            // it; element calls refer to indices 0 to 9 of serialDesc.
            final CompositeEncoder output = encoder.beginStructure(NextbikeBookingStateProperties.$serializer.serialDesc);
            // The superclass writes its own part into the same output first, before any element of
            // this class.
            BookingStateResponseProperties.write$Self(value, output, NextbikeBookingStateProperties.$serializer.serialDesc);
            // A null field is skipped unless the format asks for defaults through
            // shouldEncodeElementDefault. Output therefore normally leaves out absent fields, and
            // decoding it back leaves them null.
            if (!Intrinsics.areEqual(value.rentalId, null) || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 0, StringSerializer.INSTANCE, value.rentalId);
            }
            if (!Intrinsics.areEqual(value.code, null) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 1, StringSerializer.INSTANCE, value.code);
            }
            if (!Intrinsics.areEqual(value.bikeType, null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 2, StringSerializer.INSTANCE, value.bikeType);
            }
            if (!Intrinsics.areEqual(value.bikeNumber, null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 3, StringSerializer.INSTANCE, value.bikeNumber);
            }
            if (!Intrinsics.areEqual(value.lockTypes, null) || output.shouldEncodeElementDefault(serialDesc, 4)) {
                // A new ArrayListSerializer of strings is built on each call; decoding index 4
                // uses the same serializer shape.
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 4, new ArrayListSerializer<>(StringSerializer.INSTANCE), value.lockTypes);
            }
            if (!Intrinsics.areEqual(value.returnViaApp, null) || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 5, BooleanSerializer.INSTANCE, value.returnViaApp);
            }
            if (!Intrinsics.areEqual(value.startLocation, null) || output.shouldEncodeElementDefault(serialDesc, 6)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 6, GeoLocation.$serializer.INSTANCE, value.startLocation);
            }
            if (!Intrinsics.areEqual(value.endLocation, null) || output.shouldEncodeElementDefault(serialDesc, 7)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 7, GeoLocation.$serializer.INSTANCE, value.endLocation);
            }
            if (!Intrinsics.areEqual(value.startTime, null) || output.shouldEncodeElementDefault(serialDesc, 8)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 8, StringSerializer.INSTANCE, value.startTime);
            }
            if (!Intrinsics.areEqual(value.endTime, null) || output.shouldEncodeElementDefault(serialDesc, 9)) {
                output.encodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 9, StringSerializer.INSTANCE, value.endTime);
            }
            output.endStructure(NextbikeBookingStateProperties.$serializer.serialDesc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // This class has no type parameters, so the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One nullable serializer per element in index order 0 to 9; it has to stay aligned
            // with the descriptor and with the serializers used in serialize and deserialize.
            return (KSerializer<?>[])new KSerializer[] { BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(StringSerializer.INSTANCE)), BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE), BuiltinSerializersKt.getNullable(GeoLocation.$serializer.INSTANCE), BuiltinSerializersKt.getNullable(GeoLocation.$serializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE) };
        }

        /**
         * Reads elements into locals, tracks in seen which indices were read, and passes both to
         * the masked constructor, which sets to null any field whose bit is unset.
         */
        @Override
        public NextbikeBookingStateProperties deserialize(final Decoder decoder) {
            final SerialDescriptor serialDesc = NextbikeBookingStateProperties.$serializer.serialDesc;
            final CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            String rentalId = null;
            String code = null;
            String bikeType = null;
            String bikeNumber = null;
            List<String> lockTypes = null;
            Boolean returnViaApp = null;
            GeoLocation startLocation = null;
            GeoLocation endLocation = null;
            String startTime = null;
            String endTime = null;
            // Holds the index returned by the decoder; only the out-of-order loop uses it.
            int decodeElementIndex = 0;
            // When the decoder reports that elements arrive complete and in order, all ten are
            // read by index without asking for indices, with no previous value.
            if (input.decodeSequentially()) {
                rentalId = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 0, StringSerializer.INSTANCE, null);
                code = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 1, StringSerializer.INSTANCE, null);
                bikeType = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 2, StringSerializer.INSTANCE, null);
                bikeNumber = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 3, StringSerializer.INSTANCE, null);
                lockTypes = (List<String>)input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 4, new ArrayListSerializer<>(StringSerializer.INSTANCE), null);
                returnViaApp = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 5, BooleanSerializer.INSTANCE, null);
                startLocation = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 6, GeoLocation.$serializer.INSTANCE, null);
                endLocation = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 7, GeoLocation.$serializer.INSTANCE, null);
                startTime = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 8, StringSerializer.INSTANCE, null);
                endTime = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 9, StringSerializer.INSTANCE, null);
                // Setting every bit marks all ten elements as present, so the constructor keeps
                // each decoded value, nulls included.
                seen = Integer.MAX_VALUE;
            }
            else {
                while (true) {
                    // Returns the index of the next element present in the input, or -1 when the
                    // structure has no more elements.
                    decodeElementIndex = input.decodeElementIndex(NextbikeBookingStateProperties.$serializer.serialDesc);
                    switch (decodeElementIndex) {
                        case 0: {
                            // The value decoded so far is passed as the previous value, which only
                            // matters if the same key appears twice; the bit is set whether the
                            // decoded value is null or not.
                            rentalId = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 0, StringSerializer.INSTANCE, rentalId);
                            seen |= 0x1;
                            continue;
                        }
                        case 1: {
                            code = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 1, StringSerializer.INSTANCE, code);
                            seen |= 0x2;
                            continue;
                        }
                        case 2: {
                            bikeType = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 2, StringSerializer.INSTANCE, bikeType);
                            seen |= 0x4;
                            continue;
                        }
                        case 3: {
                            bikeNumber = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 3, StringSerializer.INSTANCE, bikeNumber);
                            seen |= 0x8;
                            continue;
                        }
                        case 4: {
                            // The decoded value is cast to List<String> because the element
                            // serializer is a list of strings.
                            lockTypes = (List<String>)input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 4, new ArrayListSerializer<>(StringSerializer.INSTANCE), lockTypes);
                            seen |= 0x10;
                            continue;
                        }
                        case 5: {
                            returnViaApp = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 5, BooleanSerializer.INSTANCE, returnViaApp);
                            seen |= 0x20;
                            continue;
                        }
                        case 6: {
                            startLocation = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 6, GeoLocation.$serializer.INSTANCE, startLocation);
                            seen |= 0x40;
                            continue;
                        }
                        case 7: {
                            endLocation = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 7, GeoLocation.$serializer.INSTANCE, endLocation);
                            seen |= 0x80;
                            continue;
                        }
                        case 8: {
                            startTime = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 8, StringSerializer.INSTANCE, startTime);
                            seen |= 0x100;
                            continue;
                        }
                        case 9: {
                            endTime = input.decodeNullableSerializableElement(NextbikeBookingStateProperties.$serializer.serialDesc, 9, StringSerializer.INSTANCE, endTime);
                            seen |= 0x200;
                            continue;
                        }
                        // -1 leaves the switch, and the break after it ends the loop.
                        case -1: {
                            break;
                        }
                        // Any index outside 0 to 9 aborts decoding with UnknownFieldException.
                        default: {
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                    }
                    break;
                }
            }
            // Closes the structure opened by beginStructure before the object is built.
            input.endStructure(NextbikeBookingStateProperties.$serializer.serialDesc);
            return new NextbikeBookingStateProperties(seen, rentalId, code, bikeType, bikeNumber, lockTypes, returnViaApp, startLocation, endLocation, startTime, endTime);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return NextbikeBookingStateProperties.$serializer.serialDesc;
        }

        static {
            // INSTANCE has to be assigned before the descriptor is created, because the descriptor
            // constructor receives it; swapping the two steps would pass it null.
            INSTANCE = new $serializer();
            // The serial name is the qualified class name, and the count 10 has to equal the
            // number of addElement calls below.
            final PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.NextbikeBookingStateProperties", (GeneratedSerializer)NextbikeBookingStateProperties.$serializer.INSTANCE, 10);
            // The true argument marks the element optional, so input without it decodes with no
            // missing-field error. Call order fixes each element's index, so reordering these
            // lines changes which field maps to which index and mask bit.
            pluginGeneratedSerialDescriptor.addElement("rentalId", true);
            pluginGeneratedSerialDescriptor.addElement("code", true);
            pluginGeneratedSerialDescriptor.addElement("bikeType", true);
            pluginGeneratedSerialDescriptor.addElement("bikeNumber", true);
            pluginGeneratedSerialDescriptor.addElement("lockTypes", true);
            pluginGeneratedSerialDescriptor.addElement("returnViaApp", true);
            pluginGeneratedSerialDescriptor.addElement("startLocation", true);
            pluginGeneratedSerialDescriptor.addElement("endLocation", true);
            pluginGeneratedSerialDescriptor.addElement("startTime", true);
            pluginGeneratedSerialDescriptor.addElement("endTime", true);
            serialDesc = (SerialDescriptor)pluginGeneratedSerialDescriptor;
        }
    }
}
