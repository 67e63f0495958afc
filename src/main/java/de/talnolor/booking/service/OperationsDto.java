package de.talnolor.booking.service;

import dg.f_2;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import ng.k_2;

import og.i_2;

import strings.BuilderTails;

import text.StringBuilders;

import app.serialization.codec.c_2;
import app.serialization.codec.d_2;

import xg.e_2;
import xg.u0_2;
import xg.v0_2;
import xg.x_2;

/**
 * The serialized form holds one optional element, "operations", at index 0. When that element is
 * absent, the list stays null.
 */
@kotlinx.serialization.Serializable
public final class OperationsDto {
    public static final Companion Companion = new Companion(null);
    public final List<OperationResponseDto> operations;

    public OperationsDto() {
        this.operations = null;
    }

    /**
     * The descriptor, the child serializers and both read and write paths all use index 0 for
     * operations. A new field has to be added to each of them at the same index.
     */
    public static final class $serializer implements x_2<OperationsDto> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            u0_2 builder = new u0_2("de.talnolor.booking.service.OperationsDto", INSTANCE, 1);
            builder.j("operations", true);
            serialDesc = builder;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[] { k_2.i(new e_2<>(OperationResponseDto.$serializer.INSTANCE, 0)) };
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return v0_2.a;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OperationsDto value) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(value, "value");
            SerialDescriptor descriptor = serialDesc;
            d_2 output = encoder.b(descriptor);
            t7.b_2.g(value, "self");
            t7.b_2.g(output, "output");
            t7.b_2.g(descriptor, "serialDesc");
            // A null list is skipped unless output.o asks for index 0 anyway. A skipped list reads
            // back as null, because its seen bit stays clear.
            if (!t7.b_2.b(value.operations, null) || output.o(descriptor, 0)) {
                output.y(descriptor, 0, new e_2<>(OperationResponseDto.$serializer.INSTANCE, 0), value.operations);
            }
            output.c(descriptor);
        }

        @Override
        public OperationsDto deserialize(Decoder decoder) {
            int decodeElementIndex;
            int seen;
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor descriptor = serialDesc;
            c_2 input = decoder.b(descriptor);
            List<OperationResponseDto> list = null;
            // This path reads the element directly and sets seen to all ones, so the constructor
            // keeps the decoded list.
            if (input.s()) {
                list = input.o(descriptor, 0, new e_2<>(OperationResponseDto.$serializer.INSTANCE, 0), null);
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                while (true) {
                    decodeElementIndex = input.r(descriptor);
                    if (decodeElementIndex != -1) {
                        // Only -1 (end) and 0 are accepted here. Any other index throws instead of
                        // being ignored.
                        if (decodeElementIndex != 0) {
                            throw new ug.b_2(decodeElementIndex);
                        }
                        list = input.o(descriptor, 0, new e_2<>(OperationResponseDto.$serializer.INSTANCE, 0), list);
                        seen |= 1;
                    } else {
                        break;
                    }
                }
            }
            input.c(descriptor);
            return new OperationsDto(seen, list);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(f_2 marker) {
        }

        public final KSerializer<OperationsDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Used by the generated serializer; seen holds one bit per decoded field.
    public OperationsDto(int seen, List operations) {
        if ((seen & 0) != 0) {
            i_2.B(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit 0 is the only bit looked at. With seen = 0 the list argument is ignored and the
        // field is null.
        if ((seen & 1) != 0) {
            this.operations = operations;
        } else {
            this.operations = null;
        }
    }

    /**
     * A null list hashes to 0, while an empty list hashes to 1 under the List contract, so null
     * and empty get different hashes.
     */
    @Override
    public int hashCode() {
        List<OperationResponseDto> list = this.operations;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OperationsDto) {
                OperationsDto operationsDto = (OperationsDto) other;
                if (!t7.b_2.b(this.operations, operationsDto.operations)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return BuilderTails.appendAndClose(StringBuilders.newBuilder("OperationsDto(operations="), this.operations, ")");
    }
}
