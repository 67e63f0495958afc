/*
 * Holds the tier offer and booking information of one order item and converts it to and from
 * kotlinx.serialization formats. The nested $serializer describes two optional elements, offer at
 * index 0 and bookingInformation at index 1. It writes each one only when it is non-null or when
 * the format asks for default values. On reading it collects the elements it meets into a presence
 * mask, and the mask constructor uses that mask to choose between each decoded value and null. The
 * Companion hands out the single shared $serializer, and getOfferItem and getBookingInformation
 * expose the two fields through the OrderItemResponseDto base type.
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


import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import app.text.TextBuilders;

@Serializable
public final class TierOrderItemResponseDto extends OrderItemResponseDto {
    public static final Companion Companion = new Companion(null);

    /**
     * Both fields may be null: the no-arg constructor sets them to null, and the mask constructor
     * does the same for any element missing from the input.
     */
    public final OrderItemOfferDto<TierOfferContext, TierOfferProperties> offer;
    public final BookingInformationDto<TierBookingProperties> bookingInformation;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the one shared $serializer instance instead of building a new one on each call,
         * so every caller works with the same descriptor.
         */
        public final KSerializer<TierOrderItemResponseDto> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Base-type accessor backed directly by bookingInformation, so callers holding an
     * OrderItemResponseDto receive the tier-typed booking information, or null.
     */
    @Override // de.talnolor.booking.service.OrderItemResponseDto
    public BookingInformationDto<TierBookingProperties> getBookingInformation() {
        return this.bookingInformation;
    }

    /**
     * Base-type accessor backed directly by offer; it returns null when the offer element was
     * absent on decoding.
     */
    @Override // de.talnolor.booking.service.OrderItemResponseDto
    public OrderItemOfferDto<TierOfferContext, TierOfferProperties> getOfferItem() {
        return this.offer;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once; otherwise the other object must be a
        // TierOrderItemResponseDto whose offer and bookingInformation both match, and
        // Intrinsics.areEqual counts two nulls as equal.
        if (this != obj) {
            if (!(obj instanceof TierOrderItemResponseDto)) {
                return false;
            }
            TierOrderItemResponseDto tierOrderItemResponseDto = (TierOrderItemResponseDto) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.offer, tierOrderItemResponseDto.offer) || !kotlin.jvm.internal.Intrinsics.areEqual(this.bookingInformation, tierOrderItemResponseDto.bookingInformation)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        OrderItemOfferDto<TierOfferContext, TierOfferProperties> orderItemOfferDto = this.offer;
        // Combines the field hashes as h(offer) * 31 + h(bookingInformation), with null counting
        // as 0; for example a null offer and booking information hashing to 7 give 0 * 31 + 7 = 7,
        // which keeps hashing consistent with equals.
        int hashCode = (orderItemOfferDto != null ? orderItemOfferDto.hashCode() : 0) * 31;
        BookingInformationDto<TierBookingProperties> bookingInformationDto = this.bookingInformation;
        return hashCode + (bookingInformationDto != null ? bookingInformationDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Renders both fields in declaration order as TierOrderItemResponseDto(offer=...,
        // bookingInformation=...).
        return TextBuilders.from("TierOrderItemResponseDto(offer=").append(this.offer).append(", bookingInformation=").append(this.bookingInformation).append(")").toString();
    }

    /**
     * Gives the same state the deserializer produces when neither element is present in the input.
     */
    public TierOrderItemResponseDto() {
        this.offer = null;
        this.bookingInformation = null;
    }

    public static final class $serializer implements GeneratedSerializer<TierOrderItemResponseDto> {
        /**
         * Declared before the static block so that it already exists when the block passes it to
         * the descriptor; moved below the block, the descriptor would receive null.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor serialDesc;

        static {
            // Both elements are registered as optional (true), so neither is required on input;
            // each element's position here is the index used in serialize, deserialize and
            // childSerializers, so all of them must keep this order.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.TierOrderItemResponseDto", INSTANCE, 2);
            generatedDescriptor.addElement("offer", true);
            generatedDescriptor.addElement("bookingInformation", true);
            serialDesc = generatedDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so it reports no type-argument serializers.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, TierOrderItemResponseDto tierOrderItemResponseDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tierOrderItemResponseDto, "value");
            SerialDescriptor descriptor = serialDesc;
            // Opens the object; every element write below goes through this CompositeEncoder until
            // endStructure closes it.
            CompositeEncoder output = encoder.beginStructure(descriptor);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tierOrderItemResponseDto, "self");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
            // A null offer is skipped unless the format asks for default values to be written; a
            // non-null offer is written with a nullable serializer built from the tier context and
            // tier properties serializers.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierOrderItemResponseDto.offer, null) || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeNullableSerializableElement(descriptor, 0, new OrderItemOfferDto.$serializer<>(TierOfferContext.$serializer.INSTANCE, TierOfferProperties.$serializer.INSTANCE), tierOrderItemResponseDto.offer);
            }
            // Same rule for bookingInformation, whose serializer is built around the serializer
            // for TierBookingProperties.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(tierOrderItemResponseDto.bookingInformation, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
                output.encodeNullableSerializableElement(descriptor, 1, new BookingInformationDto.$serializer<>(TierBookingProperties.Companion.serializer()), tierOrderItemResponseDto.bookingInformation);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element serializers in index order, each wrapped as nullable because either field
            // may hold null.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(new OrderItemOfferDto.$serializer<>(TierOfferContext.$serializer.INSTANCE, TierOfferProperties.$serializer.INSTANCE)), BuiltinSerializersKt.getNullable(new BookingInformationDto.$serializer<>(TierBookingProperties.Companion.serializer()))};
        }

        @Override
        public TierOrderItemResponseDto deserialize(Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor descriptor = serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // A format that decodes sequentially supplies the elements in index order without
            // index lookups, which takes the else branch below.
            boolean decodeSequentially = input.decodeSequentially();
            OrderItemOfferDto orderItemOfferDto = null;
            BookingInformationDto bookingInformationDto = null;
            int mask;
            if (!decodeSequentially) {
                mask = 0;
                int index = input.decodeElementIndex(descriptor);
                // -1 marks the end of the structure
                while (index != -1) {
                    // Index 0 stores the offer and sets bit 1; index 1 stores the booking
                    // information and sets bit 2.
                    if (index == 0) {
                        orderItemOfferDto = input.decodeNullableSerializableElement(descriptor, 0, new OrderItemOfferDto.$serializer<>(TierOfferContext.$serializer.INSTANCE, TierOfferProperties.$serializer.INSTANCE), orderItemOfferDto);
                        mask |= 1;
                    } else if (index != 1) {
                        throw new UnknownFieldException(index);
                    } else {
                        bookingInformationDto = input.decodeNullableSerializableElement(descriptor, 1, new BookingInformationDto.$serializer<>(TierBookingProperties.Companion.serializer()), bookingInformationDto);
                        mask |= 2;
                    }
                    index = input.decodeElementIndex(descriptor);
                }
            } else {
                orderItemOfferDto = input.decodeNullableSerializableElement(descriptor, 0, new OrderItemOfferDto.$serializer<>(TierOfferContext.$serializer.INSTANCE, TierOfferProperties.$serializer.INSTANCE), null);
                bookingInformationDto = input.decodeNullableSerializableElement(descriptor, 1, new BookingInformationDto.$serializer<>(TierBookingProperties.Companion.serializer()), null);
                // Sets every bit from 0 to 30, so the mask constructor keeps both decoded values.
                mask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // For input holding only bookingInformation the mask is 2, so the constructor keeps
            // that value and sets offer to null.
            return new TierOrderItemResponseDto(mask, orderItemOfferDto, bookingInformationDto);
        }
    }

    // Each bit of i marks a field that was present in the decoded input.
    public TierOrderItemResponseDto(int i, OrderItemOfferDto orderItemOfferDto, BookingInformationDto bookingInformationDto) {
        super();
        // No element is required, so the required-bit mask is 0 and this check can never throw.
        if ((0 & i) != 0) {
            PluginExceptionsKt.throwMissingFieldException(i, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // With mask 3 both decoded values are kept; with mask 1 only the offer is kept and
        // bookingInformation becomes null.
        if ((i & 1) != 0) {
            this.offer = orderItemOfferDto;
        } else {
            this.offer = null;
        }
        if ((i & 2) != 0) {
            this.bookingInformation = bookingInformationDto;
        } else {
            this.bookingInformation = null;
        }
    }
}
