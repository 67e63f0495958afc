/*
 * Records one operation on a usage (timestamps, outcome, identifiers and a raw JSON payload), with
 * a plugin-style serializer. Every element is optional and nullable. Decoding collects whichever
 * keys arrive and flags each in a bit mask, and the mask-taking constructor keeps the read values
 * and sets the rest to null. Encoding writes non-null fields and writes nulls only when the
 * encoder asks for defaults, so under a Json with encodeDefaults false, as UsageJsonConfig sets,
 * null fields are left out. equals and hashCode cover all ten fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonObject;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;

import kotlinx.serialization.json.JsonObjectSerializer;

@Serializable
public final class UsageOperationDto {
    /**
     * A missing key and an explicit JSON null both end up as null here, so readers of these fields
     * cannot tell the two apart.
     */
    public final String createdAt;
    public final String modifiedAt;
    public final String acceptedAt;
    public final String failedAt;
    /**
     * failReason and failedAt are independent; nothing here requires one to be set along with the
     * other.
     */
    public final String failReason;
    public final String operationUid;
    public final String source;
    /**
     * operationState and operation are plain strings, and nothing in this class limits them to a
     * fixed set of values.
     */
    public final String operationState;
    public final String operation;
    /**
     * Kept as an undecoded JsonObject, so interpreting its inner structure is left to other code.
     */
    public final JsonObject payload;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsageOperationDto> serializer() {
            return UsageOperationDto.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Builds an instance with every field null, the same state the decoder produces for an empty
     * JSON object.
     */
    public UsageOperationDto() {
        this.createdAt = null;
        this.modifiedAt = null;
        this.acceptedAt = null;
        this.failedAt = null;
        this.failReason = null;
        this.operationUid = null;
        this.source = null;
        this.operationState = null;
        this.operation = null;
        this.payload = null;
    }

    // Deserialization constructor; fields missing from the mask stay null.
    public UsageOperationDto(int i, String createdAt, String modifiedAt, String acceptedAt, String failedAt, String failReason, String operationUid, String source, String operationState, String operation, JsonObject payload) {
        // No element is required, so the required mask is 0 and this check can never throw.
        if ((i & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 0, UsageOperationDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit 1 << n belongs to element n in descriptor order: bit 1 is createdAt and bit 512 is
        // payload. For example, keys operationUid and payload give i = 32 | 512 = 544, so only
        // those two fields are copied.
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
            this.acceptedAt = acceptedAt;
        } else {
            this.acceptedAt = null;
        }
        if ((i & 8) != 0) {
            this.failedAt = failedAt;
        } else {
            this.failedAt = null;
        }
        if ((i & 16) != 0) {
            this.failReason = failReason;
        } else {
            this.failReason = null;
        }
        if ((i & 32) != 0) {
            this.operationUid = operationUid;
        } else {
            this.operationUid = null;
        }
        if ((i & 64) != 0) {
            this.source = source;
        } else {
            this.source = null;
        }
        if ((i & 128) != 0) {
            this.operationState = operationState;
        } else {
            this.operationState = null;
        }
        if ((i & 256) != 0) {
            this.operation = operation;
        } else {
            this.operation = null;
        }
        if ((i & 512) != 0) {
            this.payload = payload;
        } else {
            this.payload = null;
        }
    }

    @Override
    public String toString() {
        // Prints every field, nulls included, with the payload rendered by JsonObject.toString.
        return "UsageOperationDto(createdAt=" + this.createdAt + ", modifiedAt=" + this.modifiedAt + ", acceptedAt=" + this.acceptedAt + ", failedAt=" + this.failedAt + ", failReason=" + this.failReason + ", operationUid=" + this.operationUid + ", source=" + this.source + ", operationState=" + this.operationState + ", operation=" + this.operation + ", payload=" + this.payload + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, a null field adding 0, and int
        // overflow wraps. With only createdAt set to a string of hash h, the result is h * 31^9.
        String createdAt = this.createdAt;
        int i = 0;
        int hashCode = (createdAt != null ? createdAt.hashCode() : 0) * 31;
        String modifiedAt = this.modifiedAt;
        int hashCode2 = (hashCode + (modifiedAt != null ? modifiedAt.hashCode() : 0)) * 31;
        String acceptedAt = this.acceptedAt;
        int hashCode3 = (hashCode2 + (acceptedAt != null ? acceptedAt.hashCode() : 0)) * 31;
        String failedAt = this.failedAt;
        int hashCode4 = (hashCode3 + (failedAt != null ? failedAt.hashCode() : 0)) * 31;
        String failReason = this.failReason;
        int hashCode5 = (hashCode4 + (failReason != null ? failReason.hashCode() : 0)) * 31;
        String operationUid = this.operationUid;
        int hashCode6 = (hashCode5 + (operationUid != null ? operationUid.hashCode() : 0)) * 31;
        String source = this.source;
        int hashCode7 = (hashCode6 + (source != null ? source.hashCode() : 0)) * 31;
        String operationState = this.operationState;
        int hashCode8 = (hashCode7 + (operationState != null ? operationState.hashCode() : 0)) * 31;
        String operation = this.operation;
        int hashCode9 = (hashCode8 + (operation != null ? operation.hashCode() : 0)) * 31;
        JsonObject jsonObject = this.payload;
        // payload is the last term and is added without a final multiply.
        if (jsonObject != null) {
            i = jsonObject.hashCode();
        }
        return hashCode9 + i;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference gives true; any object that is not a UsageOperationDto, null
        // included, gives false.
        if (this != obj) {
            if (obj instanceof UsageOperationDto) {
                UsageOperationDto usageOperationDto = (UsageOperationDto) obj;
                // All ten fields, payload included, are checked with kotlin.jvm.internal.Intrinsics.areEqual. Keep this list in
                // step with the fields hashed in hashCode.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.createdAt, usageOperationDto.createdAt) && kotlin.jvm.internal.Intrinsics.areEqual(this.modifiedAt, usageOperationDto.modifiedAt) && kotlin.jvm.internal.Intrinsics.areEqual(this.acceptedAt, usageOperationDto.acceptedAt) && kotlin.jvm.internal.Intrinsics.areEqual(this.failedAt, usageOperationDto.failedAt) && kotlin.jvm.internal.Intrinsics.areEqual(this.failReason, usageOperationDto.failReason) && kotlin.jvm.internal.Intrinsics.areEqual(this.operationUid, usageOperationDto.operationUid) && kotlin.jvm.internal.Intrinsics.areEqual(this.source, usageOperationDto.source) && kotlin.jvm.internal.Intrinsics.areEqual(this.operationState, usageOperationDto.operationState) && kotlin.jvm.internal.Intrinsics.areEqual(this.operation, usageOperationDto.operation) && kotlin.jvm.internal.Intrinsics.areEqual(this.payload, usageOperationDto.payload)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * The single GeneratedSerializer returned by the companion's serializer(); the mask
     * constructor's required-field check reads its descriptor.
     */
    public static final class $serializer implements GeneratedSerializer<UsageOperationDto> {
        private static final SerialDescriptor serialDesc;

        public static final $serializer INSTANCE = new $serializer();

        @Override
        public KSerializer<?>[] childSerializers() {
            // One entry per element index: 0–8 use the string serializer and 9 the JsonObject
            // serializer, each passed through BuiltinSerializersKt.getNullable.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            JsonObjectSerializer jsonObjectSerializer = JsonObjectSerializer.INSTANCE;
            // getNullable lets each element serializer accept and produce null, which keeps JSON
            // null valid for every key.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(jsonObjectSerializer)};
        }

        @Override
        public UsageOperationDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            // beginStructure opens the object, and both branches below call endStructure before
            // returning.
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String createdAt = null;
            // Sequential decoders read all ten elements in order, and Integer.MAX_VALUE then marks
            // every field as present, keeping any nulls that were read.
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                createdAt = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
                String modifiedAt = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
                String acceptedAt = input.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
                String failedAt = input.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
                String failReason = input.decodeNullableSerializableElement(descriptor, 4, stringSerializer, null);
                String operationUid = input.decodeNullableSerializableElement(descriptor, 5, stringSerializer, null);
                String source = input.decodeNullableSerializableElement(descriptor, 6, stringSerializer, null);
                String operationState = input.decodeNullableSerializableElement(descriptor, 7, stringSerializer, null);
                String operation = input.decodeNullableSerializableElement(descriptor, 8, stringSerializer, null);
                // payload uses the JsonObject serializer rather than the string one, as in
                // childSerializers.
                JsonObject payload = input.decodeNullableSerializableElement(descriptor, 9, JsonObjectSerializer.INSTANCE, null);
                input.endStructure(descriptor);
                return new UsageOperationDto(Integer.MAX_VALUE, createdAt, modifiedAt, acceptedAt, failedAt, failReason, operationUid, source, operationState, operation, payload);
            } else {
                String modifiedAt = null;
                String acceptedAt = null;
                String failedAt = null;
                String failReason = null;
                String operationUid = null;
                String source = null;
                String operationState = null;
                String operation = null;
                JsonObject payload = null;
                // The loop ends only on index -1; each other known index decodes one element and
                // sets its bit.
                boolean reading = true;
                int i = 0;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            // The current value is passed as the previous one, and if a key
                            // repeats, the later decoded string replaces the earlier one.
                            createdAt = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, createdAt);
                            i |= 1;
                            break;
                        case 1:
                            modifiedAt = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, modifiedAt);
                            i |= 2;
                            break;
                        case 2:
                            acceptedAt = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, acceptedAt);
                            i |= 4;
                            break;
                        case 3:
                            failedAt = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, failedAt);
                            i |= 8;
                            break;
                        case 4:
                            failReason = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, failReason);
                            i |= 16;
                            break;
                        case 5:
                            operationUid = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, operationUid);
                            i |= 32;
                            break;
                        case 6:
                            source = input.decodeNullableSerializableElement(descriptor, 6, StringSerializer.INSTANCE, source);
                            i |= 64;
                            break;
                        case 7:
                            operationState = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, operationState);
                            i |= 128;
                            break;
                        case 8:
                            operation = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, operation);
                            i |= 256;
                            break;
                        case 9:
                            // The whole object is taken as payload, whatever keys it contains.
                            payload = input.decodeNullableSerializableElement(descriptor, 9, JsonObjectSerializer.INSTANCE, payload);
                            i |= 512;
                            break;
                        default:
                            // An index outside -1…9 ends decoding with UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
                // Called after the loop ends so the decoder closes the object before the instance
                // is built.
                input.endStructure(descriptor);
                // Unlike UsageListDto, any mask is accepted here, including 0 for an empty object.
                return new UsageOperationDto(i, createdAt, modifiedAt, acceptedAt, failedAt, failReason, operationUid, source, operationState, operation, payload);
            }
        }

        @Override
        public SerialDescriptor getDescriptor() {
            // Returns the descriptor built once in the static block, shared by every call.
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, UsageOperationDto value) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A non-null field is always written. A null field is written only when
            // output.shouldEncodeElementDefault(descriptor, index) returns true.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.createdAt, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.createdAt);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.modifiedAt, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.modifiedAt);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.acceptedAt, null) || output.shouldEncodeElementDefault(descriptor, 2)) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.acceptedAt);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.failedAt, null) || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.failedAt);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.failReason, null) || output.shouldEncodeElementDefault(descriptor, 4)) {
                output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, value.failReason);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.operationUid, null) || output.shouldEncodeElementDefault(descriptor, 5)) {
                output.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, value.operationUid);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.source, null) || output.shouldEncodeElementDefault(descriptor, 6)) {
                output.encodeNullableSerializableElement(descriptor, 6, StringSerializer.INSTANCE, value.source);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.operationState, null) || output.shouldEncodeElementDefault(descriptor, 7)) {
                output.encodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, value.operationState);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.operation, null) || output.shouldEncodeElementDefault(descriptor, 8)) {
                output.encodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, value.operation);
            }
            // payload follows the same rule through JsonObjectSerializer, so a non-null object is
            // written as nested JSON.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.payload, null) || output.shouldEncodeElementDefault(descriptor, 9)) {
                output.encodeNullableSerializableElement(descriptor, 9, JsonObjectSerializer.INSTANCE, value.payload);
            }
            // endStructure closes the object even when every field was skipped, which gives an
            // empty object.
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        /**
         * Private, so INSTANCE is the only serializer object.
         */
        private $serializer() {
        }

        static {
            // These ten elements, in this order, fix the indices 0–9 used by the mask bits, the
            // serializers and the switch. true marks each element as optional, so a missing key
            // raises no error.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.UsageOperationDto", INSTANCE, 10);
            pluginGeneratedSerialDescriptor.addElement("createdAt", true);
            pluginGeneratedSerialDescriptor.addElement("modifiedAt", true);
            pluginGeneratedSerialDescriptor.addElement("acceptedAt", true);
            pluginGeneratedSerialDescriptor.addElement("failedAt", true);
            pluginGeneratedSerialDescriptor.addElement("failReason", true);
            pluginGeneratedSerialDescriptor.addElement("operationUid", true);
            pluginGeneratedSerialDescriptor.addElement("source", true);
            pluginGeneratedSerialDescriptor.addElement("operationState", true);
            pluginGeneratedSerialDescriptor.addElement("operation", true);
            pluginGeneratedSerialDescriptor.addElement("payload", true);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }
}
