package de.talnolor.booking.service;

import dg.f_2;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import ng.k_2;

import og.i_2;

import text.StringBuilders;

import app.serialization.codec.c_2;
import app.serialization.codec.d_2;

import xg.e0_2;
import xg.e_2;
import xg.h1_2;
import xg.h_2;
import xg.u0_2;
import xg.x_2;

/**
 * This is an offer for an order item, generic over request properties TR and offer properties TO.
 * Only price (index 9) and currency (index 11) are required. The other 13 elements stay null when
 * absent.
 */
@kotlinx.serialization.Serializable
public final class OrderItemOfferDto<TR extends OfferRequestProperties, TO extends OfferProperties> {
    public static final Companion Companion = new Companion(null);
    /**
     * This shared descriptor is used by the bitmask constructor when a required element is
     * missing. Its 15 names, their order and their flags must match the descriptor built in the
     * $serializer constructor.
     */
    public static final SerialDescriptor descriptor;
    public final String context;
    public final String currency;
    public final String description;
    public final Boolean estimatedPrice;
    public final String flow;
    public final String id;
    public final String name;
    public final TO offerProperties;
    public final List<OrderItemOfferParameterDto> parameters;
    /**
     * price is a primitive with no null fallback. The constructor has no default branch for it and
     * requires bit 512 instead.
     */
    public final int price;
    public final String product;
    public final String provider;
    public final TR requestProperties;
    public final List<RequirementDto> requirements;
    public final String signedOffer;

    static {
        u0_2 builder = new u0_2("de.talnolor.booking.service.OrderItemOfferDto", null, 15);
        builder.j("id", true);
        builder.j("context", true);
        builder.j("flow", true);
        builder.j("name", true);
        builder.j("description", true);
        builder.j("product", true);
        builder.j("provider", true);
        builder.j("signedOffer", true);
        builder.j("requirements", true);
        // The second argument is false only for price and currency, which are the same two
        // elements whose bits the constructor requires.
        builder.j("price", false);
        builder.j("estimatedPrice", true);
        builder.j("currency", false);
        builder.j("parameters", true);
        builder.j("offerProperties", true);
        builder.j("requestProperties", true);
        descriptor = builder;
    }

    /**
     * This serializer is not a singleton. Each instance is bound to one pair of type-argument
     * serializers and builds its own descriptor, so obtain it through Companion.serializer.
     */
    public static final class $serializer<TR extends OfferRequestProperties, TO extends OfferProperties>
            implements x_2<OrderItemOfferDto<? extends TR, ? extends TO>> {
        /**
         * typeSerial0 serializes TR, which is requestProperties at index 14. typeSerial1
         * serializes TO, which is offerProperties at index 13. Swapping them would encode each
         * properties object with the other one's serializer.
         */
        private KSerializer typeSerial0;
        private KSerializer typeSerial1;
        private SerialDescriptor serialDesc;

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The array position equals the element index. Entries 9 and 11 (price and currency)
            // are the only ones not passed through k_2.i.
            KSerializer[] serializers = new KSerializer[15];
            h1_2 stringSerializer = h1_2.b;
            serializers[0] = k_2.i(stringSerializer);
            serializers[1] = k_2.i(stringSerializer);
            serializers[2] = k_2.i(stringSerializer);
            serializers[3] = k_2.i(stringSerializer);
            serializers[4] = k_2.i(stringSerializer);
            serializers[5] = k_2.i(stringSerializer);
            serializers[6] = k_2.i(stringSerializer);
            serializers[7] = k_2.i(stringSerializer);
            serializers[8] = k_2.i(new e_2<>(RequirementDto.$serializer.INSTANCE, 0));
            serializers[9] = e0_2.b;
            serializers[10] = k_2.i(h_2.b);
            serializers[11] = stringSerializer;
            serializers[12] = k_2.i(new e_2<>(OrderItemOfferParameterDto.$serializer.INSTANCE, 0));
            // Index 13 is offerProperties, hence typeSerial1. Index 14 is requestProperties, hence
            // typeSerial0.
            serializers[13] = k_2.i(this.typeSerial1);
            serializers[14] = k_2.i(this.typeSerial0);
            return serializers;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // This order follows the type parameters TR, TO, not the element indices.
            return new KSerializer[]{this.typeSerial0, this.typeSerial1};
        }

