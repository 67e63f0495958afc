/*
 * Wraps an order response and reads details from its first item only. It takes the booking id from
 * the booking information, and the offer name and provider from the offer item. Each getter
 * returns null when the item list is empty or the needed part is missing. The order number is read
 * once at construction. Equality and hash rest on the response alone, which also supplies that
 * number.
 */
package app.booking.coroutines;

import de.talnolor.booking.service.BookingInformationDto;
import de.talnolor.booking.service.OfferProperties;
import de.talnolor.booking.service.OfferRequestProperties;
import de.talnolor.booking.service.OrderItemOfferDto;
import de.talnolor.booking.service.OrderItemResponseDto;
import de.talnolor.booking.service.OrderResponseDto;
import app.text.TextBuilders;

public final class OrderHolder {
    public final String orderNumber;
    public final OrderResponseDto orderResponse;

    public OrderHolder(OrderResponseDto orderResponseDto) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(orderResponseDto, "orderResponseDto");
        this.orderResponse = orderResponseDto;
        this.orderNumber = this.orderResponse.orderNumber;
    }

    public final String getBookingId() {
        // Later items are never consulted. An empty list yields null rather than an exception.
        OrderItemResponseDto orderItem = kotlin.collections.CollectionsKt.firstOrNull(this.orderResponse.items);
        BookingInformationDto bookingInformation = orderItem != null ? orderItem.getBookingInformation() : null;
        return bookingInformation != null ? bookingInformation.bookingId : null;
    }

    public final String getOfferName() {
        OrderItemOfferDto offerItem = this.getOfferItem();
        return offerItem != null ? offerItem.name : null;
    }

    public final OrderItemOfferDto<? extends OfferRequestProperties, ? extends OfferProperties> getOfferItem(){
        OrderItemResponseDto orderItem = kotlin.collections.CollectionsKt.firstOrNull(this.orderResponse.items);
        return orderItem != null ? orderItem.getOfferItem() : null;
    }

    /**
     * Returns the offer item's provider field. It is null when there is no first item or no offer
     * item.
     */
    public final String getOfferCode() {
        OrderItemOfferDto offerItem = this.getOfferItem();
        return offerItem != null ? offerItem.provider : null;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OrderHolder) {
                OrderHolder other = (OrderHolder)o;
                // The orderNumber field is left out of the comparison because it comes from the
                // response.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.orderResponse, other.orderResponse)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        OrderResponseDto orderResponse = this.orderResponse;
        return orderResponse != null ? orderResponse.hashCode() : 0;
    }

    public String toString() {
        return TextBuilders.from("Order(orderResponseDto=").append(this.orderResponse).append(")").toString();
    }
}
