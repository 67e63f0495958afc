/*
 * Holds one offer parameter of an order item as five nullable strings and converts it to and from
 * a kotlinx.serialization encoding. Companion.serializer returns the single $serializer instance.
 * Its descriptor lists the elements as indexes 0 to 4, and each one is optional. Decoding collects
 * the values plus a bit mask of the indexes that appeared, then passes both to the mask
 * constructor, which keeps only the values whose bit is set. Encoding skips null fields unless the
 * encoder asks for defaults, so an absent field and a null field decode to the same object.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class OrderItemOfferParameterDto {

    /**
     * All five fields are final and public. Each is null when built by the no-argument constructor
     * or when its element was absent from decoded input.
     */
    public final String defaultValue;

    public final String description;

    public final String key;

    public final String name;

    public final String type;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the shared singleton, so every caller gets the same serializer and descriptor.
         */
        public final KSerializer<OrderItemOfferParameterDto> serializer() {
            return OrderItemOfferParameterDto.$serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OrderItemOfferParameterDto> {

        /**
         * Declared before the static block, so INSTANCE is already assigned when the descriptor is
         * built with it. Moving it below would hand the descriptor a null.
         */
        public static final $serializer INSTANCE = new $serializer();

        private static final SerialDescriptor $$serialDesc;

        static {
            // The order of the addElement calls fixes the index used everywhere else: 0 key, 1
            // name, 2 description, 3 type, 4 defaultValue. The true flag marks each element
            // optional. The serial name is the fully qualified class name.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderItemOfferParameterDto", INSTANCE, 5);
            serialDescriptor.addElement("key", true);
            serialDescriptor.addElement("name", true);
            serialDescriptor.addElement("description", true);
            serialDescriptor.addElement("type", true);
            serialDescriptor.addElement("defaultValue", true);
            $$serialDesc = serialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public OrderItemOfferParameterDto deserialize(Decoder decoder) {
            String type;
            String key;
            String description;
            String name;
            String defaultValue;
            int seen;
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // When the format promises every element in declared order, each index is read once in
            // turn. The mask is then set to all ones, so the constructor keeps every value.
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                String decodedKey = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
                String decodedName = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
                String decodedDescription = input.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
                String decodedType = input.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
                key = decodedKey;
                defaultValue = input.decodeNullableSerializableElement(descriptor, 4, stringSerializer, null);
                description = decodedDescription;
                name = decodedName;
                type = decodedType;
                seen = Integer.MAX_VALUE;
            } else {
                // Values start null and the mask starts empty. Reading element i sets bit 1 << i.
                String readKey = null;
                String readDescription = null;
                String readDefaultValue = null;
                String readType = null;
                String readName = null;
                int readMask = 0;
                boolean reading = true;
                while (reading) {
                    // Returns the index of the next element present, or -1 when the structure
                    // ends. Elements may arrive in any order or not at all.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // The value read so far is passed in as the previous value, so the decoder
                        // sees it if the same element appears twice.
                        readKey = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, readKey);
                        readMask |= 1;
                    } else if (index == 1) {
                        readName = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, readName);
                        readMask |= 2;
                    } else if (index == 2) {
                        readDescription = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, readDescription);
                        readMask |= 4;
                    } else if (index == 3) {
                        readType = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, readType);
                        readMask |= 8;
                    } else {
                        // Any index other than 0 to 4 aborts the whole decode.
                        if (index != 4) {
                            throw new UnknownFieldException(index);
                        }
                        readDefaultValue = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, readDefaultValue);
                        readMask |= 16;
                    }
                }
                type = readType;
                key = readKey;
                description = readDescription;
                name = readName;
                defaultValue = readDefaultValue;
                // For input holding only key and type, the mask is 1 | 8 = 9. The constructor
                // keeps those two values and leaves the other three null.
                seen = readMask;
            }
            // Closes the structure opened by beginStructure. The two calls must stay paired on
            // this decoder.
            input.endStructure(descriptor);
            return new OrderItemOfferParameterDto(seen, key, name, description, type, defaultValue);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public void serialize(Encoder encoder, OrderItemOfferParameterDto value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Null values are only written when defaults are to be encoded
            if (!Intrinsics.areEqual(value.key, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.key);
            }
            if (!Intrinsics.areEqual(value.name, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, value.name);
            }
            if (!Intrinsics.areEqual(value.description, null) || output.shouldEncodeElementDefault(descriptor, 2)) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.description);
            }
            if (!Intrinsics.areEqual(value.type, null) || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.type);
            }
            if (!Intrinsics.areEqual(value.defaultValue, null) || output.shouldEncodeElementDefault(descriptor, 4)) {
                output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, value.defaultValue);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so there are no parameter serializers to report.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // One nullable string serializer per element, in the same index order as the
            // descriptor.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
        }
    }

    /**
     * Leaves every field null, which matches decoding an empty object (mask 0).
     */
    public OrderItemOfferParameterDto() {
        this.key = null;
        this.name = null;
        this.description = null;
        this.type = null;
        this.defaultValue = null;
    }

    /**
     * Used by deserialize. Bit 1 << i in seen means element i was read; when a bit is clear, the
     * matching argument is ignored and the field becomes null.
     */
    public OrderItemOfferParameterDto(int seen, String key, String name, String description, String type, String defaultValue) {
        // Every field is optional, so this never reports a missing field
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException always throws. The throw null only ends the branch so
            // that the final fields need no assignment on it.
            throw null;
        }
        if ((seen & 1) == 0) {
            this.key = null;
        } else {
            this.key = key;
        }
        if ((seen & 2) == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        if ((seen & 4) == 0) {
            this.description = null;
        } else {
            this.description = description;
        }
        if ((seen & 8) == 0) {
            this.type = null;
        } else {
            this.type = type;
        }
        if ((seen & 16) == 0) {
            this.defaultValue = null;
        } else {
            this.defaultValue = defaultValue;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OrderItemOfferParameterDto) {
            OrderItemOfferParameterDto other = (OrderItemOfferParameterDto) obj;
            // Compares all five fields with null-safe equality, so two instances whose fields are
            // null in the same places can be equal.
            return Intrinsics.areEqual(this.key, other.key) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.description, other.description) && Intrinsics.areEqual(this.type, other.type) && Intrinsics.areEqual(this.defaultValue, other.defaultValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String key = this.key;
        // Each field's hash is added in and then multiplied by 31, with null counting as 0. For
        // example, key "a" with everything else null gives 97 * 31^4 = 89581537.
        int hashCode = (key == null ? 0 : key.hashCode()) * 31;
        String name = this.name;
        int hashCode2 = (hashCode + (name == null ? 0 : name.hashCode())) * 31;
        String description = this.description;
        int hashCode3 = (hashCode2 + (description == null ? 0 : description.hashCode())) * 31;
        String type = this.type;
        int hashCode4 = (hashCode3 + (type == null ? 0 : type.hashCode())) * 31;
        String defaultValue = this.defaultValue;
        return hashCode4 + (defaultValue != null ? defaultValue.hashCode() : 0);
    }

    @Override
    public String toString() {
        String key = this.key;
        String name = this.name;
        String description = this.description;
        String type = this.type;
        String defaultValue = this.defaultValue;
        // Null fields print as the text null.
        return "OrderItemOfferParameterDto(key=" + key + ", name=" + name + ", description=" + description + ", type=" + type + ", defaultValue=" + defaultValue + ")";
    }
}
