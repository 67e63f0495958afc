/*
 * Holds the state of an e-mobility booking screen. Selecting an offer sets a vehicle type from the
 * offer's bookeeType property. That type drives both the icon, through IconMapper, and the price
 * text. A separately entered number is validated on every change, and getOfferRequestDto copies it
 * into the single request object only when it passes. onOfferSelected must set the vehicle type
 * before it computes the price text, because getPriceText reads the type back from
 * vehicleTypeValue.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.booking.R;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.EmobilOfferRequestDto;
import de.talnolor.booking.service.EmobilRequestParameters;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.ServiceOfferDto;

import org.jetbrains.annotations.NotNull;

public final class EmobilBookingViewModel extends VehicleBookingViewModel {
    /**
     * Starts as TYPE_UNKNOWN, so the icon mapping yields the placeholder before any offer is
     * chosen.
     */
    public final MutableLiveData<VehicleType> vehicleTypeLiveData;
    public static final int DEFAULT_INDEX = 0;
    public final LiveData<VehicleType> vehicleTypeValue;
    public final LiveData<Integer> iconLiveData;
    public final MutableLiveData<String> numberInputLiveData;
    public final LiveData<Boolean> isNumberValid;
    /**
     * One instance is reused for every request, and getOfferRequestDto changes its number in
     * place.
     */
    public final EmobilOfferRequestDto offerRequestDto;

    @Override
    public boolean getAllowServiceOfferCaching() {
        return true;
    }

    @Override
    public void onOfferSelected(@NotNull ServiceOfferDto serviceOfferDto) {
        String bookeeType = getStringProperty(serviceOfferDto, "bookeeType");
        if(bookeeType != null) {
            // Dispatches on the string hash, then confirms with equals, so a different value
            // sharing a hash still ends as TYPE_UNKNOWN. A missing or unlisted bookeeType also
            // gives TYPE_UNKNOWN.
            switch (bookeeType.hashCode()) {
                case 66484:
                    if (bookeeType.equals("CAR")) {
                        vehicleTypeLiveData.setValue(VehicleType.TYPE_ECAR);
                        break;
                    }

                    vehicleTypeLiveData.setValue(VehicleType.TYPE_UNKNOWN);
                    break;
                case 2038753:
                    if (bookeeType.equals("BIKE")) {
                        vehicleTypeLiveData.setValue(VehicleType.TYPE_PEDELEC);
                    } else {
                        vehicleTypeLiveData.setValue(VehicleType.TYPE_UNKNOWN);
                    }
                    break;
                default:
                    vehicleTypeLiveData.setValue(VehicleType.TYPE_UNKNOWN);
            }
        } else {
            vehicleTypeLiveData.setValue(VehicleType.TYPE_UNKNOWN);
        }

        // Runs after the type is set: setValue updates synchronously, so getPriceText already sees
        // the new type.
        offerLiveData.setValue(serviceOfferDto.name);
        priceTextLiveData.setValue(getPriceText(serviceOfferDto));
    }

    @Override
    public @NotNull OfferRequestDto getOfferRequestDto() {
        String it;
        it = this.numberInputLiveData.getValue();
        // An invalid or empty entry leaves the previously stored number untouched, so an earlier
        // valid number can still be sent.
        if(it != null && isNumberValid(it)) {
            this.offerRequestDto.parameters.number = it;
        }

        return this.offerRequestDto;
    }

    // A valid number consists of exactly four digits
    public final boolean isNumberValid(String it) {
        // Example: "0421" passes, while "421", "04a1" and "" fail.
        return !(it == null || it.length() == 0) && TextUtils.isDigitsOnly(it) && it.length() == 4;
    }

    @Override
    public String getPriceText(@NotNull ServiceOfferDto serviceOfferDto) {
        String string;
        Application application;
        VehicleType it;
        it = this.vehicleTypeValue.getValue();
        // No type, or any type other than e-car or pedelec, yields an empty string.
        if (it != null) {
            switch (it) {
                case TYPE_ECAR:
                    application = this.getApplication();
                    string = application.getResources().getString(R.string.haf_xbook_emobil_price_car);
                    return string;
                case TYPE_PEDELEC:
                    application = this.getApplication();
                    string = application.getResources().getString(R.string.haf_xbook_emobil_price_pedelec);
                    return string;
            }
        }

        return "";
    }

    public EmobilBookingViewModel(@NotNull Application application, @NotNull BookingService service) {
        super(application, service);
        this.vehicleTypeLiveData = new MutableLiveData<>(VehicleType.TYPE_UNKNOWN);
        this.vehicleTypeValue = this.vehicleTypeLiveData;
        // The icon follows every type change: e-car and pedelec get their own drawables, and
        // everything else gets the placeholder.
        this.iconLiveData = Transformations.map(this.vehicleTypeValue, (kotlin.jvm.functions.Function1) new IconMapper()::apply);
        this.numberInputLiveData = new MutableLiveData<>("");
        // Recomputed on each input change, so the initial empty string maps to false.
        this.isNumberValid = Transformations.map(this.numberInputLiveData, (kotlin.jvm.functions.Function1) new Function() {
            @Override
            public Object apply(final Object input) {
                String number = (String) input;
                return EmobilBookingViewModel.this.isNumberValid(number);
            }
        }::apply);
        // Starts with a null number, so a request built before any valid input carries no number.
        this.offerRequestDto = new EmobilOfferRequestDto("", new EmobilRequestParameters(null, 1));
    }
}
