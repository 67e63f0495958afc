/*
 * Each detail text is its own LiveData mapped from the single order LiveData, so all of them are
 * recomputed from the same holder whenever the order changes, and messageHeader is chained on
 * messageText instead of the order. Booking time, provider name and message come from the booking
 * information of the order response's first item. Start and target come from the offer's request
 * properties, and the feature list from the offer's parameters.
 */
package app.booking.coroutines;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import booking.FormatterBase;
import booking.serializers.ProviderContactSource;
import booking.serializers.TripLocations;
import de.talnolor.booking.service.BookingInformationDto;
import de.talnolor.booking.service.Feature;
import de.talnolor.booking.service.OrderItemOfferDto;
import de.talnolor.booking.service.OrderItemOfferParameterDto;
import de.talnolor.booking.service.OrderItemResponseDto;

/**
 * Texts of a taxi booking's details, taken from its order: pick-up time, the provider's name, start
 * and target, the features ordered and the provider's message. A text is null when the order does
 * not carry it.
 */
public class TaxiTariffFormatter extends FormatterBase {
    public final LiveData<String> startTime;
    public final LiveData<String> hqAddress;
    public final LiveData<String> startText;
    public final LiveData<String> targetText;
    public final LiveData<String> optionsText;
    public final LiveData<String> messageText;
    /**
     * True while there is a message to show under its header.
     */
    public final LiveData<Boolean> messageHeader;

    public TaxiTariffFormatter(Context context, LiveData<OrderHolder> order) {
        super(context);
        startTime = Transformations.map(order, it -> {
            BookingInformationDto<?> booking = bookingOf(it);
            // Null when the order has no first item or that item carries no booking information.
            return booking != null ? formatDateTime(booking.bookingTime) : null;
        });
        hqAddress = Transformations.map(order, it -> {
            BookingInformationDto<?> booking = bookingOf(it);
            // The provider name is given only when the booking's properties implement
            // ProviderContactSource and a contact is set; otherwise the text is null.
            return booking != null && booking.properties instanceof ProviderContactSource
                    && ((ProviderContactSource) booking.properties).getProviderContact() != null
                    ? ((ProviderContactSource) booking.properties).getProviderContact().name : null;
        });
        startText = Transformations.map(order, it -> {
            TripLocations trip = tripOf(it);
            return trip != null ? trip.getOriginName() : null;
        });
        targetText = Transformations.map(order, it -> {
            TripLocations trip = tripOf(it);
            return trip != null ? trip.getDestinationName() : null;
        });
        optionsText = Transformations.map(order, this::formatFeatures);
        messageText = Transformations.map(order, it -> {
            BookingInformationDto<?> booking = bookingOf(it);
            return booking != null ? booking.description : null;
        });
        // Following messageText keeps the header in step with the shown text; a null or empty
        // message gives false.
        messageHeader = Transformations.map(messageText, it -> !TextUtils.isEmpty(it));
    }

    /**
     * The labels of the features among the offer's parameters (a parameter keyed by a feature
     * name), joined by ", "; null when none was ordered.
     */
    public final String formatFeatures(OrderHolder order) {
        OrderItemOfferDto<?, ?> offer = order != null ? order.getOfferItem() : null;
        if (offer == null || offer.parameters == null) {
            return null;
        }
        // A fresh mapper is built on each call, scoped to this formatter.
        TaxiFeatureLabelMapper mapper = new TaxiFeatureLabelMapper(new TaxiTariffScope(this));
        List<String> labels = new ArrayList<>();
        for (OrderItemOfferParameterDto parameter : offer.parameters) {
            for (Feature feature : Feature.values()) {
                // A parameter's key must equal a Feature constant name exactly, and any other key
                // is skipped. Each matching parameter adds one label, so keys A and B that are
                // both feature names give "labelA, labelB", and a repeated key repeats its label.
                if (feature.name().equals(parameter.key)) {
                    labels.add((String) mapper.invoke(feature));
                }
            }
        }
        // Null rather than an empty string when no feature matched.
        return labels.isEmpty() ? null : TextUtils.join(", ", labels);
    }

    private static BookingInformationDto<?> bookingOf(OrderHolder order) {
        // Only the first response item is read. A null or empty items list gives null, but
        // orderResponse itself is dereferenced unchecked, so any non-null holder must carry a
        // response.
        OrderItemResponseDto item = order != null && order.orderResponse.items != null && !order.orderResponse.items.isEmpty()
                ? order.orderResponse.items.get(0) : null;
        return item != null ? item.getBookingInformation() : null;
    }

    private static TripLocations tripOf(OrderHolder order) {
        OrderItemOfferDto<?, ?> offer = order != null ? order.getOfferItem() : null;
        // instanceof is also false for null request properties, which gives null.
        return offer != null && offer.requestProperties instanceof TripLocations ? (TripLocations) offer.requestProperties : null;
    }
}
