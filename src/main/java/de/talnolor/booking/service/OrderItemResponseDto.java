/*
 * Abstract base for an order item response that exposes booking information and the offered item
 * through two abstract getters. Its serialization is delegated to OrderItemResponseSerializer,
 * which Companion.serializer returns.
 */
package de.talnolor.booking.service;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

import booking.serializers.OrderItemResponseSerializer;

@Serializable(with = OrderItemResponseSerializer.class)
public abstract class OrderItemResponseDto {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<OrderItemResponseDto> serializer() {
            // Hands out the custom serializer named in the @Serializable annotation, not a
            // per-class $serializer.
            return OrderItemResponseSerializer.INSTANCE;
        }
    }

    public abstract BookingInformationDto<? extends BookResponseProperties> getBookingInformation();

    public abstract OrderItemOfferDto<? extends OfferRequestProperties, ? extends OfferProperties> getOfferItem();
}
