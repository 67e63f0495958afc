/*
 * Holds a price as an optional integer amount and an optional currency string, with a plugin-style
 * serializer. Both elements are optional and nullable. deserialize marks read elements in a
 * two-bit mask, and the mask constructor keeps those fields and sets the rest to null. serialize
 * skips null fields unless the encoder asks for defaults, and equals and hashCode use both fields.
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

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;

@Serializable
public final class UsagePriceDto {
    /**
     * Boxed Integer, so a missing or JSON-null amount stays null instead of defaulting to 0.
     */
    public final Integer value;
    public final String currency;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final KSerializer<UsagePriceDto> serializer() {
            return UsagePriceDto.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Builds an instance with both fields null, equal to what decoding an empty JSON object
     * yields.
     */
    public UsagePriceDto() {
        this.value = null;
        this.currency = null;
    }

    // Deserialization constructor; fields missing from the mask stay null.
    public UsagePriceDto(int i, Integer value, String currency) {
        // Mask 0 means no element is required, so this branch never throws.
        if ((i & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 0, UsagePriceDto.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit 1 is value and bit 2 is currency. For example, an object with only currency gives i
        // = 2, so value is set to null and currency is kept.
        if ((i & 1) != 0) {
            this.value = value;
        } else {
            this.value = null;
        }
        if ((i & 2) != 0) {
            this.currency = currency;
        } else {
            this.currency = null;
        }
    }

    @Override
    public String toString() {
        return "UsagePriceDto(value=" + this.value + ", currency=" + this.currency + ")";
    }

    @Override
    public int hashCode() {
        // The value's hash is multiplied by 31 and the currency's hash is added, with nulls
        // counting as 0. For value 5 and a null currency, that is 5 * 31 = 155.
        Integer num = this.value;
        int i = 0;
        int hashCode = (num != null ? num.hashCode() : 0) * 31;
        String str = this.currency;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UsagePriceDto) {
                UsagePriceDto usagePriceDto = (UsagePriceDto) obj;
                // Integers are compared with equals, so two separately boxed 5s are equal.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.value, usagePriceDto.value) && kotlin.jvm.internal.Intrinsics.areEqual(this.currency, usagePriceDto.currency)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class $serializer implements GeneratedSerializer<UsagePriceDto> {
        private static final SerialDescriptor serialDesc;

        public static final $serializer INSTANCE = new $serializer();

        @Override
        public KSerializer<?>[] childSerializers() {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Element 0 is the nullable int serializer and element 1 the nullable string
            // serializer.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(intSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
        }

        @Override
        public UsagePriceDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            Integer value = null;
            // Sequential decoders read value and then currency, and Integer.MAX_VALUE keeps both
            // as read, nulls included.
            if (input.decodeSequentially()) {
                value = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, null);
                String currency = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
                input.endStructure(descriptor);
                return new UsagePriceDto(Integer.MAX_VALUE, value, currency);
            }
            int i = 0;
            boolean reading = true;
            String currency = null;
            // Elements may arrive in any order. Index -1 ends the loop, and any index other than 0
            // or 1 throws UnknownFieldException.
            while (reading) {
                int index = input.decodeElementIndex(descriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    // A repeated key is decoded again, and the later value replaces the earlier
                    // one.
                    value = input.decodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, value);
                    i |= 1;
                } else if (index == 1) {
                    currency = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, currency);
                    i |= 2;
                } else {
                    throw new UnknownFieldException(index);
                }
            }
            input.endStructure(descriptor);
            // Any mask from 0 to 3 is accepted, since neither element is required.
            return new UsagePriceDto(i, value, currency);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, UsagePriceDto value) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A null value or currency is written only when output.shouldEncodeElementDefault(descriptor, index) returns
            // true.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.value, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, IntSerializer.INSTANCE, value.value);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(value.currency, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.currency);
            }
            // endStructure closes the object even if both fields were skipped.
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        private $serializer() {
        }

        static {
            // Element order fixes the indices, with value at 0 and currency at 1; true marks both
            // as optional.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.UsagePriceDto", INSTANCE, 2);
            pluginGeneratedSerialDescriptor.addElement("value", true);
            pluginGeneratedSerialDescriptor.addElement("currency", true);
            serialDesc = pluginGeneratedSerialDescriptor;
        }
    }
}
