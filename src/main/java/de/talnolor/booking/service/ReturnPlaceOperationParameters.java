/*
 * Holds the return place id of a usage operation and converts it to and from serial form with
 * kotlinx.serialization. Companion.serializer() gives out the single $serializer, whose descriptor
 * has returnPlaceId as its only element, index 0 and optional. Writing calls
 * OperationParameters.writeSelf first and then writes the id only when it is set or the format
 * asks for defaults. Reading stores the id and a seen mask, and the mask constructor keeps the id
 * only when bit 0 is set.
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
 * Operation parameters of an emobil usage end: the return place the vehicle is left at.
 */
@kotlinx.serialization.Serializable
public final class ReturnPlaceOperationParameters extends OperationParameters {
    public static final Companion Companion = new Companion(null);
    /**
     * Final and possibly null; a null id is omitted from the output unless the format asks for
     * defaults.
     */
    public final String returnPlaceId;

    public ReturnPlaceOperationParameters(String returnPlaceId) {
        super();
        this.returnPlaceId = returnPlaceId;
    }

    // Used by the serializer: bit 0 of seen marks returnPlaceId as present in the input.
    public ReturnPlaceOperationParameters(int seen, String returnPlaceId) {
        super(seen);
        // (1, "P3") keeps "P3", (0, "P3") yields null; the sequential path passes
        // Integer.MAX_VALUE, which has bit 0 set.
        this.returnPlaceId = (seen & 0x1) != 0 ? returnPlaceId : null;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their ids are equal or both null; no other state is
        // compared.
        return this == o || (o instanceof ReturnPlaceOperationParameters && Intrinsics.areEqual(this.returnPlaceId, ((ReturnPlaceOperationParameters) o).returnPlaceId));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: 0 for a null id, else the id's String hash.
        return this.returnPlaceId != null ? this.returnPlaceId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ReturnPlaceOperationParameters(returnPlaceId=" + this.returnPlaceId + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<ReturnPlaceOperationParameters> serializer() {
            // Returns the instance built in the static block of $serializer.
            return $serializer.INSTANCE;
        }
    }

    /**
     * Element 0 is returnPlaceId, optional; a missing key decodes to null.
     */
    public static final class $serializer implements GeneratedSerializer<ReturnPlaceOperationParameters> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor serialDesc;

        static {
            INSTANCE = new $serializer();
            // The count 1 must stay in step with the single addElement call and with index 0 in
            // serialize and deserialize.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.ReturnPlaceOperationParameters", INSTANCE, 1);
            descriptor.addElement("returnPlaceId", true);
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
        public void serialize(Encoder encoder, ReturnPlaceOperationParameters value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // The superclass part goes out before element 0.
            OperationParameters.writeSelf(value, output, serialDesc);
            // A null id produces no key unless the format asks for defaults; an id such as "P3" is
            // always written.
            if (value.returnPlaceId != null || output.shouldEncodeElementDefault(serialDesc, 0)) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, value.returnPlaceId);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public ReturnPlaceOperationParameters deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            int seen = 0;
            String returnPlaceId = null;
            // Decoders that read in order fetch element 0 directly and mark it seen.
            if (input.decodeSequentially()) {
                returnPlaceId = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    // Only index 0 is known here; anything else ends decoding with
                    // UnknownFieldException.
                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }
                    // A repeated returnPlaceId key replaces the earlier value.
                    returnPlaceId = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, returnPlaceId);
                    seen |= 0x1;
                }
            }
            input.endStructure(serialDesc);
            // If the key never appeared, seen is 0 and the id is null.
            return new ReturnPlaceOperationParameters(seen, returnPlaceId);
        }
    }
}
