/*
 * Wraps one BookeeContextParametersDto in a kotlinx.serialization class with a single required
 * element, "parameters". The companion hands out the singleton $serializer. Its descriptor places
 * that element at index 0, and serialize writes it through the parameters type's own serializer.
 * Deserialize reads the element either in one sequential pass or by looping over element indices,
 * and it records each element seen as a bit in a mask. The mask goes to the two-argument
 * constructor, which refuses to build an instance unless bit 0 is set.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginExceptionsKt;


import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class BookeeContextRequestDto {

    /**
     * Companion object through which callers obtain the serializer; serializer() always returns
     * the same $serializer.INSTANCE rather than a new object.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final KSerializer<BookeeContextRequestDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * The only state; equals, hashCode and toString all derive from it. Neither constructor
     * null-checks it.
     */
    public final BookeeContextParametersDto parameters;

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuits to true. Otherwise the other object must be this type and its
        // parameters must match under Intrinsics.areEqual, which treats two nulls as equal, so two
        // instances both holding null compare equal.
        if (this != obj) {
            if (obj instanceof BookeeContextRequestDto) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.parameters, ((BookeeContextRequestDto) obj).parameters)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        BookeeContextParametersDto bookeeContextParametersDto = this.parameters;
        // Null maps to 0, which keeps hashCode consistent with equals treating two null parameters
        // as equal.
        return bookeeContextParametersDto != null ? bookeeContextParametersDto.hashCode() : 0;
    }

    @Override
    public String toString() {
        return TextBuilders.from("BookeeContextRequestDto(parameters=").append(this.parameters).append(")").toString();
    }

    /**
     * Direct constructor with no mask check; the serializer uses the int-first overload instead.
     */
    public BookeeContextRequestDto(BookeeContextParametersDto parameters) {
        this.parameters = parameters;
    }

    // Used by the serializer; bit n of i is set when element n was decoded.
    public BookeeContextRequestDto(int i, BookeeContextParametersDto parameters) {
        // Required mask is 1. If the end marker came before any element, i is 0, 0 & 1 = 0 ≠ 1,
        // and the missing-field path runs; i of 1 or Integer.MAX_VALUE passes.
        if (1 != (i & 1)) {
            PluginExceptionsKt.throwMissingFieldException(i, 1, $serializer.INSTANCE.getDescriptor());
            // Reached only if throwMissingFieldException returns. throw null then raises a NullPointerException, so
            // construction cannot complete without bit 0.
            throw null;
        }
        this.parameters = parameters;
    }

    public static final class $serializer implements GeneratedSerializer<BookeeContextRequestDto> {
        /**
         * Declared before the static block so INSTANCE is already non-null when the descriptor
         * below is given it as its owning serializer.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // The element count 1 must match the number of addElement calls that follow, and index
            // order here defines the indices used in serialize and deserialize.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.BookeeContextRequestDto", INSTANCE, 1);
            // false marks the element as not optional, so its absence is reported as a missing
            // field rather than left at a default.
            pluginGeneratedSerialDescriptor.addElement("parameters", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, BookeeContextRequestDto bookeeContextRequestDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookeeContextRequestDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookeeContextRequestDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(beginStructure, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Index 0 must match the descriptor position; the value goes through the parameters
            // type's companion serializer.
            beginStructure.encodeSerializableElement(serialDesc, 0, BookeeContextParametersDto.Companion.serializer(), bookeeContextRequestDto.parameters);
            beginStructure.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One serializer per element in descriptor order; this must stay aligned with the
            // element list in the static block.
            return new KSerializer[]{BookeeContextParametersDto.Companion.serializer()};
        }

        @Override
        public BookeeContextRequestDto deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
            // When the decoder reports sequential mode, it supplies every element in declaration
            // order, so the index loop is skipped.
            boolean decodeSequentially = beginStructure.decodeSequentially();
            // Starts null so the first decodeSerializableElement in the loop receives null as the
            // previous value; a repeated element receives the earlier result instead.
            BookeeContextParametersDto parameters = null;
            int i;
            if (!decodeSequentially) {
                i = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    }
                    // Only index 0 exists. Any other index besides the end marker -1 throws
                    // UnknownFieldException.
                    if (decodeElementIndex != 0) {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                    parameters = beginStructure.decodeSerializableElement(serialDesc, 0, BookeeContextParametersDto.Companion.serializer(), parameters);
                    // Setting bit 0 is idempotent, so a repeated element still leaves the mask at
                    // 1.
                    i |= 1;
                }
            } else {
                parameters = beginStructure.decodeSerializableElement(serialDesc, 0, BookeeContextParametersDto.Companion.serializer(), null);
                // Integer.MAX_VALUE has every low bit set, so the constructor's mask check always
                // passes on the sequential path.
                i = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(serialDesc);
            // The structure is closed before construction, so a missing-field exception from the
            // constructor comes after the decoder has finished reading.
            return new BookeeContextRequestDto(i, parameters);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }
    }
}
