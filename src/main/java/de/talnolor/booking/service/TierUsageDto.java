/*
 * Holds one usage record for a tier booking and converts it to and from kotlinx.serialization
 * formats. The record is made of nullable strings, a list of operations, and a descriptor typed
 * with TierBookingStateProperties. The nested $serializer registers ten elements in field order,
 * and provider at index 5 is the only required one; serialize always writes provider and writes
 * the other nine only when non-null or when the format asks for defaults. deserialize records each
 * index it reads as bit 1 << index in a mask, and the mask constructor rejects input without
 * provider and sets every other absent field to null. The overridden UsageDto accessors read these
 * fields, for example getCode returns createdAt and getStatus returns orderId.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;


import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@Serializable
public final class TierUsageDto extends UsageDto {
    public static final Companion Companion = new Companion(null);

    /**
     * Each field except provider is null when its element is absent from the input.
     */
    public final String createdAt;
    public final String modifiedAt;
    public final String orderId;
    public final String bookingId;
    public final String customerUid;
    /**
     * Set to "tier" by the no-arg constructor; after decoding it holds whatever the input
     * supplied, which can be null if the input carries an explicit null.
     */
    public final String provider;
    /**
     * Decoded through an ArrayListSerializer of UsageOperationDto; null when the element is
     * absent.
     */
    public final List<UsageOperationDto> operations;
    public final String stateTimestamp;
    public final String state;
    /**
     * Typed with TierBookingStateProperties; each encode and decode builds a new
     * UsageDescriptorDto serializer for that type.
     */
    public final UsageDescriptorDto<TierBookingStateProperties> descriptor;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the one shared $serializer instance used for both reading and writing.
         */
        public final KSerializer<TierUsageDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Base-type accessor backed by createdAt.
     */
    @Override // de.talnolor.booking.service.UsageDto
    public String getCode() {
        return this.createdAt;
    }

    /**
     * Base-type accessor backed by customerUid.
     */
    @Override // de.talnolor.booking.service.UsageDto
    public String getLabel() {
        return this.customerUid;
    }

    @Override // de.talnolor.booking.service.UsageDto
    public UsageDescriptorDto<TierBookingStateProperties> getDescriptor() {
        return this.descriptor;
    }

    /**
     * Base-type accessor backed by orderId.
     */
    @Override // de.talnolor.booking.service.UsageDto
    public String getStatus() {
        return this.orderId;
    }

    /**
     * Base-type accessor backed by bookingId, which is null when the element was absent.
     */
    @Override // de.talnolor.booking.service.UsageDto
    public String getBookingId() {
        return this.bookingId;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once; otherwise all ten fields are compared in declaration
        // order with null-safe areEqual, stopping at the first mismatch, and operations is
        // compared through List.equals, which takes element order into account.
        if (this != obj) {
            if (!(obj instanceof TierUsageDto)) {
                return false;
            }
            TierUsageDto tierUsageDto = (TierUsageDto) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.createdAt, tierUsageDto.createdAt) || !kotlin.jvm.internal.Intrinsics.areEqual(this.modifiedAt, tierUsageDto.modifiedAt) || !kotlin.jvm.internal.Intrinsics.areEqual(this.orderId, tierUsageDto.orderId) || !kotlin.jvm.internal.Intrinsics.areEqual(this.bookingId, tierUsageDto.bookingId) || !kotlin.jvm.internal.Intrinsics.areEqual(this.customerUid, tierUsageDto.customerUid) || !kotlin.jvm.internal.Intrinsics.areEqual(this.provider, tierUsageDto.provider) || !kotlin.jvm.internal.Intrinsics.areEqual(this.operations, tierUsageDto.operations) || !kotlin.jvm.internal.Intrinsics.areEqual(this.stateTimestamp, tierUsageDto.stateTimestamp) || !kotlin.jvm.internal.Intrinsics.areEqual(this.state, tierUsageDto.state) || !kotlin.jvm.internal.Intrinsics.areEqual(this.descriptor, tierUsageDto.descriptor)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Base-type accessor backed by state.
     */
    @Override // de.talnolor.booking.service.UsageDto
    public String getStateCode() {
        return this.state;
    }

    /**
     * Base-type accessor backed by provider, so it yields "tier" for an instance built with the
     * no-arg constructor.
     */
    @Override // de.talnolor.booking.service.UsageDto
    public String getProductType() {
        return this.provider;
    }

    @Override
    public int hashCode() {
        String createdAt = this.createdAt;
        // Folds the ten field hashes left to right as h = h * 31 + next, with null counting as 0;
        // if only provider is non-null, its hash is multiplied by 31 at this step and at each of
        // the four later multiplications, giving hash("tier") * 31^4, with int overflow wrapping
        // around.
        int hashCode = (createdAt != null ? createdAt.hashCode() : 0) * 31;
        String modifiedAt = this.modifiedAt;
        int hashCode2 = (hashCode + (modifiedAt != null ? modifiedAt.hashCode() : 0)) * 31;
        String orderId = this.orderId;
        int hashCode3 = (hashCode2 + (orderId != null ? orderId.hashCode() : 0)) * 31;
        String bookingId = this.bookingId;
        int hashCode4 = (hashCode3 + (bookingId != null ? bookingId.hashCode() : 0)) * 31;
        String customerUid = this.customerUid;
        int hashCode5 = (hashCode4 + (customerUid != null ? customerUid.hashCode() : 0)) * 31;
        String provider = this.provider;
        int hashCode6 = (hashCode5 + (provider != null ? provider.hashCode() : 0)) * 31;
        List<UsageOperationDto> list = this.operations;
        int hashCode7 = (hashCode6 + (list != null ? list.hashCode() : 0)) * 31;
        String stateTimestamp = this.stateTimestamp;
        int hashCode8 = (hashCode7 + (stateTimestamp != null ? stateTimestamp.hashCode() : 0)) * 31;
        String state = this.state;
        int hashCode9 = (hashCode8 + (state != null ? state.hashCode() : 0)) * 31;
        UsageDescriptorDto<TierBookingStateProperties> usageDescriptorDto = this.descriptor;
        return hashCode9 + (usageDescriptorDto != null ? usageDescriptorDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order as TierUsageDto(createdAt=..., ...,
        // descriptor=...).
        return TextBuilders.from("TierUsageDto(createdAt=").append(this.createdAt).append(", modifiedAt=").append(this.modifiedAt).append(", orderId=").append(this.orderId).append(", bookingId=").append(this.bookingId).append(", customerUid=").append(this.customerUid).append(", provider=").append(this.provider).append(", operations=").append(this.operations).append(", stateTimestamp=").append(this.stateTimestamp).append(", state=").append(this.state).append(", descriptor=").append(this.descriptor).append(")").toString();
    }

    public TierUsageDto() {
        this.createdAt = null;
        this.modifiedAt = null;
        this.orderId = null;
        this.bookingId = null;
        this.customerUid = null;
        // provider is the only field with a non-null default; because serialize always writes
        // provider, an instance built this way still emits provider as "tier".
        this.provider = "tier";
        this.operations = null;
        this.stateTimestamp = null;
        this.state = null;
        this.descriptor = null;
    }

    public static final class $serializer implements GeneratedSerializer<TierUsageDto> {
        /**
         * Declared before the static block so that the descriptor receives this instance rather
         * than null.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // Ten elements; their order here fixes the index numbers used in serialize,
            // deserialize and childSerializers, and each index n corresponds to mask bit 1 << n.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.TierUsageDto", INSTANCE, 10);
            generatedDescriptor.addElement("createdAt", true);
            generatedDescriptor.addElement("modifiedAt", true);
            generatedDescriptor.addElement("orderId", true);
            generatedDescriptor.addElement("bookingId", true);
            generatedDescriptor.addElement("customerUid", true);
            // provider is registered as required (false), which is why the mask constructor
            // demands bit 0x20 (32).
            generatedDescriptor.addElement("provider", false);
            generatedDescriptor.addElement("operations", true);
            generatedDescriptor.addElement("stateTimestamp", true);
            generatedDescriptor.addElement("state", true);
            generatedDescriptor.addElement("descriptor", true);
            serialDesc = generatedDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so no type-argument serializers are reported.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, TierUsageDto tierUsageDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tierUsageDto, "value");
            SerialDescriptor descriptor = serialDesc;
            // Opens the object; all element writes below go through this encoder until
            // endStructure.
            CompositeEncoder output = encoder.beginStructure(descriptor);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tierUsageDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // A null field is skipped unless the format asks for default values to be written; the
            // same test guards each optional element below, each with its own index.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.createdAt, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, tierUsageDto.createdAt);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.modifiedAt, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, tierUsageDto.modifiedAt);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.orderId, null) || output.shouldEncodeElementDefault(descriptor, 2)) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, tierUsageDto.orderId);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.bookingId, null) || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, tierUsageDto.bookingId);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.customerUid, null) || output.shouldEncodeElementDefault(descriptor, 4)) {
                output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, tierUsageDto.customerUid);
            }
            // provider is required and therefore always written
            output.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, tierUsageDto.provider);
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.operations, null) || output.shouldEncodeElementDefault(descriptor, 6)) {
                // Written through an ArrayListSerializer wrapping UsageOperationDto's serializer,
                // which encodes each element in list order.
                output.encodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(UsageOperationDto.$serializer.INSTANCE), tierUsageDto.operations);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.stateTimestamp, null) || output.shouldEncodeElementDefault(descriptor, 7)) {
                output.encodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, tierUsageDto.stateTimestamp);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.state, null) || output.shouldEncodeElementDefault(descriptor, 8)) {
                output.encodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, tierUsageDto.state);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierUsageDto.descriptor, null) || output.shouldEncodeElementDefault(descriptor, 9)) {
                // A new UsageDescriptorDto serializer bound to TierBookingStateProperties writes
                // the nested properties and price.
                output.encodeNullableSerializableElement(descriptor, 9, new UsageDescriptorDto.$serializer<>(TierBookingStateProperties.$serializer.INSTANCE), tierUsageDto.descriptor);
            }
            // Closes the object opened by beginStructure; this must come after the last element
            // write.
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Serializers in index order; provider's serializer is nullable like the rest, so a
            // null provider value can be read and written even though the element itself is
            // required.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(UsageOperationDto.$serializer.INSTANCE)), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new UsageDescriptorDto.$serializer<>(TierBookingStateProperties.$serializer.INSTANCE))};
        }

        @Override
        public TierUsageDto deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // A format that decodes sequentially supplies all ten elements in index order without
            // index lookups, which takes the else branch below.
            boolean decodeSequentially = input.decodeSequentially();
            String createdAt = null;
            String modifiedAt = null;
            String orderId = null;
            String bookingId = null;
            String customerUid = null;
            String provider = null;
            List operations = null;
            String stateTimestamp = null;
            String state = null;
            UsageDescriptorDto usageDescriptor = null;
            int mask;
            if (!decodeSequentially) {
                mask = 0;
                int index = input.decodeElementIndex(descriptor);
                // -1 marks the end of the structure
                while (index != -1) {
                    // Each case stores one element and sets bit 1 << index; input that holds only
                    // provider and state gives 0x20 | 0x100 = 0x120.
                    switch (index) {
                        case 0:
                            createdAt = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, createdAt);
                            mask |= 1;
                            break;
                        case 1:
                            modifiedAt = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, modifiedAt);
                            mask |= 2;
                            break;
                        case 2:
                            orderId = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, orderId);
                            mask |= 4;
                            break;
                        case 3:
                            bookingId = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, bookingId);
                            mask |= 8;
                            break;
                        case 4:
                            customerUid = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, customerUid);
                            mask |= 0x10;
                            break;
                        case 5:
                            // Sets bit 0x20, the one bit the mask constructor requires.
                            provider = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, provider);
                            mask |= 0x20;
                            break;
                        case 6:
                            operations = input.decodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(UsageOperationDto.$serializer.INSTANCE), operations);
                            mask |= 0x40;
                            break;
                        case 7:
                            stateTimestamp = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, stateTimestamp);
                            mask |= 0x80;
                            break;
                        case 8:
                            state = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, state);
                            mask |= 0x100;
                            break;
                        case 9:
                            usageDescriptor = input.decodeNullableSerializableElement(descriptor, 9, new UsageDescriptorDto.$serializer<>(TierBookingStateProperties.$serializer.INSTANCE), usageDescriptor);
                            mask |= 0x200;
                            break;
                        // Any index outside 0 to 9 throws UnknownFieldException.
                        default:
                            throw new UnknownFieldException(index);
                    }
                    // Fetches the next element index; the loop ends when the decoder reports the
                    // end marker.
                    index = input.decodeElementIndex(descriptor);
                }
            } else {
                createdAt = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
                modifiedAt = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
                orderId = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, null);
                bookingId = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, null);
                customerUid = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, null);
                provider = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, null);
                operations = input.decodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(UsageOperationDto.$serializer.INSTANCE), null);
                stateTimestamp = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, null);
                state = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, null);
                usageDescriptor = input.decodeNullableSerializableElement(descriptor, 9, new UsageDescriptorDto.$serializer<>(TierBookingStateProperties.$serializer.INSTANCE), null);
                // Sets every bit from 0 to 30, covering all ten fields, so sequentially decoded
                // input always passes the provider check.
                mask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Hands the mask and every collected value to the mask constructor, which decides what
            // to keep.
            return new TierUsageDto(mask, createdAt, modifiedAt, orderId, bookingId, customerUid, provider, operations, stateTimestamp, state, usageDescriptor);
        }
    }

    // Each bit of i marks a field that was present in the decoded input; bit 0x20 (provider) is required.
    public TierUsageDto(int i, String createdAt, String modifiedAt, String orderId, String bookingId, String customerUid, String provider, List operations, String stateTimestamp, String state, UsageDescriptorDto descriptor) {
        // Required-field check: with mask 0x120 the test 32 == (0x120 & 32) passes, while mask
        // 0x101 (createdAt and state only) gives 0 and leads to a missing-field failure for
        // provider.
        super();
        if (32 != (i & 32)) {
            // throwMissingFieldException throws a MissingFieldException built from the mask, the
            // required bits and the descriptor, so the throw after it is never reached.
            PluginExceptionsKt.throwMissingFieldException(i, 32, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Each optional field keeps its decoded value only if its bit is set and is otherwise
        // null; for example bit 1 covers createdAt and bit 512 covers descriptor.
        if ((i & 1) != 0) {
            this.createdAt = createdAt;
        } else {
            this.createdAt = null;
        }
        if ((i & 2) != 0) {
            this.modifiedAt = modifiedAt;
        } else {
            this.modifiedAt = null;
        }
        if ((i & 4) != 0) {
            this.orderId = orderId;
        } else {
            this.orderId = null;
        }
        if ((i & 8) != 0) {
            this.bookingId = bookingId;
        } else {
            this.bookingId = null;
        }
        if ((i & 16) != 0) {
            this.customerUid = customerUid;
        } else {
            this.customerUid = null;
        }
        // Assigned without a bit test because the check above has already guaranteed that bit 0x20
        // is set.
        this.provider = provider;
        if ((i & 64) != 0) {
            this.operations = operations;
        } else {
            this.operations = null;
        }
        if ((i & 128) != 0) {
            this.stateTimestamp = stateTimestamp;
        } else {
            this.stateTimestamp = null;
        }
        if ((i & 256) != 0) {
            this.state = state;
        } else {
            this.state = null;
        }
        if ((i & 512) != 0) {
            this.descriptor = descriptor;
        } else {
            this.descriptor = null;
        }
    }
}
