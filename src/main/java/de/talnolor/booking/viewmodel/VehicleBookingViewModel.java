/*
 * Base for vehicle booking screens. Subclasses supply getPriceText and the offer request. This
 * class publishes the selected offer's name and price text and provides string and integer
 * property lookups on an offer. onOfferSelected sets the name first and then the price text
 * computed by the subclass.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.ServiceOfferDto;
import de.talnolor.booking.service.ServiceOfferPropertyDto;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class VehicleBookingViewModel extends BookingViewModel {
    public final MutableLiveData<String> offerLiveData;
    public final MutableLiveData<String> priceTextLiveData;

    public abstract String getPriceText(ServiceOfferDto dto);

    public void onOfferSelected(@NotNull ServiceOfferDto serviceOfferDto) {
        this.offerLiveData.setValue(serviceOfferDto.name);
        this.priceTextLiveData.setValue(this.getPriceText(serviceOfferDto));
    }

    // Value of the offer property with the given key, or null if there is none
    public final String getStringProperty(@NotNull final ServiceOfferDto dto, String key) {
        // Linear search in which the first property whose key equals the given key wins, so later
        // duplicates are ignored. A null property list or no match returns null.
        final Iterable properties = dto.properties;
        String str = null;
        if (properties != null) {
            Iterator iter = properties.iterator();

            Object element;
            while(true) {
                if (!iter.hasNext()) {
                    element = null;
                    break;
                }

                element = iter.next();
                // Null-tolerant comparison, so a null key matches a property whose key is null.
                if (Intrinsics.areEqual(((ServiceOfferPropertyDto)element).key, key)) {
                    break;
                }
            }

            final ServiceOfferPropertyDto property = (ServiceOfferPropertyDto)element;
            if (property != null) {
                str = property.value;
            }
        }

        return str;
    }

    // Property parsed as an integer; null if missing or not a number
    public final Integer getIntProperty(@NotNull ServiceOfferDto offerDto, String key) {
        Integer result;
        parse: {
            try {
                final String it = this.getStringProperty(offerDto, key);
                if (it != null) {
                    // Example: "120" gives 120, while "12.5", "abc" or a value beyond the int
                    // range throw NumberFormatException and give null.
                    result = Integer.parseInt(it);
                    break parse;
                }
            } catch (NumberFormatException e) {
                return null;
            }

            // Reached only when the property is missing.
            result = null;
        }

        return result;
    }


    public VehicleBookingViewModel(@NotNull Application application, @NotNull BookingService service) {
        super(application, service);
        this.offerLiveData = new MutableLiveData<String>();
        this.priceTextLiveData = new MutableLiveData<String>();
    }


}
