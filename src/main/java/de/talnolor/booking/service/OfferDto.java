/*
 * Carries one offer and converts it through kotlinx.serialization: an id, a price as a Long,
 * whether that price is estimated, a currency and a list of ServiceOfferDto. Every field is
 * nullable and optional. The nested $serializer writes a field only when it is non-null or the
 * encoder wants defaults, and on reading it records each element found as a bit in a mask. The
 * seen constructor keeps a value only when its bit is set and uses null otherwise, so an absent
 * field and a null one end up the same. The no-argument constructor gives an offer with every
 * field null.
 */
package de.talnolor.booking.service;

import java.util.List;
import java.util.Objects;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class OfferDto {
    public static final Companion Companion = new Companion();
    public final String id;
    /**
     * Boxed so that an absent price is null rather than 0.
     */
    public final Long price;
    /**
     * Boxed like price, so null means the input said nothing about estimation.
     */
    public final Boolean estimatedPrice;
    public final String currency;
    /**
     * Read through ArrayListSerializer, so it is null when absent and an empty list when the input
     * holds an empty array.
     */
    public final List<ServiceOfferDto> serviceOffers;

    /**
     * All fields null, which equals the result of decoding a structure with no elements.
     */
    public OfferDto() {
        id = null;
        price = null;
        estimatedPrice = null;
        currency = null;
        serviceOffers = null;
    }

    /**
     * Used by the serializer; the bits of {@code seen} mark the decoded properties.
     */
    public OfferDto(int seen, String id, Long price, Boolean estimatedPrice, String currency,
            List<ServiceOfferDto> serviceOffers) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bits 1, 2, 4, 8 and 0x10 map to id, price, estimatedPrice, currency and serviceOffers,
        // and no bit is required. For example, input with only price and currency gives seen = 2 |
        // 8 = 10, which keeps those two and sets the other three to null.
        if ((seen & 1) != 0) {
            this.id = id;
        } else {
            this.id = null;
        }
        if ((seen & 2) != 0) {
            this.price = price;
        } else {
            this.price = null;
        }
        if ((seen & 4) != 0) {
            this.estimatedPrice = estimatedPrice;
        } else {
            this.estimatedPrice = null;
        }
        if ((seen & 8) != 0) {
            this.currency = currency;
        } else {
            this.currency = null;
        }
        if ((seen & 0x10) != 0) {
            this.serviceOffers = serviceOffers;
        } else {
            this.serviceOffers = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OfferDto) {
                OfferDto dto = (OfferDto) other;
                // Fields are compared with Objects.equals, so null matches null; serviceOffers
                // uses list equality, which compares the elements in order by their own equals.
                if (Objects.equals(id, dto.id) && Objects.equals(price, dto.price)
                        && Objects.equals(estimatedPrice, dto.estimatedPrice) && Objects.equals(currency, dto.currency)
                        && Objects.equals(serviceOffers, dto.serviceOffers)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // Each field's hash, with null as 0, is folded in as result = (result + hash) * 31, the
        // last one without the final multiply. With only id "a" set: 97 * 31 = 3007, then 93217,
        // 2889727 and 89581537 after three more multiplies, plus 0.
        int result = (id != null ? id.hashCode() : 0) * 31;
        Long price = this.price;
        result = (result + (price != null ? price.hashCode() : 0)) * 31;
        Boolean estimatedPrice = this.estimatedPrice;
        result = (result + (estimatedPrice != null ? estimatedPrice.hashCode() : 0)) * 31;
        String currency = this.currency;
        result = (result + (currency != null ? currency.hashCode() : 0)) * 31;
        List<ServiceOfferDto> serviceOffers = this.serviceOffers;
        return result + (serviceOffers != null ? serviceOffers.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("OfferDto(id=").append(id).append(", price=").append(price)
                .append(", estimatedPrice=").append(estimatedPrice).append(", currency=").append(currency)
                .append(", serviceOffers=").append(serviceOffers).append(")").toString();
    }

    public static final class Companion {
        public Companion() {}

        public final KSerializer<OfferDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<OfferDto> {
        /**
         * Declared before the static block, which builds the descriptor with INSTANCE; textual
         * static order makes INSTANCE non-null there.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor(
                    "de.talnolor.booking.service.OfferDto", INSTANCE, 5);
            // All five elements are optional (true), so a missing element is never an error for
            // this class.
            descriptor.addElement("id", true);
            descriptor.addElement("price", true);
            descriptor.addElement("estimatedPrice", true);
            descriptor.addElement("currency", true);
            descriptor.addElement("serviceOffers", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, OfferDto value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // A null field is skipped unless the encoder writes defaults; reading the absent field
            // yields null again, so the round trip gives an equal object.
            if (value.id != null || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, value.id);
            }
            if (value.price != null || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, value.price);
            }
            if (value.estimatedPrice != null || output.shouldEncodeElementDefault(descriptor, 2)) {
                output.encodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE,
                        value.estimatedPrice);
            }
            if (value.currency != null || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, value.currency);
            }
            if (value.serviceOffers != null || output.shouldEncodeElementDefault(descriptor, 4)) {
                // A list serializer wrapping the ServiceOfferDto serializer is built anew on each
                // call.
                output.encodeNullableSerializableElement(descriptor, 4,
                        new ArrayListSerializer<>(ServiceOfferDto.$serializer.INSTANCE), value.serviceOffers);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer<?>[] serializers = new KSerializer[5];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Every element is wrapped with getNullable because each one may hold an explicit
            // null.
            serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[1] = BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE);
            serializers[2] = BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE);
            serializers[3] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[4] = BuiltinSerializersKt.getNullable(
                    new ArrayListSerializer<>(ServiceOfferDto.$serializer.INSTANCE));
            return serializers;
        }

        @Override
        public OfferDto deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String id = null;
            String currency;
            List<ServiceOfferDto> serviceOffers;
            int seen;
            Boolean estimatedPrice;
            Long price;
            // Out-of-order mode: indices are read until DECODE_DONE, each one setting its bit, and
            // any index above 4 throws UnknownFieldException.
            if (!input.decodeSequentially()) {
                price = null;
                estimatedPrice = null;
                currency = null;
                serviceOffers = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            // Passing the current value lets a repeated element be decoded with
                            // the earlier one as its previous value; on its first occurrence it is
                            // null.
                            id = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, id);
                            seen |= 1;
                            break;
                        case 1:
                            price = input.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE,
                                    price);
                            seen |= 2;
                            break;
                        case 2:
                            estimatedPrice = input.decodeNullableSerializableElement(descriptor, 2,
                                    BooleanSerializer.INSTANCE, estimatedPrice);
                            seen |= 4;
                            break;
                        case 3:
                            currency = input.decodeNullableSerializableElement(descriptor, 3,
                                    StringSerializer.INSTANCE, currency);
                            seen |= 8;
                            break;
                        case 4:
                            // The raw cast lets the ArrayList serializer serve for the List-typed
                            // field, and the result is cast back to a List of ServiceOfferDto.
                            serviceOffers = (List<ServiceOfferDto>) input.decodeNullableSerializableElement(descriptor, 4,
                                    (KSerializer) new ArrayListSerializer<>(ServiceOfferDto.$serializer.INSTANCE), serviceOffers);
                            seen |= 0x10;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                // Sequential mode reads all five elements in index order, each starting from null,
                // and sets every bit of seen so the constructor keeps them all.
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                id = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
                price = input.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, null);
                estimatedPrice = input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE,
                        null);
                currency = input.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
                serviceOffers = (List<ServiceOfferDto>) input.decodeNullableSerializableElement(descriptor, 4,
                        (KSerializer) new ArrayListSerializer<>(ServiceOfferDto.$serializer.INSTANCE), null);
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            return new OfferDto(seen, id, price, estimatedPrice, currency, serviceOffers);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
