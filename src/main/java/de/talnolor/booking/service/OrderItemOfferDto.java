/*
 * Represents an offered order item with fifteen serialized fields, two of them typed by the
 * parameters TR and TO, and converts it to and from kotlinx.serialization formats. Callers get a
 * serializer from Companion.serializer by passing the serializers for TR and TO. serialize writes
 * each nullable field only when it is non-null or the format asks for defaults, and always writes
 * price and currency. deserialize collects the values and a bit mask of the element indexes it
 * found, then calls the mask constructor, which throws unless price and currency were found and
 * sets each unseen optional field to null. equals, hashCode and toString cover all fifteen fields.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.internal.PluginExceptionsKt;


import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@kotlinx.serialization.Serializable
public final class OrderItemOfferDto<TR extends OfferRequestProperties, TO extends OfferProperties> {
    public static final Companion Companion = new Companion(null);
    /**
     * A class-level descriptor with the same element layout as each $serializer's own descriptor;
     * the mask constructor passes it when it reports missing fields.
     */
    public static final SerialDescriptor descriptor;
    public final String context;
    public final String currency;
    public final String description;
    /**
     * Element 10; it is nullable and optional, so an absent value stays null rather than false.
     */
    public final Boolean estimatedPrice;
    public final String flow;
    /**
     * Element 0; like the other string fields except currency, it is optional and is null when
     * absent from the input.
     */
    public final String id;
    public final String name;
    /**
     * Serialized at element index 13 with the serializer given for TO, which is typeSerial1.
     */
    public final TO offerProperties;
    /**
     * Element 12, a list of OrderItemOfferParameterDto, null when absent.
     */
    public final List<OrderItemOfferParameterDto> parameters;
    /**
     * Required element 9; as a primitive int it has no null state and is always encoded.
     */
    public final int price;
    public final String product;
    public final String provider;
    /**
     * Serialized at element index 14 with the serializer given for TR, which is typeSerial0.
     */
    public final TR requestProperties;
    /**
     * Element 8, encoded through RequirementDto.Companion.serializer() wrapped in a list
     * serializer.
     */
    public final List<RequirementDto> requirements;
    public final String signedOffer;

    static {
        // The element order here fixes the indexes used everywhere else: id is 0, requirements 8,
        // price 9, currency 11 and requestProperties 14. Only price and currency are added with
        // false, so they are the only required elements.
        PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderItemOfferDto", null, 15);
        builder.addElement("id", true);
        builder.addElement("context", true);
        builder.addElement("flow", true);
        builder.addElement("name", true);
        builder.addElement("description", true);
        builder.addElement("product", true);
        builder.addElement("provider", true);
        builder.addElement("signedOffer", true);
        builder.addElement("requirements", true);
        builder.addElement("price", false);
        builder.addElement("estimatedPrice", true);
        builder.addElement("currency", false);
        builder.addElement("parameters", true);
        builder.addElement("offerProperties", true);
        builder.addElement("requestProperties", true);
        descriptor = builder;
    }

    /**
     * Each instance carries the serializers for the two type parameters and its own descriptor,
     * which is built in the public constructor. typeSerial0 belongs to TR and typeSerial1 belongs
     * to TO.
     */
    public static final class $serializer<TR extends OfferRequestProperties, TO extends OfferProperties>
            implements GeneratedSerializer<OrderItemOfferDto<? extends TR, ? extends TO>> {
        private KSerializer typeSerial0;
        private KSerializer typeSerial1;
        /**
         * Owned by this instance rather than shared, because each instance is tied to its own pair
         * of type serializers.
         */
        private SerialDescriptor serialDesc;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The array position equals the element index. Entries 9 and 11 (price and currency)
            // are the only ones not passed through BuiltinSerializersKt.getNullable.
            KSerializer[] serializers = new KSerializer[15];
            // One StringSerializer instance is reused for all eight string elements and, without a
            // nullable wrapper, for currency.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[1] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[2] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[3] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[4] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[5] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[6] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[7] = BuiltinSerializersKt.getNullable(stringSerializer);
            // requirements uses RequirementDto.Companion.serializer(), while the parameters list
            // at index 12 uses OrderItemOfferParameterDto's shared $serializer instance.
            serializers[8] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(RequirementDto.Companion.serializer()));
            serializers[9] = IntSerializer.INSTANCE;
            serializers[10] = BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE);
            serializers[11] = stringSerializer;
            serializers[12] = BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(OrderItemOfferParameterDto.$serializer.INSTANCE));
            // Index 13 takes typeSerial1 and index 14 takes typeSerial0, following the field order
            // rather than the order of the type parameters.
            serializers[13] = BuiltinSerializersKt.getNullable(this.typeSerial1);
            serializers[14] = BuiltinSerializersKt.getNullable(this.typeSerial0);
            return serializers;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // Returned in type-parameter order, TR first and then TO.
            return new KSerializer[]{this.typeSerial0, this.typeSerial1};
        }

        @Override
        public void serialize(Encoder encoder, OrderItemOfferDto<? extends TR, ? extends TO> orderItemOfferDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(orderItemOfferDto, "value");
            SerialDescriptor serialDescriptor = this.serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            Companion companion = OrderItemOfferDto.Companion;
            KSerializer typeSerial0 = this.typeSerial0;
            KSerializer typeSerial1 = this.typeSerial1;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(orderItemOfferDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
            // Both type serializers must be non-null here; only the public constructor sets them.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial0, "typeSerial0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial1, "typeSerial1");
            // Each optional element below follows the same rule: it is written when non-null, or
            // when the format asks for defaults. A null field is therefore normally left out and
            // reads back as null.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.id, null) || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
                output.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, orderItemOfferDto.id);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.context, null) || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
                output.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, orderItemOfferDto.context);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.flow, null) || output.shouldEncodeElementDefault(serialDescriptor, 2)) {
                output.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, orderItemOfferDto.flow);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.name, null) || output.shouldEncodeElementDefault(serialDescriptor, 3)) {
                output.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, orderItemOfferDto.name);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.description, null) || output.shouldEncodeElementDefault(serialDescriptor, 4)) {
                output.encodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, orderItemOfferDto.description);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.product, null) || output.shouldEncodeElementDefault(serialDescriptor, 5)) {
                output.encodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, orderItemOfferDto.product);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.provider, null) || output.shouldEncodeElementDefault(serialDescriptor, 6)) {
                output.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, orderItemOfferDto.provider);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.signedOffer, null) || output.shouldEncodeElementDefault(serialDescriptor, 7)) {
                output.encodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, orderItemOfferDto.signedOffer);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.requirements, null) || output.shouldEncodeElementDefault(serialDescriptor, 8)) {
                output.encodeNullableSerializableElement(serialDescriptor, 8, new ArrayListSerializer<>(RequirementDto.Companion.serializer()), orderItemOfferDto.requirements);
            }
            // price and currency are written without a condition because they are required;
            // encodeStringElement takes a non-null String for currency.
            output.encodeIntElement(serialDescriptor, 9, orderItemOfferDto.price);
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.estimatedPrice, null) || output.shouldEncodeElementDefault(serialDescriptor, 10)) {
                output.encodeNullableSerializableElement(serialDescriptor, 10, BooleanSerializer.INSTANCE, orderItemOfferDto.estimatedPrice);
            }
            output.encodeStringElement(serialDescriptor, 11, orderItemOfferDto.currency);
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.parameters, null) || output.shouldEncodeElementDefault(serialDescriptor, 12)) {
                output.encodeNullableSerializableElement(serialDescriptor, 12, new ArrayListSerializer<>(OrderItemOfferParameterDto.$serializer.INSTANCE), orderItemOfferDto.parameters);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.offerProperties, null) || output.shouldEncodeElementDefault(serialDescriptor, 13)) {
                // offerProperties and requestProperties are written with the caller's type
                // serializers, so their output shape depends on what was passed to
                // Companion.serializer.
                output.encodeNullableSerializableElement(serialDescriptor, 13, typeSerial1, orderItemOfferDto.offerProperties);
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(orderItemOfferDto.requestProperties, null) || output.shouldEncodeElementDefault(serialDescriptor, 14)) {
                output.encodeNullableSerializableElement(serialDescriptor, 14, typeSerial0, orderItemOfferDto.requestProperties);
            }
            output.endStructure(serialDescriptor);
        }

        @Override
        public OrderItemOfferDto<TR, TO> deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            // The descriptor used here must be the one whose element order matches the case
            // indexes in the loop below.
            SerialDescriptor serialDescriptor = this.serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            String id = null;
            String context = null;
            String flow = null;
            String name = null;
            String description = null;
            String product = null;
            String provider = null;
            String signedOffer = null;
            List<RequirementDto> requirements = null;
            // These starting values cover elements the input never supplies. The constructor
            // replaces unseen optional ones with null and rejects any mask lacking price or
            // currency, so this 0 is never stored as a price.
            int price = 0;
            Boolean estimatedPrice = null;
            String currency = null;
            List<OrderItemOfferParameterDto> parameters = null;
            OfferProperties offerProperties = null;
            OfferRequestProperties requestProperties = null;
            int seen;
            // In sequential mode each element is read once in index order and seen becomes
            // Integer.MAX_VALUE, so every bit test in the constructor passes.
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                id = input.decodeNullableSerializableElement(serialDescriptor, 0, stringSerializer, null);
                context = input.decodeNullableSerializableElement(serialDescriptor, 1, stringSerializer, null);
                flow = input.decodeNullableSerializableElement(serialDescriptor, 2, stringSerializer, null);
                name = input.decodeNullableSerializableElement(serialDescriptor, 3, stringSerializer, null);
                description = input.decodeNullableSerializableElement(serialDescriptor, 4, stringSerializer, null);
                product = input.decodeNullableSerializableElement(serialDescriptor, 5, stringSerializer, null);
                provider = input.decodeNullableSerializableElement(serialDescriptor, 6, stringSerializer, null);
                signedOffer = input.decodeNullableSerializableElement(serialDescriptor, 7, stringSerializer, null);
                requirements = (List<RequirementDto>) input.decodeNullableSerializableElement(serialDescriptor, 8, (KSerializer) new ArrayListSerializer<>(RequirementDto.Companion.serializer()), null);
                price = input.decodeIntElement(serialDescriptor, 9);
                estimatedPrice = input.decodeNullableSerializableElement(serialDescriptor, 10, BooleanSerializer.INSTANCE, null);
                currency = input.decodeStringElement(serialDescriptor, 11);
                parameters = input.decodeNullableSerializableElement(serialDescriptor, 12, BuiltinSerializersKt.ListSerializer(OrderItemOfferParameterDto.$serializer.INSTANCE), null);
                offerProperties = (OfferProperties) input.decodeNullableSerializableElement(serialDescriptor, 13, this.typeSerial1, null);
                requestProperties = (OfferRequestProperties) input.decodeNullableSerializableElement(serialDescriptor, 14, this.typeSerial0, null);
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // Elements may arrive in any order. Each case stores its value and sets bit 1
                    // << index; for example, index 11 sets 2048 and index 14 sets 16384.
                    int decodeElementIndex = input.decodeElementIndex(serialDescriptor);
                    switch (decodeElementIndex) {
                        // -1 means the structure has no more elements and ends the loop.
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            // Passing the current value lets the decoder merge a repeated element
                            // with what was read before.
                            id = input.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, id);
                            seen |= 1;
                            break;
                        case 1:
                            context = input.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, context);
                            seen |= 2;
                            break;
                        case 2:
                            flow = input.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, flow);
                            seen |= 4;
                            break;
                        case 3:
                            name = input.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, name);
                            seen |= 8;
                            break;
                        case 4:
                            description = input.decodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, description);
                            seen |= 16;
                            break;
                        case 5:
                            product = input.decodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, product);
                            seen |= 32;
                            break;
                        case 6:
                            provider = input.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, provider);
                            seen |= 64;
                            break;
                        case 7:
                            signedOffer = input.decodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, signedOffer);
                            seen |= 128;
                            break;
                        case 8:
                            requirements = (List<RequirementDto>) input.decodeNullableSerializableElement(serialDescriptor, 8, (KSerializer) new ArrayListSerializer<>(RequirementDto.Companion.serializer()), requirements);
                            seen |= 256;
                            break;
                        case 9:
                            // The primitive reads for price and currency take no previous value,
                            // so a repeated element replaces the earlier one.
                            price = input.decodeIntElement(serialDescriptor, 9);
                            seen |= 512;
                            break;
                        case 10:
                            estimatedPrice = input.decodeNullableSerializableElement(serialDescriptor, 10, BooleanSerializer.INSTANCE, estimatedPrice);
                            seen |= 1024;
                            break;
                        case 11:
                            currency = input.decodeStringElement(serialDescriptor, 11);
                            seen |= 2048;
                            break;
                        case 12:
                            parameters = input.decodeNullableSerializableElement(serialDescriptor, 12, BuiltinSerializersKt.ListSerializer(OrderItemOfferParameterDto.$serializer.INSTANCE), parameters);
                            seen |= 4096;
                            break;
                        case 13:
                            offerProperties = input.decodeNullableSerializableElement(serialDescriptor, 13, this.typeSerial1, offerProperties);
                            seen |= 8192;
                            break;
                        case 14:
                            requestProperties = input.decodeNullableSerializableElement(serialDescriptor, 14, this.typeSerial0, requestProperties);
                            seen |= 16384;
                            break;
                        // Any index outside 0..14 is not in the descriptor and stops decoding with
                        // UnknownFieldException.
                        default:
                            throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            // Closes the structure opened by beginStructure; it has to run after the last element
            // is read and before the object is built.
            input.endStructure(serialDescriptor);
            return new OrderItemOfferDto<>(seen, id, context, flow, name, description, product, provider, signedOffer, requirements, price, estimatedPrice, currency, parameters, offerProperties, requestProperties);
        }

        /**
         * Builds a descriptor owned by this serializer with the same fifteen elements, in the same
         * order and with the same optional flags, as the class-level descriptor. Keeping the two
         * lists identical keeps the indexes and missing-field reports consistent.
         */
        public $serializer(KSerializer<TR> typeSerial0, KSerializer<TO> typeSerial1) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial0, "typeSerial0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial1, "typeSerial1");
            this.typeSerial0 = typeSerial0;
            this.typeSerial1 = typeSerial1;
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.OrderItemOfferDto", this, 15);
            builder.addElement("id", true);
            builder.addElement("context", true);
            builder.addElement("flow", true);
            builder.addElement("name", true);
            builder.addElement("description", true);
            builder.addElement("product", true);
            builder.addElement("provider", true);
            builder.addElement("signedOffer", true);
            builder.addElement("requirements", true);
            builder.addElement("price", false);
            builder.addElement("estimatedPrice", true);
            builder.addElement("currency", false);
            builder.addElement("parameters", true);
            builder.addElement("offerProperties", true);
            builder.addElement("requestProperties", true);
            this.serialDesc = builder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return this.serialDesc;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Creates a new $serializer on every call, each with its own descriptor. The first
         * argument serializes the request properties and the second the offer properties.
         */
        public final <T0 extends OfferRequestProperties, T1 extends OfferProperties> KSerializer<OrderItemOfferDto<T0, T1>> serializer(KSerializer<T0> typeSerial0, KSerializer<T1> typeSerial1) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial0, "typeSerial0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeSerial1, "typeSerial1");
            return (KSerializer) new $serializer<>(typeSerial0, typeSerial1);
        }
    }

    @Override
    public int hashCode() {
        String str = this.id;
        int requestHash = 0;
        // A 31-multiplier chain in field order, with 0 for each null; int arithmetic wraps on
        // overflow. Example: if price is 5 and every other field contributes 0, the value is 0
        // until price, becomes 5, and is multiplied by 31 for each of the five later fields,
        // giving 5 * 31^5 = 143145755.
        int hashCode = (((((((((((
                (str != null ? str.hashCode() : 0) * 31
                + (this.context != null ? this.context.hashCode() : 0)) * 31
                + (this.flow != null ? this.flow.hashCode() : 0)) * 31
                + (this.name != null ? this.name.hashCode() : 0)) * 31
                + (this.description != null ? this.description.hashCode() : 0)) * 31
                + (this.product != null ? this.product.hashCode() : 0)) * 31
                + (this.provider != null ? this.provider.hashCode() : 0)) * 31
                + (this.signedOffer != null ? this.signedOffer.hashCode() : 0)) * 31
                + (this.requirements != null ? this.requirements.hashCode() : 0)) * 31
                + this.price) * 31
                + (this.estimatedPrice != null ? this.estimatedPrice.hashCode() : 0)) * 31
                + (this.currency != null ? this.currency.hashCode() : 0)) * 31;
        List<OrderItemOfferParameterDto> list = this.parameters;
        // parameters, offerProperties and requestProperties continue the same chain;
        // requestProperties is last and is added without a further multiply.
        int hashCode2 = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        TO to = this.offerProperties;
        int hashCode3 = (hashCode2 + (to != null ? to.hashCode() : 0)) * 31;
        TR tr = this.requestProperties;
        if (tr != null) {
            requestHash = tr.hashCode();
        }
        return hashCode3 + requestHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OrderItemOfferDto) {
                OrderItemOfferDto orderItemOfferDto = (OrderItemOfferDto) other;
                // Type arguments are erased, so any OrderItemOfferDto counts as a match here.
                // Equality rests on the fifteen field values, compared null-aware, with price
                // compared by ==.
                if (!(kotlin.jvm.internal.Intrinsics.areEqual(this.id, orderItemOfferDto.id) && kotlin.jvm.internal.Intrinsics.areEqual(this.context, orderItemOfferDto.context) && kotlin.jvm.internal.Intrinsics.areEqual(this.flow, orderItemOfferDto.flow) && kotlin.jvm.internal.Intrinsics.areEqual(this.name, orderItemOfferDto.name) && kotlin.jvm.internal.Intrinsics.areEqual(this.description, orderItemOfferDto.description) && kotlin.jvm.internal.Intrinsics.areEqual(this.product, orderItemOfferDto.product) && kotlin.jvm.internal.Intrinsics.areEqual(this.provider, orderItemOfferDto.provider) && kotlin.jvm.internal.Intrinsics.areEqual(this.signedOffer, orderItemOfferDto.signedOffer) && kotlin.jvm.internal.Intrinsics.areEqual(this.requirements, orderItemOfferDto.requirements) && this.price == orderItemOfferDto.price && kotlin.jvm.internal.Intrinsics.areEqual(this.estimatedPrice, orderItemOfferDto.estimatedPrice) && kotlin.jvm.internal.Intrinsics.areEqual(this.currency, orderItemOfferDto.currency) && kotlin.jvm.internal.Intrinsics.areEqual(this.parameters, orderItemOfferDto.parameters) && kotlin.jvm.internal.Intrinsics.areEqual(this.offerProperties, orderItemOfferDto.offerProperties) && kotlin.jvm.internal.Intrinsics.areEqual(this.requestProperties, orderItemOfferDto.requestProperties))) {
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
        // Lists every field in serial order as name=value; StringBuilder.append writes the text
        // null for a null field.
        StringBuilder builder = TextBuilders.from("OrderItemOfferDto(id=");
        builder.append(this.id);
        builder.append(", context=");
        builder.append(this.context);
        builder.append(", flow=");
        builder.append(this.flow);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(", product=");
        builder.append(this.product);
        builder.append(", provider=");
        builder.append(this.provider);
        builder.append(", signedOffer=");
        builder.append(this.signedOffer);
        builder.append(", requirements=");
        builder.append(this.requirements);
        builder.append(", price=");
        builder.append(this.price);
        builder.append(", estimatedPrice=");
        builder.append(this.estimatedPrice);
        builder.append(", currency=");
        builder.append(this.currency);
        builder.append(", parameters=");
        builder.append(this.parameters);
        builder.append(", offerProperties=");
        builder.append(this.offerProperties);
        builder.append(", requestProperties=");
        builder.append(this.requestProperties);
        builder.append(")");
        return builder.toString();
    }

    // Used by the generated serializer; seen holds one bit per decoded field, price and currency are required.
    public OrderItemOfferDto(int seen, String id, String context, String flow, String name, String description, String product, String provider, String signedOffer, List requirements, int price, Boolean estimatedPrice, String currency, List parameters, OfferProperties offerProperties, OfferRequestProperties requestProperties) {
        // 2560 is 512 + 2048, the bits for price (index 9) and currency (index 11). For seen = 513
        // (id and price found), 513 & 2560 = 512, so the missing-field exception is thrown.
        if (2560 != (seen & 2560)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 2560, descriptor);
            throw null;
        }
        // Each optional field keeps the decoded value only if its bit is set; otherwise it becomes
        // null, the same value the encoder normally leaves out.
        if ((seen & 1) != 0) {
            this.id = id;
        } else {
            this.id = null;
        }
        if ((seen & 2) != 0) {
            this.context = context;
        } else {
            this.context = null;
        }
        if ((seen & 4) != 0) {
            this.flow = flow;
        } else {
            this.flow = null;
        }
        if ((seen & 8) != 0) {
            this.name = name;
        } else {
            this.name = null;
        }
        if ((seen & 16) != 0) {
            this.description = description;
        } else {
            this.description = null;
        }
        if ((seen & 32) != 0) {
            this.product = product;
        } else {
            this.product = null;
        }
        if ((seen & 64) != 0) {
            this.provider = provider;
        } else {
            this.provider = null;
        }
        if ((seen & 128) != 0) {
            this.signedOffer = signedOffer;
        } else {
            this.signedOffer = null;
        }
        if ((seen & 256) != 0) {
            this.requirements = requirements;
        } else {
            this.requirements = null;
        }
        // price and currency need no bit test because the check above already requires both bits.
        this.price = price;
        if ((seen & 1024) != 0) {
            this.estimatedPrice = estimatedPrice;
        } else {
            this.estimatedPrice = null;
        }
        this.currency = currency;
        if ((seen & 4096) != 0) {
            this.parameters = parameters;
        } else {
            this.parameters = null;
        }
        if ((seen & 8192) != 0) {
            // The casts to TO and TR are unchecked because the type parameters are erased; the
            // value's actual type comes from the type serializer used while decoding.
            this.offerProperties = (TO) offerProperties;
        } else {
            this.offerProperties = null;
        }
        if ((seen & 16384) != 0) {
            this.requestProperties = (TR) requestProperties;
        } else {
            this.requestProperties = null;
        }
    }
}
