/*
 * Holds one parameter description with seven nullable fields and converts it to and from any
 * kotlinx.serialization format through the nested $serializer singleton. Serializing walks the
 * fields in descriptor index order, key through default, and skips null fields unless the encoder
 * asks for defaults. Deserializing collects the decoded values and a bitmask of which indices
 * appeared, then hands both to the mask constructor, which keeps only the flagged values. The
 * Companion exposes the same serializer instance, and equals, hashCode and toString cover all
 * seven fields.
 */
package de.talnolor.booking.service;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;


import strings.Joiner;
import app.text.TextBuilders;

@Serializable
public final class ParameterDto {
    /**
     * Single shared accessor for the serializer, created through the marker constructor with null.
     */
    public static final Companion Companion = new Companion(null);
    public final String key;
    public final String name;
    public final String description;
    public final String type;
    /**
     * Boxed so that an absent value stays null instead of turning into false; it is serialized
     * through BooleanSerializer at index 4.
     */
    public final Boolean required;
    /**
     * Serialized under the name "enum" at index 5, as a list whose elements go through
     * EnumValueDto's own serializer.
     */
    public final List<EnumValueDto> enumValues;
    /**
     * Serialized under the name "default" at index 6, so the wire name differs from the field
     * name.
     */
    public final String defaultValue;

    /**
     * Every field is null here, which is the same state the mask constructor produces for seen
     * equal to 0. An empty input object therefore decodes to an instance equal to this one.
     */
    public ParameterDto() {
        this.key = null;
        this.name = null;
        this.description = null;
        this.type = null;
        this.required = null;
        this.enumValues = null;
        this.defaultValue = null;
    }

    /**
     * Used by deserialize. Bit n of seen marks that element n was read: 1 is key, 2 name, 4
     * description, 8 type, 16 required, 32 enum and 64 default. For seen = 5 (binary 101) only key
     * and description are copied, and the other five fields become null whatever arguments were
     * passed. Sequential decoding passes Integer.MAX_VALUE, whose low seven bits are all set, so
     * every argument is kept.
     */
    public ParameterDto(int seen, String key, String name, String description, String type, Boolean required, List enumValues, String defaultValue) {
        // The required mask is 0, matching that all seven elements are registered as optional, so
        // no combination of bits fails this test.
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((seen & 1) != 0) {
            this.key = key;
        } else {
            this.key = null;
        }
        if ((seen & 2) != 0) {
            this.name = name;
        } else {
            this.name = null;
        }
        if ((seen & 4) != 0) {
            this.description = description;
        } else {
            this.description = null;
        }
        if ((seen & 8) != 0) {
            this.type = type;
        } else {
            this.type = null;
        }
        if ((seen & 16) != 0) {
            this.required = required;
        } else {
            this.required = null;
        }
        if ((seen & 32) != 0) {
            this.enumValues = enumValues;
        } else {
            this.enumValues = null;
        }
        if ((seen & 64) != 0) {
            this.defaultValue = defaultValue;
        } else {
            this.defaultValue = null;
        }
    }

    /**
     * Compares field by field with Intrinsics.areEqual, which treats two nulls as equal.
     * enumValues relies on the list's own equals, so element order matters.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParameterDto)) {
            return false;
        }
        ParameterDto parameterDto = (ParameterDto) obj;
        return Intrinsics.areEqual(this.key, parameterDto.key) && Intrinsics.areEqual(this.name, parameterDto.name) && Intrinsics.areEqual(this.description, parameterDto.description) && Intrinsics.areEqual(this.type, parameterDto.type) && Intrinsics.areEqual(this.required, parameterDto.required) && Intrinsics.areEqual(this.enumValues, parameterDto.enumValues) && Intrinsics.areEqual(this.defaultValue, parameterDto.defaultValue);
    }

    /**
     * Folds the seven field hashes with multiplier 31, counting null as 0, so equal instances hash
     * alike. With only required = TRUE set, Boolean.TRUE hashes to 1231 and is multiplied by 31
     * twice more for the enumValues and defaultValue steps, giving 1231 × 961 = 1182991. With only
     * defaultValue = "a" set, the result is just 97.
     */
    @Override // java.lang.Object
    public int hashCode() {
        String key = this.key;
        int defaultHash = 0;
        int hashCode = (((((((((((key != null ? key.hashCode() : 0) * 31) + (this.name != null ? this.name.hashCode() : 0)) * 31) + (this.description != null ? this.description.hashCode() : 0)) * 31) + (this.type != null ? this.type.hashCode() : 0)) * 31) + (this.required != null ? this.required.hashCode() : 0)) * 31) + (this.enumValues != null ? this.enumValues.hashCode() : 0)) * 31;
        String defaultValue = this.defaultValue;
        if (defaultValue != null) {
            defaultHash = defaultValue.hashCode();
        }
        return hashCode + defaultHash;
    }

