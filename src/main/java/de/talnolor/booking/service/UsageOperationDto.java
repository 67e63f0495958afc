package de.talnolor.booking.service;

import dg.f_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonObject;

import ng.k_2;

import og.i_2;

import xg.h1_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

import app.json.t_2;

/**
 * Every field is nullable and may be absent. An empty object decodes to all nulls, and a null
 * field is written only when output.o allows it.
 */
@Serializable
public final class UsageOperationDto {
    public final String createdAt;
    public final String modifiedAt;
    public final String acceptedAt;
    public final String failedAt;
    public final String failReason;
    public final String operationUid;
    public final String source;
    public final String operationState;
    public final String operation;
    public final JsonObject payload;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsageOperationDto> serializer() {
            return UsageOperationDto.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }

    /**
     * Gives the same state as decoding an object in which none of the ten elements is present.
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
        if ((i & 0) != 0) {
            i_2.B(i, 0, UsageOperationDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Mask bits run 1, 2, 4 … 512 for createdAt through payload. A clear bit forces null even
        // when an argument was passed. For example, mask 33 (1 + 32) keeps only createdAt and
        // operationUid.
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
        return "UsageOperationDto(createdAt=" + this.createdAt + ", modifiedAt=" + this.modifiedAt + ", acceptedAt=" + this.acceptedAt + ", failedAt=" + this.failedAt + ", failReason=" + this.failReason + ", operationUid=" + this.operationUid + ", source=" + this.source + ", operationState=" + this.operationState + ", operation=" + this.operation + ", payload=" + this.payload + ")";
    }

    @Override
    public int hashCode() {
        // This is a 31-multiplier chain over the ten fields in declaration order, with null
        // counting as 0. Reordering the fields changes every hash.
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
        if (jsonObject != null) {
            i = jsonObject.hashCode();
        }
        return hashCode9 + i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsageOperationDto) {
                UsageOperationDto usageOperationDto = (UsageOperationDto) obj;
                // All ten fields, payload included, are checked with t7.b_2.b. Keep this list in
                // step with the fields hashed in hashCode.
                if (t7.b_2.b(this.createdAt, usageOperationDto.createdAt) && t7.b_2.b(this.modifiedAt, usageOperationDto.modifiedAt) && t7.b_2.b(this.acceptedAt, usageOperationDto.acceptedAt) && t7.b_2.b(this.failedAt, usageOperationDto.failedAt) && t7.b_2.b(this.failReason, usageOperationDto.failReason) && t7.b_2.b(this.operationUid, usageOperationDto.operationUid) && t7.b_2.b(this.source, usageOperationDto.source) && t7.b_2.b(this.operationState, usageOperationDto.operationState) && t7.b_2.b(this.operation, usageOperationDto.operation) && t7.b_2.b(this.payload, usageOperationDto.payload)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class $serializer implements x_2<UsageOperationDto> {
        private static final SerialDescriptor serialDesc;

        public static final $serializer INSTANCE = new $serializer();

        @Override
        public KSerializer<?>[] childSerializers() {
            // One entry per element index: 0–8 use the string serializer and 9 the JsonObject
            // serializer, each passed through k_2.i.
            h1_2 stringSerializer = h1_2.b;
            t_2 jsonObjectSerializer = t_2.b;
            return new KSerializer[]{k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(stringSerializer), k_2.i(jsonObjectSerializer)};
        }

        @Override
        public UsageOperationDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            wg.c_2 input = decoder.b(descriptor);
            String createdAt = null;
            // This branch reads all ten elements in index order without tracking which were
            // present, so it passes Integer.MAX_VALUE as the mask.
            if (input.s()) {
                h1_2 stringSerializer = h1_2.b;
                createdAt = input.o(descriptor, 0, stringSerializer, null);
                String modifiedAt = input.o(descriptor, 1, stringSerializer, null);
                String acceptedAt = input.o(descriptor, 2, stringSerializer, null);
                String failedAt = input.o(descriptor, 3, stringSerializer, null);
                String failReason = input.o(descriptor, 4, stringSerializer, null);
                String operationUid = input.o(descriptor, 5, stringSerializer, null);
                String source = input.o(descriptor, 6, stringSerializer, null);
                String operationState = input.o(descriptor, 7, stringSerializer, null);
                String operation = input.o(descriptor, 8, stringSerializer, null);
                JsonObject payload = input.o(descriptor, 9, t_2.b, null);
                input.c(descriptor);
                // Integer.MAX_VALUE sets all ten bits, so every argument is kept as read, null or
                // not.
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
                // Elements may come in any order or be missing. Each one read sets its mask bit,
                // and unread fields end up null.
                boolean reading = true;
                int i = 0;
                while (reading) {
                    int index = input.r(descriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            createdAt = input.o(descriptor, 0, h1_2.b, createdAt);
                            i |= 1;
                            break;
                        case 1:
                            modifiedAt = input.o(descriptor, 1, h1_2.b, modifiedAt);
                            i |= 2;
                            break;
                        case 2:
                            acceptedAt = input.o(descriptor, 2, h1_2.b, acceptedAt);
                            i |= 4;
                            break;
                        case 3:
                            failedAt = input.o(descriptor, 3, h1_2.b, failedAt);
                            i |= 8;
                            break;
                        case 4:
                            failReason = input.o(descriptor, 4, h1_2.b, failReason);
                            i |= 16;
                            break;
                        case 5:
                            operationUid = input.o(descriptor, 5, h1_2.b, operationUid);
                            i |= 32;
                            break;
                        case 6:
                            source = input.o(descriptor, 6, h1_2.b, source);
                            i |= 64;
                            break;
                        case 7:
                            operationState = input.o(descriptor, 7, h1_2.b, operationState);
                            i |= 128;
                            break;
                        case 8:
                            operation = input.o(descriptor, 8, h1_2.b, operation);
                            i |= 256;
                            break;
                        case 9:
                            payload = input.o(descriptor, 9, t_2.b, payload);
                            i |= 512;
                            break;
                        default:
                            // An index outside -1…9 ends decoding with ug.b_2.
                            throw new ug.b_2(index);
                    }
                }
                input.c(descriptor);
                return new UsageOperationDto(i, createdAt, modifiedAt, acceptedAt, failedAt, failReason, operationUid, source, operationState, operation, payload);
            }
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, UsageOperationDto value) {
            SerialDescriptor descriptor = getDescriptor();
            wg.d_2 output = encoder.b(descriptor);
            // A non-null field is always written. A null field is written only when
            // output.o(descriptor, index) returns true.
            if (!t7.b_2.b(value.createdAt, null) || output.o(descriptor, 0)) {
                output.y(descriptor, 0, h1_2.b, value.createdAt);
            }
            if (!t7.b_2.b(value.modifiedAt, null) || output.o(descriptor, 1)) {
                output.y(descriptor, 1, h1_2.b, value.modifiedAt);
            }
            if (!t7.b_2.b(value.acceptedAt, null) || output.o(descriptor, 2)) {
                output.y(descriptor, 2, h1_2.b, value.acceptedAt);
            }
            if (!t7.b_2.b(value.failedAt, null) || output.o(descriptor, 3)) {
                output.y(descriptor, 3, h1_2.b, value.failedAt);
            }
            if (!t7.b_2.b(value.failReason, null) || output.o(descriptor, 4)) {
                output.y(descriptor, 4, h1_2.b, value.failReason);
            }
            if (!t7.b_2.b(value.operationUid, null) || output.o(descriptor, 5)) {
                output.y(descriptor, 5, h1_2.b, value.operationUid);
            }
            if (!t7.b_2.b(value.source, null) || output.o(descriptor, 6)) {
                output.y(descriptor, 6, h1_2.b, value.source);
            }
            if (!t7.b_2.b(value.operationState, null) || output.o(descriptor, 7)) {
                output.y(descriptor, 7, h1_2.b, value.operationState);
            }
            if (!t7.b_2.b(value.operation, null) || output.o(descriptor, 8)) {
                output.y(descriptor, 8, h1_2.b, value.operation);
            }
            if (!t7.b_2.b(value.payload, null) || output.o(descriptor, 9)) {
                output.y(descriptor, 9, t_2.b, value.payload);
            }
            output.c(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        private $serializer() {
        }

        static {
            // The element count 10 must equal the ten names below, and their order must match
            // indices 0–9 and the mask bits 1…512.
            u0_2 pluginGeneratedSerialDescriptor = new u0_2("de.talnolor.booking.service.UsageOperationDto", INSTANCE, 10);
            // Every element here is registered with true, while the two fields of UsageListDto use
            // false.
            pluginGeneratedSerialDescriptor.j("createdAt", true);
            pluginGeneratedSerialDescriptor.j("modifiedAt", true);
            pluginGeneratedSerialDescriptor.j("acceptedAt", true);
            pluginGeneratedSerialDescriptor.j("failedAt", true);
            pluginGeneratedSerialDescriptor.j("failReason", true);
            pluginGeneratedSerialDescriptor.j("operationUid", true);
            pluginGeneratedSerialDescriptor.j("source", true);
            pluginGeneratedSerialDescriptor.j("operationState", true);
            pluginGeneratedSerialDescriptor.j("operation", true);
            pluginGeneratedSerialDescriptor.j("payload", true);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }
}