        @Override
        public void serialize(Encoder encoder, OrderItemOfferDto<? extends TR, ? extends TO> orderItemOfferDto) {
            t7.b_2.g(encoder, "encoder");
            t7.b_2.g(orderItemOfferDto, "value");
            SerialDescriptor serialDescriptor = this.serialDesc;
            d_2 output = encoder.b(serialDescriptor);
            Companion companion = OrderItemOfferDto.Companion;
            KSerializer typeSerial0 = this.typeSerial0;
            KSerializer typeSerial1 = this.typeSerial1;
            t7.b_2.g(orderItemOfferDto, "self");
            t7.b_2.g(output, "output");
            t7.b_2.g(serialDescriptor, "serialDesc");
            t7.b_2.g(typeSerial0, "typeSerial0");
            t7.b_2.g(typeSerial1, "typeSerial1");
            // Each optional element is skipped when null, unless output.o asks for its index
            // anyway. A skipped element decodes back to null because its seen bit stays clear.
            if (!t7.b_2.b(orderItemOfferDto.id, null) || output.o(serialDescriptor, 0)) {
                output.y(serialDescriptor, 0, h1_2.b, orderItemOfferDto.id);
            }
            if (!t7.b_2.b(orderItemOfferDto.context, null) || output.o(serialDescriptor, 1)) {
                output.y(serialDescriptor, 1, h1_2.b, orderItemOfferDto.context);
            }
            if (!t7.b_2.b(orderItemOfferDto.flow, null) || output.o(serialDescriptor, 2)) {
                output.y(serialDescriptor, 2, h1_2.b, orderItemOfferDto.flow);
            }
            if (!t7.b_2.b(orderItemOfferDto.name, null) || output.o(serialDescriptor, 3)) {
                output.y(serialDescriptor, 3, h1_2.b, orderItemOfferDto.name);
            }
            if (!t7.b_2.b(orderItemOfferDto.description, null) || output.o(serialDescriptor, 4)) {
                output.y(serialDescriptor, 4, h1_2.b, orderItemOfferDto.description);
            }
            if (!t7.b_2.b(orderItemOfferDto.product, null) || output.o(serialDescriptor, 5)) {
                output.y(serialDescriptor, 5, h1_2.b, orderItemOfferDto.product);
            }
            if (!t7.b_2.b(orderItemOfferDto.provider, null) || output.o(serialDescriptor, 6)) {
                output.y(serialDescriptor, 6, h1_2.b, orderItemOfferDto.provider);
            }
            if (!t7.b_2.b(orderItemOfferDto.signedOffer, null) || output.o(serialDescriptor, 7)) {
                output.y(serialDescriptor, 7, h1_2.b, orderItemOfferDto.signedOffer);
            }
            if (!t7.b_2.b(orderItemOfferDto.requirements, null) || output.o(serialDescriptor, 8)) {
                output.y(serialDescriptor, 8, new e_2<>(RequirementDto.$serializer.INSTANCE, 0), orderItemOfferDto.requirements);
            }
            // price and currency are written unconditionally. Input that lacks either one fails in
            // the bitmask constructor.
            output.z(serialDescriptor, 9, orderItemOfferDto.price);
            if (!t7.b_2.b(orderItemOfferDto.estimatedPrice, null) || output.o(serialDescriptor, 10)) {
                output.y(serialDescriptor, 10, h_2.b, orderItemOfferDto.estimatedPrice);
            }
            output.F(serialDescriptor, 11, orderItemOfferDto.currency);
            if (!t7.b_2.b(orderItemOfferDto.parameters, null) || output.o(serialDescriptor, 12)) {
                output.y(serialDescriptor, 12, new e_2<>(OrderItemOfferParameterDto.$serializer.INSTANCE, 0), orderItemOfferDto.parameters);
            }
            if (!t7.b_2.b(orderItemOfferDto.offerProperties, null) || output.o(serialDescriptor, 13)) {
                output.y(serialDescriptor, 13, typeSerial1, orderItemOfferDto.offerProperties);
            }
            if (!t7.b_2.b(orderItemOfferDto.requestProperties, null) || output.o(serialDescriptor, 14)) {
                output.y(serialDescriptor, 14, typeSerial0, orderItemOfferDto.requestProperties);
            }
            output.c(serialDescriptor);
        }