    /**
     * Prints the fields in descriptor order, using the serial names enum and default as labels for
     * the last two. The last value and the closing parenthesis go to Joiner.join, whose result is
     * returned.
     */
    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = TextBuilders.from("ParameterDto(key=");
        sb.append(this.key);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", required=");
        sb.append(this.required);
        sb.append(", enum=");
        sb.append(this.enumValues);
        sb.append(", default=");
        return Joiner.join(sb, this.defaultValue, ")");
    }

    /**
     * Stateless serializer reached through INSTANCE. The static block creates it and then
     * registers the seven element names, so descriptor indices 0 to 6 line up with the bits the
     * mask constructor reads.
     */
    public static final class $serializer implements GeneratedSerializer<ParameterDto> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer $serializer = new $serializer();
            INSTANCE = $serializer;
            // 7 is the element count. The addElement calls below must stay in this order, because
            // each call's position becomes the index that serialize, deserialize and
            // childSerializers use.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.ParameterDto", $serializer, 7);
            // The true flag marks the element as optional, so a decoder accepts input where it is
            // absent.
            descriptor.addElement("key", true);
            descriptor.addElement("name", true);
            descriptor.addElement("description", true);
            descriptor.addElement("type", true);
            descriptor.addElement("required", true);
            descriptor.addElement("enum", true);
            descriptor.addElement("default", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        /**
         * Each element is written only when its value is non-null or when the encoder's
         * shouldEncodeElementDefault returns true for that index, because null is what an absent
         * element decodes to. endStructure must follow the last element to close the object that
         * beginStructure opened.
         */
        @Override // kotlinx.serialization.KSerializer
        public void serialize(Encoder encoder, ParameterDto parameterDto) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(parameterDto, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(parameterDto, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            if (!Intrinsics.areEqual(parameterDto.key, null) || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
                output.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, parameterDto.key);
            }
            if (!Intrinsics.areEqual(parameterDto.name, null) || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
                output.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, parameterDto.name);
            }
            if (!Intrinsics.areEqual(parameterDto.description, null) || output.shouldEncodeElementDefault(serialDescriptor, 2)) {
                output.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, parameterDto.description);
            }
            if (!Intrinsics.areEqual(parameterDto.type, null) || output.shouldEncodeElementDefault(serialDescriptor, 3)) {
                output.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, parameterDto.type);
            }
            if (!Intrinsics.areEqual(parameterDto.required, null) || output.shouldEncodeElementDefault(serialDescriptor, 4)) {
                output.encodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, parameterDto.required);
            }
            if (!Intrinsics.areEqual(parameterDto.enumValues, null) || output.shouldEncodeElementDefault(serialDescriptor, 5)) {
                // A new list serializer wrapping EnumValueDto's serializer is built on each call.
                // Elements are written in the list's iteration order.
                output.encodeNullableSerializableElement(serialDescriptor, 5, new ArrayListSerializer<>(EnumValueDto.Companion.serializer()), parameterDto.enumValues);
            }
            if (!Intrinsics.areEqual(parameterDto.defaultValue, null) || output.shouldEncodeElementDefault(serialDescriptor, 6)) {
                output.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, parameterDto.defaultValue);
            }
            output.endStructure(serialDescriptor);
        }

        @Override // GeneratedSerializer
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override // kotlinx.serialization.KSerializer
        public ParameterDto deserialize(Decoder decoder) {
            int seen;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            // A format that returns true delivers every element in index order, so the first
            // branch reads all seven directly without asking for indices.
            boolean sequentially = input.decodeSequentially();
            String key = null;
            String name = null;
            String description = null;
            String type = null;
            Boolean required = null;
            List enumValues = null;
            String defaultValue = null;
            if (sequentially) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                key = input.decodeNullableSerializableElement(serialDescriptor, 0, stringSerializer, null);
                name = input.decodeNullableSerializableElement(serialDescriptor, 1, stringSerializer, null);
                description = input.decodeNullableSerializableElement(serialDescriptor, 2, stringSerializer, null);
                type = input.decodeNullableSerializableElement(serialDescriptor, 3, stringSerializer, null);
                required = input.decodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, null);
                enumValues = input.decodeNullableSerializableElement(serialDescriptor, 5, new ArrayListSerializer<>(EnumValueDto.Companion.serializer()), null);
                defaultValue = input.decodeNullableSerializableElement(serialDescriptor, 6, stringSerializer, null);
                // All bits set tells the constructor to keep every decoded value, including ones
                // that decoded to null.
                seen = Integer.MAX_VALUE;
            } else {
                boolean reading = true;
                int mask = 0;
                // Otherwise elements may arrive in any order and only those present are read.
                // decodeElementIndex returns -1 once the structure has no more elements.
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            // The current value is passed in as the previous value. The bit is set
                            // even when the decoded value is null.
                            key = input.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, key);
                            mask |= 1;
                            break;
                        case 1:
                            name = input.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, name);
                            mask |= 2;
                            break;
                        case 2:
                            description = input.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, description);
                            mask |= 4;
                            break;
                        case 3:
                            type = input.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, type);
                            mask |= 8;
                            break;
                        case 4:
                            required = input.decodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, required);
                            mask |= 16;
                            break;
                        case 5:
                            enumValues = input.decodeNullableSerializableElement(serialDescriptor, 5, new ArrayListSerializer<>(EnumValueDto.Companion.serializer()), enumValues);
                            mask |= 32;
                            break;
                        case 6:
                            defaultValue = input.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, defaultValue);
                            mask |= 64;
                            break;
                        // Any index outside 0 to 6 stops decoding with an UnknownFieldException
                        // that carries that index.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
                seen = mask;
            }
            // The decoder finishes the object here, before the instance is built from the
            // collected values and mask.
            input.endStructure(serialDescriptor);
            return new ParameterDto(seen, key, name, description, type, required, enumValues, defaultValue);
        }

        @Override // kotlinx.serialization.KSerializer
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        /**
         * Returns one nullable serializer per element in index order: four for the strings, then
         * Boolean, then the EnumValueDto list, then the default string. The order must match the
         * addElement calls.
         */
        @Override // GeneratedSerializer
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            KSerializer<?> keySerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer<?> nameSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer<?> descriptionSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer<?> typeSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            return new KSerializer[]{keySerializer, nameSerializer, descriptionSerializer, typeSerializer, BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(EnumValueDto.Companion.serializer())), BuiltinSerializersKt.getNullable(stringSerializer)};
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker accessibilityHelper) {
        }

        /**
         * Returns the same singleton on every call.
         */
        public final KSerializer<ParameterDto> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
