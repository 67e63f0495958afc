/*
 * Tells whether an order names a station by looking only at the first item of the order response.
 * That item must be an EmobilOrderItemResponseDto, and the check then follows its offer, the offer
 * properties and the station name. The result is true only when every link in that chain is
 * non-null and the name has at least one character; later items in the order are never consulted.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.service.CasixOfferProperties;
import de.talnolor.booking.service.EmobilOrderItemResponseDto;
import de.talnolor.booking.service.OrderItemOfferDto;
import de.talnolor.booking.service.OrderItemResponseDto;
import de.talnolor.booking.service.OrderResponseDto;

import app.booking.coroutines.OrderHolder;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class HasStationFunction<I, O> implements Function {
    @Override
    public final Object apply(Object orderHolderObj) {
        OrderHolder orderHolder = (OrderHolder)orderHolderObj;
        OrderResponseDto orderResponse;
        List<OrderItemResponseDto> items;
        OrderItemResponseDto orderItemResponseDto = null;

        if (orderHolder != null && (orderResponse = orderHolder.orderResponse) != null && (items = orderResponse.items) != null) {
             orderItemResponseDto = CollectionsKt.firstOrNull(items);
        }
        Object obj = orderItemResponseDto instanceof EmobilOrderItemResponseDto ? orderItemResponseDto : null;
        EmobilOrderItemResponseDto emobilOrderItemResponseDto = (EmobilOrderItemResponseDto)obj;

        boolean hasStation = true;
        OrderItemOfferDto offer;
        CasixOfferProperties properties;
        String stationName;
        // The cast requires offerProperties to be CasixOfferProperties or null. Each assignment
        // inside the condition runs only once the earlier links are non-null, so short-circuiting
        // guards every dereference.
        if (emobilOrderItemResponseDto != null && (offer = emobilOrderItemResponseDto.offer) != null && (properties = (CasixOfferProperties)offer.offerProperties) != null && (stationName = properties.stationName) != null){
            if(stationName.length() == 0) {
                hasStation = false;
            }
            else hasStation = true;
        }
        else hasStation = false;
        return hasStation;
    }
}