        @Override
        public OrderItemOfferDto<TR, TO> deserialize(Decoder decoder) {
            t7.b_2.g(decoder, "decoder");
            SerialDescriptor serialDescriptor = this.serialDesc;
            c_2 input = decoder.b(serialDescriptor);
            String id = null;
            String context = null;
            String flow = null;
            String name = null;
            String description = null;
            String product = null;
            String provider = null;
            String signedOffer = null;
            List<RequirementDto> requirements = null;
            // price starts at 0, but on the loop path that value never reaches an object. Without
            // bit 512 the constructor throws.
            int price = 0;
            Boolean estimatedPrice = null;
            String currency = null;
            List<OrderItemOfferParameterDto> parameters = null;
            OfferProperties offerProperties = null;
            OfferRequestProperties requestProperties = null;
            int seen;
            // This path reads all 15 elements in index order and sets seen to all ones. Every
            // field, required or not, is therefore taken from the decoded values.
            if (input.s()) {
                h1_2 stringSerializer = h1_2.b;
                id = input.o(serialDescriptor, 0, stringSerializer, null);
                context = input.o(serialDescriptor, 1, stringSerializer, null);
                flow = input.o(serialDescriptor, 2, stringSerializer, null);
                name = input.o(serialDescriptor, 3, stringSerializer, null);
                description = input.o(serialDescriptor, 4, stringSerializer, null);
                product = input.o(serialDescriptor, 5, stringSerializer, null);
                provider = input.o(serialDescriptor, 6, stringSerializer, null);
                signedOffer = input.o(serialDescriptor, 7, stringSerializer, null);
                requirements = input.o(serialDescriptor, 8, new e_2<>(RequirementDto.$serializer.INSTANCE, 0), null);
                price = input.z(serialDescriptor, 9);
                estimatedPrice = input.o(serialDescriptor, 10, h_2.b, null);
                currency = input.l(serialDescriptor, 11);
                parameters = input.o(serialDescriptor, 12, new e_2<>(OrderItemOfferParameterDto.$serializer.INSTANCE, 0), null);
                offerProperties = (OfferProperties) input.o(serialDescriptor, 13, this.typeSerial1, null);
                requestProperties = (OfferRequestProperties) input.o(serialDescriptor, 14, this.typeSerial0, null);
                seen = Integer.MAX_VALUE;
            } else {
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // -1 ends the loop. An index from 0 to 14 sets bit 1 << index, so index 13
                    // sets 8192. Any other index throws. A repeated index simply assigns its field
                    // again.
                    int decodeElementIndex = input.r(serialDescriptor);
                    switch (decodeElementIndex) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            id = input.o(serialDescriptor, 0, h1_2.b, id);
                            seen |= 1;
                            break;
                        case 1:
                            context = input.o(serialDescriptor, 1, h1_2.b, context);
                            seen |= 2;
                            break;
                        case 2:
                            flow = input.o(serialDescriptor, 2, h1_2.b, flow);
                            seen |= 4;
                            break;
                        case 3:
                            name = input.o(serialDescriptor, 3, h1_2.b, name);
                            seen |= 8;
                            break;
                        case 4:
                            description = input.o(serialDescriptor, 4, h1_2.b, description);
                            seen |= 16;
                            break;
                        case 5:
                            product = input.o(serialDescriptor, 5, h1_2.b, product);
                            seen |= 32;
                            break;
                        case 6:
                            provider = input.o(serialDescriptor, 6, h1_2.b, provider);
                            seen |= 64;
                            break;
                        case 7:
                            signedOffer = input.o(serialDescriptor, 7, h1_2.b, signedOffer);
                            seen |= 128;
                            break;
                        case 8:
                            requirements = input.o(serialDescriptor, 8, new e_2<>(RequirementDto.$serializer.INSTANCE, 0), requirements);
                            seen |= 256;
                            break;
                        case 9:
                            price = input.z(serialDescriptor, 9);
                            seen |= 512;
                            break;
                        case 10:
                            estimatedPrice = input.o(serialDescriptor, 10, h_2.b, estimatedPrice);
                            seen |= 1024;
                            break;
                        case 11:
                            currency = input.l(serialDescriptor, 11);
                            seen |= 2048;
                            break;
                        case 12:
                            parameters = input.o(serialDescriptor, 12, new e_2<>(OrderItemOfferParameterDto.$serializer.INSTANCE, 0), parameters);
                            seen |= 4096;
                            break;
                        case 13:
                            offerProperties = (OfferProperties) input.o(serialDescriptor, 13, this.typeSerial1, offerProperties);
                            seen |= 8192;
                            break;
                        case 14:
                            requestProperties = (OfferRequestProperties) input.o(serialDescriptor, 14, this.typeSerial0, requestProperties);
                            seen |= 16384;
                            break;
                        default:
                            throw new ug.b_2(decodeElementIndex);
                    }
                }
            }
            // Elements never seen keep their initial null or 0. The constructor then resolves them
            // through its bit checks.
            input.c(serialDescriptor);
            return new OrderItemOfferDto<>(seen, id, context, flow, name, description, product, provider, signedOffer, requirements, price, estimatedPrice, currency, parameters, offerProperties, requestProperties);
        }

        public $serializer(KSerializer<TR> typeSerial0, KSerializer<TO> typeSerial1) {
            t7.b_2.g(typeSerial0, "typeSerial0");
            t7.b_2.g(typeSerial1, "typeSerial1");
            this.typeSerial0 = typeSerial0;
            this.typeSerial1 = typeSerial1;
            u0_2 builder = new u0_2("de.talnolor.booking.service.OrderItemOfferDto", this, 15);
            builder.j("id", true);
            builder.j("context", true);
            builder.j("flow", true);
            builder.j("name", true);
            builder.j("description", true);
            builder.j("product", true);
            builder.j("provider", true);
            builder.j("signedOffer", true);
            builder.j("requirements", true);
            builder.j("price", false);
            builder.j("estimatedPrice", true);
            builder.j("currency", false);
            builder.j("parameters", true);
            builder.j("offerProperties", true);
            builder.j("requestProperties", true);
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

        public Companion(f_2 marker) {
        }

        public final <T0 extends OfferRequestProperties, T1 extends OfferProperties> KSerializer<OrderItemOfferDto<T0, T1>> serializer(KSerializer<T0> typeSerial0, KSerializer<T1> typeSerial1) {
            t7.b_2.g(typeSerial0, "typeSerial0");
            t7.b_2.g(typeSerial1, "typeSerial1");
            return (KSerializer) new $serializer<>(typeSerial0, typeSerial1);
        }
    }

    /**
     * This is a 31-based hash over the same 15 fields that equals compares, in the same order. A
     * null field contributes 0, and int overflow wraps. For example, with every field null and
     * price = 5, price is multiplied by 31 five times: 5 × 28629151 = 143145755.
     */
    @Override
    public int hashCode() {
        String str = this.id;
        int requestHash = 0;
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
        // equals compares the same 15 fields as hashCode. A new field has to be added to both
        // methods.
        if (this != other) {
            if (other instanceof OrderItemOfferDto) {
                OrderItemOfferDto orderItemOfferDto = (OrderItemOfferDto) other;
                if (!(t7.b_2.b(this.id, orderItemOfferDto.id) && t7.b_2.b(this.context, orderItemOfferDto.context) && t7.b_2.b(this.flow, orderItemOfferDto.flow) && t7.b_2.b(this.name, orderItemOfferDto.name) && t7.b_2.b(this.description, orderItemOfferDto.description) && t7.b_2.b(this.product, orderItemOfferDto.product) && t7.b_2.b(this.provider, orderItemOfferDto.provider) && t7.b_2.b(this.signedOffer, orderItemOfferDto.signedOffer) && t7.b_2.b(this.requirements, orderItemOfferDto.requirements) && this.price == orderItemOfferDto.price && t7.b_2.b(this.estimatedPrice, orderItemOfferDto.estimatedPrice) && t7.b_2.b(this.currency, orderItemOfferDto.currency) && t7.b_2.b(this.parameters, orderItemOfferDto.parameters) && t7.b_2.b(this.offerProperties, orderItemOfferDto.offerProperties) && t7.b_2.b(this.requestProperties, orderItemOfferDto.requestProperties))) {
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
        StringBuilder builder = StringBuilders.newBuilder("OrderItemOfferDto(id=");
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
        // 2560 = 512 + 2048, the bits of price (index 9) and currency (index 11). For example,
        // seen = 2561 passes, while seen = 512 lacks currency and the constructor throws.
        if (2560 != (seen & 2560)) {
            i_2.B(seen, 2560, descriptor);
            throw null;
        }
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
        // There is no bit check here. The required-bit test above already ensures that price and
        // currency were decoded.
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
            // The cast to TO is unchecked because of erasure. A value of the wrong OfferProperties
            // subtype fails only where the field is used as TO.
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
