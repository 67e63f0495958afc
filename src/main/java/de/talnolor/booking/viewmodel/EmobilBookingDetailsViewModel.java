/*
 * Derives the display values for an e-mobility booking from the order and usage live data
 * inherited from BookingDetailsViewModel. The order yields the vehicle type, the texts built on it
 * and the station values. The usage is reduced to provider state, which feeds the box values and
 * the return places. Combiners join these with inherited flags such as canStartUsage and
 * showErrorState. A PriceFormatter in resourceContext supplies the context for localized strings.
 * endRide sends END_USAGE with the selected return place if there is one, and onOperationFinished
 * turns the outcome of that operation on a pedelec into a message.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import booking.FormatterBase;
import app.booking.coroutines.OperationResult;
import app.booking.coroutines.OrderHolder;
import app.booking.coroutines.PhoneLinkSpan;
import app.booking.coroutines.PriceFormatter;

import de.talnolor.booking.R;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.BookingStateResponseProperties;
import de.talnolor.booking.service.CasixBookingStateProperties;
import de.talnolor.booking.service.CasixOfferProperties;
import de.talnolor.booking.service.EmobilOrderItemResponseDto;
import de.talnolor.booking.service.GenericOperationDto;
import de.talnolor.booking.service.OrderItemOfferDto;
import de.talnolor.booking.service.OrderItemResponseDto;
import de.talnolor.booking.service.OrderResponseDto;
import de.talnolor.booking.service.ReturnPlaceOperationParameters;
import de.talnolor.booking.service.UsageDescriptorDto;
import de.talnolor.booking.service.UsageDto;

import kotlin.text.StringsKt;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.databinding.LiveDataCombiner;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;

/**
 * View model that populates the UI with data for emobil bookings, i.e. pedelec or e-car rentals.
 */
public final class EmobilBookingDetailsViewModel extends BookingDetailsViewModel {

    /**
     * Field initializers run after the superclass constructor, so usage and order already exist
     * here. Declaration order matters, because later fields such as boxText, hasBox and
     * returnPlaces map this one.
     */
    final private LiveData<CasixBookingStateProperties> providerState = Transformations.map(usage, (kotlin.jvm.functions.Function1) new BookingStateFunction()::apply);

    /**
     * The mappings read this when they run, not when they are declared; the constructor assigns it
     * only after all field initializers have run.
     */
    public PriceFormatter resourceContext;

    /**
     * Recomputed from the order; resolveVehicleType never returns null and falls back to
     * TYPE_UNKNOWN.
     */
    final public LiveData<VehicleType> vehicleType = Transformations.map(order, new Function<OrderHolder, VehicleType>() {
        @Override
        public final VehicleType apply(OrderHolder orderHolder) {
            return EmobilBookingDetailsViewModel.this.resolveVehicleType(orderHolder);
        }
    }::apply);

    final public LiveData<Integer> vehicleIcon = Transformations.map(vehicleType, (kotlin.jvm.functions.Function1) new VehicleIconFunction()::apply);

    /**
     * Formats the offer name into the bike text for ordinal 1 and the car text for ordinal 2. The
     * offer name is null when the order is null.
     */
    final public LiveData<String> vehicleDescription = Transformations.map(order, new Function<OrderHolder, String>() {
        @Override
        public final String apply(OrderHolder orderHolder) {
            FormatterBase formatter = EmobilBookingDetailsViewModel.this.resourceContext;
            VehicleType currentType = EmobilBookingDetailsViewModel.this.resolveVehicleType(orderHolder);
            String offerName = orderHolder != null? orderHolder.getOfferName() : null;

            Objects.requireNonNull(formatter);
            String str;

            int ordinal = currentType.ordinal();;

            // An unknown type falls back to an empty string.
            if (ordinal != 1) {
                if (ordinal != 2) {
                    str = "";
                }
                else {
                    String string = formatter.context.getString(R.string.haf_xbook_emobil_car, offerName);
                    Intrinsics.checkNotNullExpressionValue(string, "context.getString(\n     …vehicleCode\n            )");
                    str = string;
                }
            }
            else {
                String string2 = formatter.context.getString(R.string.haf_xbook_emobil_bike, offerName);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(\n     …vehicleCode\n            )");
                str = string2;
            }


            return str;
        }
    }::apply);

