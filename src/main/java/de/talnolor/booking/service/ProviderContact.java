/*
 * Holds contact details for a provider as four nullable strings and converts them through the
 * nested $serializer singleton. The serial order is name, web, supportHotline, rmvHotline, which
 * differs from the field declaration order. The descriptor, encoding, decoding, the seen bitmask
 * and childSerializers all follow the serial order. Null fields are skipped when encoding unless
 * the encoder asks for defaults, and absent ones come back as null through the mask constructor.
 */
package de.talnolor.booking.service;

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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;


import strings.Joiner;
import app.text.TextBuilders;

@Serializable
public final class ProviderContact {
    /**
     * Shared accessor whose serializer() returns $serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);
    public final String name;
    /**
     * Declared second but serialized last, at index 3 with bit 8 in the mask.
     */
    public final String rmvHotline;
    public final String supportHotline;
    /**
     * Serialized at index 1 with bit 2, ahead of both hotlines.
     */
    public final String web;

    /**
     * All four fields are null, the same state the mask constructor yields for seen equal to 0, so
     * this equals a decode of an empty object.
     */
    public ProviderContact() {
        this.name = null;
        this.web = null;
        this.supportHotline = null;
        this.rmvHotline = null;
    }

    /**
     * Parameters follow serial order, not declaration order: bit 1 is name, 2 web, 4
     * supportHotline and 8 rmvHotline. For seen = 10 (binary 1010) only web and rmvHotline are
     * kept, and name and supportHotline become null whatever was passed. Sequential decoding
     * passes Integer.MAX_VALUE, so all four are kept.
     */
    public ProviderContact(int seen, String name, String web, String supportHotline, String rmvHotline) {
        // The required mask is 0, matching that all four elements are registered as optional, so
        // no bit combination fails this test.
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((seen & 1) != 0) {
            this.name = name;
        } else {
            this.name = null;
        }
        if ((seen & 2) != 0) {
            this.web = web;
        } else {
            this.web = null;
        }
        if ((seen & 4) != 0) {
            this.supportHotline = supportHotline;
        } else {
            this.supportHotline = null;
        }
        if ((seen & 8) != 0) {
            this.rmvHotline = rmvHotline;
        } else {
            this.rmvHotline = null;
        }
    }

    /**
     * Compares all four fields with the null-safe Intrinsics.areEqual, so two instances with nulls
     * in the same fields can be equal.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProviderContact)) {
            return false;
        }
        ProviderContact providerContact = (ProviderContact) obj;
        return Intrinsics.areEqual(this.name, providerContact.name) && Intrinsics.areEqual(this.web, providerContact.web) && Intrinsics.areEqual(this.supportHotline, providerContact.supportHotline) && Intrinsics.areEqual(this.rmvHotline, providerContact.rmvHotline);
    }

    /**
     * Combines the fields in serial order with multiplier 31, counting null as 0. With only
     * rmvHotline = "a" the result is 97, while with only name = "a" it is 97 × 31³ = 2889727, so
     * the same value hashes differently in different fields.
     */
    @Override // java.lang.Object
    public int hashCode() {
        String name = this.name;
        int rmvHash = 0;
        int hashCode = (((((name != null ? name.hashCode() : 0) * 31) + (this.web != null ? this.web.hashCode() : 0)) * 31) + (this.supportHotline != null ? this.supportHotline.hashCode() : 0)) * 31;
        String rmvHotline = this.rmvHotline;
        if (rmvHotline != null) {
            rmvHash = rmvHotline.hashCode();
        }
        return hashCode + rmvHash;
    }

