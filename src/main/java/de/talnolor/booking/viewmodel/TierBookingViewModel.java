/*
 * Builds the tariff text and offer request for Tier offers. getPriceText collects the currency,
 * start price and per-minute price from the offer's properties. It formats both prices in that
 * currency into one localized string. The request object is created once and returned unchanged.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import app.journey3.CommonUtils;
import app.journey3.HciUtils;

import de.talnolor.booking.R;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.OfferRequestParameters;
import de.talnolor.booking.service.ServiceOfferDto;
import de.talnolor.booking.service.TierOfferRequestDto;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class TierBookingViewModel extends VehicleBookingViewModel {
    public final TierOfferRequestDto offerRequestDto;

    @Override
    public boolean getAllowServiceOfferCaching() {
        return true;
    }

    @Override
    public String getPriceText(@NotNull final ServiceOfferDto serviceOfferDto) {
        // A three-argument function object for CommonUtils.letIfNonNull3. The boxed invoke casts
        // its arguments in the same order as the properties passed below.
        final class TariffInfoFormatter extends Lambda implements Function3 {

            public final String invoke(String currencyCode, int startPriceCents, int pricePerMinuteCents) {
                // Both amounts are formatted with the same currency code and options. They are
                // then inserted into haf_xbook_tier_tariff_info in order: start price first,
                // per-minute price second.
                return TierBookingViewModel.this.getAppContext().getString(R.string.haf_xbook_tier_tariff_info, new Object[]{HciUtils.formatCurrency(TierBookingViewModel.this.getAppContext(), startPriceCents, currencyCode, null, 4), HciUtils.formatCurrency(TierBookingViewModel.this.getAppContext(), pricePerMinuteCents, currencyCode, null, 4)});
            }

            public TariffInfoFormatter() {
                super(3);
            }

            @Override
            public Object invoke(Object currency, Object startPrice, Object pricePerMinute) {
                String currencyValue = (String) currency;
                int startPriceValue = ((Number)startPrice).intValue();
                int pricePerMinuteValue = ((Number)pricePerMinute).intValue();
                return this.invoke(currencyValue, startPriceValue, pricePerMinuteValue);
            }
        }
        // A property that is missing or not an integer is passed on as null.
        return (String) CommonUtils.letIfNonNull3(getStringProperty(serviceOfferDto, "currency"), getIntProperty(serviceOfferDto, "rentalStartPrice"), getIntProperty(serviceOfferDto, "rentalRunningPricePerMinute"), new TariffInfoFormatter());
    }

    @Override
    public @NotNull OfferRequestDto getOfferRequestDto() {
        return this.offerRequestDto;
    }

    public TierBookingViewModel(@NotNull Application application, @NotNull BookingService service) {
        super(application, service);
        this.offerRequestDto = new TierOfferRequestDto("", new OfferRequestParameters());
    }
}