    /**
     * Formats the station name of the first order item into the station text. When any link of the
     * chain is missing, null is passed as the format argument rather than the text being skipped;
     * hasStation reports the same chain as a flag.
     */
    final public LiveData<String> stationName = Transformations.map(order, new Function<OrderHolder, String>() {
        @Override
        public final String apply(OrderHolder orderHolder) {
            FormatterBase formatter = EmobilBookingDetailsViewModel.this.resourceContext;
            OrderResponseDto orderResponse;
            List<OrderItemResponseDto> items;
            OrderItemResponseDto orderItemResponseDto = null;
            String str = null;

            if (orderHolder != null && (orderResponse = orderHolder.orderResponse) != null && (items = orderResponse.items) != null) {
                orderItemResponseDto = CollectionsKt.firstOrNull(items);
            }
            Object obj = orderItemResponseDto instanceof EmobilOrderItemResponseDto ? orderItemResponseDto : null;
            EmobilOrderItemResponseDto emobilOrderItemResponseDto = (EmobilOrderItemResponseDto)obj;

            if (emobilOrderItemResponseDto != null) {
                OrderItemOfferDto orderItemOfferDto = emobilOrderItemResponseDto.offer;
                if (orderItemOfferDto != null) {
                    CasixOfferProperties casixOfferProperties = (CasixOfferProperties) orderItemOfferDto.offerProperties;

                    if (casixOfferProperties != null) {
                        str = casixOfferProperties.stationName;
                    }
                }
            }
            String string = formatter.context.getString(R.string.haf_xbook_emobil_station, str);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…_emobil_station, station)");
            return string;
        }
    }::apply);

    final public LiveData<Boolean> hasStation = Transformations.map(order, (kotlin.jvm.functions.Function1) new HasStationFunction()::apply);

    /**
     * Produces a formatted box text for every provider state, including null, where null becomes
     * the format argument; hasBox tells whether a real box text exists.
     */
    final public LiveData<String> boxText = Transformations.map(providerState, new Function<CasixBookingStateProperties, String>() {
        @Override
        public final String apply(CasixBookingStateProperties casixBookingStateProperties) {
            FormatterBase formatter = EmobilBookingDetailsViewModel.this.resourceContext;
            String str = casixBookingStateProperties != null ? casixBookingStateProperties.boxText : null;
            String string = formatter.context.getString(R.string.haf_xbook_emobil_box, str);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…af_xbook_emobil_box, box)");
            return string;
        }
    }::apply);

    final public LiveData<Boolean> hasBox = Transformations.map(providerState, (kotlin.jvm.functions.Function1) new HasBoxFunction()::apply);

    /**
     * Yields -1 when there is no provider state, which makes isCarBoxAvailable false.
     */
    final public LiveData<Integer> boxNumber = Transformations.map(providerState, (kotlin.jvm.functions.Function1) new BoxNumberFunction()::apply);

    /**
     * True only for an e-car whose box number is zero or more, for example box 0 on TYPE_ECAR.
     */
    final public LiveData<Boolean> isCarBoxAvailable = LiveDataCombiner.combine(boxNumber, vehicleType, CarBoxAvailableCombiner.INSTANCE);

    /**
     * Only an e-car can be opened through this flag, and only while canStartUsage is TRUE.
     */
    final public LiveData<Boolean> canOpenCar = LiveDataCombiner.combine(canStartUsage, vehicleType, CarOpenableCombiner.INSTANCE);

    /**
     * Requires canStartUsage to be TRUE and showErrorState to be exactly FALSE, so a null error
     * state keeps this flag false.
     */
    final public LiveData<Boolean> canEndRide = LiveDataCombiner.combine(canStartUsage, showErrorState, EndRideAllowedCombiner.INSTANCE);

    /**
     * Label by ordinal: 1 gives the open-box text, 2 gives the open text, and any other ordinal
     * gives null.
     */
    final public LiveData<String> openButtonText = Transformations.map(vehicleType, new Function<VehicleType, String>() {
        @Override
        public final String apply(VehicleType vehicleType) {
            FormatterBase formatter = EmobilBookingDetailsViewModel.this.resourceContext;
            Objects.requireNonNull(formatter);
            // ordinal 1 is a pedelec, ordinal 2 an e-car
            int ordinal = vehicleType.ordinal();
            return ordinal != 1
                    ? ordinal != 2 ? null : formatter.context.getString(R.string.haf_xbook_emobil_open)
                    : formatter.context.getString(R.string.haf_xbook_emobil_open_box);
        }
    }::apply);

    final public LiveData<ScopedValue<Boolean>> endRideInProgress = new MutableLiveData<>();

    /**
     * Writable source of errorMessage, which exposes the same instance as read-only LiveData;
     * onOperationFinished writes to it through LiveDataObserving.update.
     */
    final public MutableLiveData<ScopedValue<CharSequence>> mutableErrorMessage = new MutableLiveData<>();

    final public LiveData<ScopedValue<CharSequence>> errorMessage = mutableErrorMessage;

    /**
     * A list of (id, name) pairs from the provider state, or null when the state or its list is
     * missing.
     */
    final public LiveData<List<Pair<String, String>>> returnPlaces = Transformations.map(providerState, (kotlin.jvm.functions.Function1) new ReturnPlacesFunction()::apply);

    /**
     * Public and mutable so that it can be set from outside; endRide reads only its first element,
     * the return place id.
     */
    final public MutableLiveData<Pair<String, String>> selectedReturnPlace = new MutableLiveData<>();


    /**
     * Hands the superclass the same PriceFormatter that the mappings above use.
     */
    @Override
    public FormatterBase getUsageFormatter() {
        return this.resourceContext;

    }

    public EmobilBookingDetailsViewModel(Application application, BookingService service) {
        super(application, service);

        // These checks run after super, so the superclass constructor receives a null argument
        // before it is rejected here.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(service, "service");


        this.resourceContext = new PriceFormatter(application);
    }


    /**
     * Chooses the price title by the ordinal of the resolved type: 1 gives the pedelec title, 2
     * gives the car title, and any other ordinal gives an empty string.
     */
    @Override
    public String getOrderTitle(OrderHolder orderHolder) {
        int ordinal = this.resolveVehicleType(orderHolder).ordinal();
        String string;

        if (ordinal != 1) {
            if (ordinal != 2) {
                string = "";
            } else {
                FormatterBase formatter = this.resourceContext;
                int resId = R.string.haf_xbook_emobil_price_car;
                string = formatter.context.getString(resId);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
            }
        } else {
            FormatterBase formatter = this.resourceContext;
            int resId = R.string.haf_xbook_emobil_price_pedelec;
            string = formatter.context.getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
        }

        return string;
    }


    /**
     * Builds a message only for END_USAGE on a pedelec. Success gives a text with the offer name
     * and pedelec label. Failure gives a text only when the exception's cause is a
     * BookingException carrying the specific errorDetail and errorTitle codes tested below. Every
     * other outcome, including operations on an e-car, leaves the message null, and that null is
     * still passed to LiveDataObserving.update.
     */
    @Override
    public void onOperationFinished(OperationResult operationResult) {
        MutableLiveData<ScopedValue<CharSequence>> evt = mutableErrorMessage;
        PriceFormatter formatter = this.resourceContext;
        // The current values are read once here. vehicleType holds a value only after its mapping
        // has run, and while it is null the pedelec check fails.
        VehicleType type = this.vehicleType.getValue();
        OrderHolder orderHolder = this.order.getValue();
        CharSequence object = null;
        String offerName = orderHolder != null?orderHolder.getOfferName():null;
        UsageDto usageDto = this.usage.getValue();
        // Repeats the extraction done by BookingStateFunction inline to read the pedelec label
        // from the current usage.
        UsageDescriptorDto usageDescriptorDto = usageDto != null?usageDto.getDescriptor():null;
        BookingStateResponseProperties obVal = null;
        if(usageDescriptorDto!=null)
            obVal = usageDescriptorDto.properties;
        CasixBookingStateProperties casixBookingStateProperties =null;
        if(obVal instanceof  CasixBookingStateProperties)
            casixBookingStateProperties = (CasixBookingStateProperties) obVal;
        String pedelecLabel = casixBookingStateProperties != null?casixBookingStateProperties.pedelecLabel:null;
        String providerContactName = this.providerContactName.getValue();
        Objects.requireNonNull(formatter);


        if (VehicleType.TYPE_PEDELEC == type && Intrinsics.areEqual(operationResult.operation, "END_USAGE")) {
            if (operationResult.success)
                object = formatter.context.getResources().getString(R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_successful, offerName, pedelecLabel);
            else {
                BookingService.BookingException bookingException = null;
                if (operationResult.exception != null) {
                    // Only the cause is inspected, so a BookingException that is itself the
                    // exception does not match.
                    Object ob = operationResult.exception.getCause();
                    if (ob instanceof BookingService.BookingException) {
                        bookingException = (BookingService.BookingException) ob;
                    }
                    BookingService.BookingException bookingException1 = bookingException;

                    if (bookingException1 != null && !operationResult.success && Intrinsics.areEqual(bookingException1.errorDetail, "FAILED_TO_CALL_XBOOK") && Intrinsics.areEqual(bookingException1.errorTitle, "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE")) {
                        // The message sits in a shared ref, so PhoneLinkSpan, which is built
                        // before the final value is assigned, receives the holder rather than a
                        // fixed string.
                        Ref.ObjectRef objectRef = new Ref.ObjectRef();


                        String str = formatter.context.getResources().getString(R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed);
                        Intrinsics.checkNotNullExpressionValue(str, "context.resources.getStr…_pedelec_failed\n        )");
                        objectRef.element  = str;

                        // Without a contact name, the plain failure text is used. With one, the
                        // name is formatted into the text, and its first occurrence becomes a
                        // phone link span over exactly its length; for example, a 12-character
                        // name found at index 30 spans 30 to 42.
                        if (providerContactName != null) {
                            SpannableString spannableString = new SpannableString(formatter.context.getResources().getString(R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed, providerContactName));
                            int index = StringsKt.indexOf(spannableString, providerContactName, 0, false);
                            spannableString.setSpan(new PhoneLinkSpan(providerContactName, formatter, objectRef, providerContactName), index, providerContactName.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                            objectRef.element = spannableString;

                        }

                        object = (CharSequence) objectRef.element;

                    }
                }
            }
        }
        LiveDataObserving.update(evt, object);
    }

    /**
     * Sends END_USAGE with the id of the selected return place; without a selection, the operation
     * is built with null parameters.
     */
    public final void endRide() {
        Pair<String, String> returnPlace = this.selectedReturnPlace.getValue();
        String returnPlaceId = returnPlace != null ? returnPlace.getFirst() : null;
        this.executeOperation(returnPlaceId != null ?
                new GenericOperationDto("END_USAGE", new ReturnPlaceOperationParameters(returnPlaceId)) : new GenericOperationDto("END_USAGE", null, 2));
    }

    /**
     * Resolves the vehicle from the vehicle code on the first order item's offer. Exactly "CAR"
     * gives TYPE_ECAR, exactly "BIKE" gives TYPE_PEDELEC, and anything else, including a missing
     * link anywhere in the chain, gives TYPE_UNKNOWN; matching is case-sensitive.
     */
    public final VehicleType resolveVehicleType(OrderHolder orderHolder) {

        OrderResponseDto orderResponse;
        List<OrderItemResponseDto> items;
        OrderItemResponseDto orderItemResponseDto = null;
        String vehicleCode = null;

        if (orderHolder != null && (orderResponse = orderHolder.orderResponse) != null && (items = orderResponse.items) != null) {
            orderItemResponseDto = CollectionsKt.firstOrNull(items);
        }

        Object obj = orderItemResponseDto instanceof EmobilOrderItemResponseDto ? orderItemResponseDto : null;
        EmobilOrderItemResponseDto emobilOrderItemResponseDto = (EmobilOrderItemResponseDto)obj;

        if (emobilOrderItemResponseDto != null) {
            OrderItemOfferDto orderItemOfferDto = emobilOrderItemResponseDto.offer;
            if (orderItemOfferDto != null) {
                // The cast requires offerProperties to be CasixOfferProperties or null.
                CasixOfferProperties casixOfferProperties = (CasixOfferProperties) orderItemOfferDto.offerProperties;

                if (casixOfferProperties != null) {
                    vehicleCode = casixOfferProperties.vehicleCode;
                }
            }
        }

        if (vehicleCode != null) {
            // The hash comparison only narrows the candidate and equals decides, so a different
            // string with a colliding hash still falls through to TYPE_UNKNOWN.
            int hashCode = vehicleCode.hashCode();
            if (hashCode != 66484) {
                if (hashCode == 2038753 && vehicleCode.equals("BIKE"))
                    return VehicleType.TYPE_PEDELEC;
            } else if (vehicleCode.equals("CAR")) {
                return VehicleType.TYPE_ECAR;
            }
        }
        return VehicleType.TYPE_UNKNOWN;

    }
}