    /**
     * Prints the fields in serial order. The last value and the closing parenthesis go to
     * Joiner.join, whose result is returned.
     */
    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = TextBuilders.from("ProviderContact(name=");
        sb.append(this.name);
        sb.append(", web=");
        sb.append(this.web);
        sb.append(", supportHotline=");
        sb.append(this.supportHotline);
        sb.append(", rmvHotline=");
        return Joiner.join(sb, this.rmvHotline, ")");
    }

    public static final class $serializer implements GeneratedSerializer<ProviderContact> {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor $$serialDesc;

        static {
            $serializer $serializer = new $serializer();
            INSTANCE = $serializer;
            // 4 is the element count. The addElement order below fixes indices 0 to 3 and must
            // match serialize, deserialize and childSerializers.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.ProviderContact", $serializer, 4);
            descriptor.addElement("name", true);
            descriptor.addElement("web", true);
            descriptor.addElement("supportHotline", true);
            descriptor.addElement("rmvHotline", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        /**
         * Each field is written at its serial index only when it is non-null or when
         * shouldEncodeElementDefault returns true for that index. endStructure closes the object
         * opened by beginStructure.
         */
        @Override // kotlinx.serialization.KSerializer
        public void serialize(Encoder encoder, ProviderContact providerContact) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(providerContact, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Intrinsics.checkNotNullParameter(providerContact, "self");
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            if (!Intrinsics.areEqual(providerContact.name, null) || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
                output.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, providerContact.name);
            }
            if (!Intrinsics.areEqual(providerContact.web, null) || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
                output.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, providerContact.web);
            }
            if (!Intrinsics.areEqual(providerContact.supportHotline, null) || output.shouldEncodeElementDefault(serialDescriptor, 2)) {
                output.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, providerContact.supportHotline);
            }
            if (!Intrinsics.areEqual(providerContact.rmvHotline, null) || output.shouldEncodeElementDefault(serialDescriptor, 3)) {
                output.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, providerContact.rmvHotline);
            }
            output.endStructure(serialDescriptor);
        }

        @Override // GeneratedSerializer
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        /**
         * The sequential branch reads all four elements in index order and sets seen to
         * Integer.MAX_VALUE. Otherwise decodeElementIndex drives the loop: each index read sets
         * its bit even if the value is null, -1 ends the loop, and any index above 3 throws
         * UnknownFieldException.
         */
        @Override // kotlinx.serialization.KSerializer
        public ProviderContact deserialize(Decoder decoder) {
            int seen;
            String web;
            String supportHotline;
            String rmvHotline;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String name = null;
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                name = input.decodeNullableSerializableElement(serialDescriptor, 0, stringSerializer, null);
                web = input.decodeNullableSerializableElement(serialDescriptor, 1, stringSerializer, null);
                supportHotline = input.decodeNullableSerializableElement(serialDescriptor, 2, stringSerializer, null);
                rmvHotline = input.decodeNullableSerializableElement(serialDescriptor, 3, stringSerializer, null);
                seen = Integer.MAX_VALUE;
            } else {
                boolean reading = true;
                // The locals start as null, so elements absent from the input reach the
                // constructor as null, and their bits stay clear as well.
                web = null;
                supportHotline = null;
                rmvHotline = null;
                int mask = 0;
                while (reading) {
                    int index = input.decodeElementIndex(serialDescriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        name = input.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, name);
                        mask |= 1;
                    } else if (index == 1) {
                        web = input.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, web);
                        mask |= 2;
                    } else if (index == 2) {
                        supportHotline = input.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, supportHotline);
                        mask |= 4;
                    } else if (index == 3) {
                        rmvHotline = input.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, rmvHotline);
                        mask |= 8;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                seen = mask;
            }
            // The structure is closed before the instance is built from the collected values and
            // mask.
            input.endStructure(serialDescriptor);
            return new ProviderContact(seen, name, web, supportHotline, rmvHotline);
        }

        @Override // kotlinx.serialization.KSerializer
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        /**
         * Returns one nullable string serializer per element in index order, four in all, each
         * built from the shared StringSerializer instance.
         */
        @Override // GeneratedSerializer
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            KSerializer<?> nameSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer<?> webSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer<?> supportHotlineSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            return new KSerializer[]{nameSerializer, webSerializer, supportHotlineSerializer, BuiltinSerializersKt.getNullable(stringSerializer)};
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
        public final KSerializer<ProviderContact> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
