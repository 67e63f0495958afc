/*
 * Carries two required strings, providerId and context, and converts them through
 * kotlinx.serialization. The companion returns the singleton $serializer, whose descriptor fixes
 * providerId at index 0 and context at index 1. Serialize, childSerializers and deserialize all
 * rely on those two positions. Deserialize fills a two-bit mask, bit 0 for providerId and bit 1
 * for context, and the mask constructor rejects anything short of both bits.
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

import strings.Joiner;


import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class BookeeContextResponseDto {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Always returns the shared singleton, so its descriptor is built once per class load.
         */
        public final KSerializer<BookeeContextResponseDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Element 0; neither constructor null-checks it.
     */
    public final String providerId;
    /**
     * Element 1, written and read after providerId.
     */
    public final String context;

    @Override
    public boolean equals(Object obj) {
        // Compares providerId first, then context, both under Intrinsics.areEqual, so nulls match
        // nulls; the first mismatch falls through to false.
        if (this != obj) {
            if (obj instanceof BookeeContextResponseDto) {
                BookeeContextResponseDto bookeeContextResponseDto = (BookeeContextResponseDto) obj;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.providerId, bookeeContextResponseDto.providerId)) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.context, bookeeContextResponseDto.context)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.providerId;
        int i = 0;
        // The result is 31 * h(providerId) + h(context), with null counting as 0. With both fields
        // null the result is 0, and int overflow simply wraps.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.context;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        // The text form lists providerId, then context, inside the class name and parentheses.
        return Joiner.join(TextBuilders.from("BookeeContextResponseDto(providerId=").append(this.providerId).append(", context="), this.context, ")");
    }

    // Used by the serializer; bit n of i is set when element n was decoded.
    public BookeeContextResponseDto(int i, String providerId, String context) {
        // Required mask is 3. If only providerId was decoded, i = 1, 1 & 3 = 1 ≠ 3, and
        // construction fails; i of 3 or Integer.MAX_VALUE passes.
        if (3 != (i & 3)) {
            PluginExceptionsKt.throwMissingFieldException(i, 3, $serializer.INSTANCE.getDescriptor());
            // throw null raises a NullPointerException if throwMissingFieldException returns, so no instance is built
            // with a missing element.
            throw null;
        }
        this.providerId = providerId;
        this.context = context;
    }

    public static final class $serializer implements GeneratedSerializer<BookeeContextResponseDto> {
        /**
         * Assigned before the static block, which passes INSTANCE to the descriptor as its owner.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // The element count 2 must equal the number of addElement calls, and their order sets
            // indices 0 and 1.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.BookeeContextResponseDto", INSTANCE, 2);
            // Both elements are declared non-optional, so either one being absent is a
            // missing-field error.
            pluginGeneratedSerialDescriptor.addElement("providerId", false);
            pluginGeneratedSerialDescriptor.addElement("context", false);
            serialDesc = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, BookeeContextResponseDto bookeeContextResponseDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookeeContextResponseDto, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(serialDesc);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookeeContextResponseDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(beginStructure, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Written in index order 0 then 1, matching the descriptor; a null field is not
            // checked here before it reaches encodeStringElement.
            beginStructure.encodeStringElement(serialDesc, 0, bookeeContextResponseDto.providerId);
            beginStructure.encodeStringElement(serialDesc, 1, bookeeContextResponseDto.context);
            beginStructure.endStructure(serialDesc);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The same StringSerializer instance serves both positions, one per element in
            // descriptor order.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public BookeeContextResponseDto deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(serialDesc);
            String providerId;
            String context;
            int i;
            // The loop path tolerates elements in any order; the sequential path below reads index
            // 0 then index 1 directly.
            if (!beginStructure.decodeSequentially()) {
                // The nulls are placeholders only; the mask check ensures both have been
                // overwritten before an instance exists.
                providerId = null;
                context = null;
                i = 0;
                while (true) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDesc);
                    if (decodeElementIndex == -1) {
                        break;
                    }
                    if (decodeElementIndex == 0) {
                        providerId = beginStructure.decodeStringElement(serialDesc, 0);
                        // Bit 0 records providerId; if a key is repeated, the last value wins and
                        // the bit stays set.
                        i |= 1;
                    } else if (decodeElementIndex == 1) {
                        context = beginStructure.decodeStringElement(serialDesc, 1);
                        // Bit 1 records context; both bits together give the 3 the constructor
                        // requires.
                        i |= 2;
                    } else {
                        // Indices other than 0, 1 and the end marker -1 throw UnknownFieldException.
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            } else {
                providerId = beginStructure.decodeStringElement(serialDesc, 0);
                context = beginStructure.decodeStringElement(serialDesc, 1);
                // All bits set, so the mask check passes without tracking individual elements.
                i = Integer.MAX_VALUE;
            }
            beginStructure.endStructure(serialDesc);
            // The closed structure plus the mask go to the int-first constructor, which enforces
            // that both elements appeared.
            return new BookeeContextResponseDto(i, providerId, context);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }
    }
}
