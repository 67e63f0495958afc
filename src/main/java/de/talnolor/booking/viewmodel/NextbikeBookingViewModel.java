/*
 * Builds the price text and offer request for Nextbike offers. getPriceText reads the running
 * interval and running price from the offer's properties. It hands them, together with the free
 * time, to NextbikeTariffFormatter. The request object is created once and returned unchanged.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import app.booking.coroutines.NextbikeTariffFormatter;
import app.journey3.CommonUtils;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.NextbikeOfferRequestDto;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.OfferRequestParameters;
import de.talnolor.booking.service.ServiceOfferDto;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class NextbikeBookingViewModel extends VehicleBookingViewModel {
    public final NextbikeTariffFormatter nextbikeClient;
    public final NextbikeOfferRequestDto offerRequestDto;

    @Override
    public boolean getAllowServiceOfferCaching() {
        return true;
    }

    @Override
    public String getPriceText(@NotNull final ServiceOfferDto serviceOfferDto) {
        // A two-argument function object, so it can be passed to CommonUtils.letIfNonNull2. The
        // boxed invoke unwraps the Numbers and delegates to the int overload.
        final class RunningPriceFormatter extends Lambda implements Function2 {

            public final String invoke(int runningDurationMinutes, int runningPriceCents) {
                // Free time is read only when the formatter runs, and a missing or non-numeric
                // value counts as 0.
                final Integer freeTimeSec = getIntProperty(serviceOfferDto, "rentalFreeTimeInSec");
                final int freeTime;
                if(freeTimeSec != null) {
                    freeTime = freeTimeSec.intValue();
                } else {
                    freeTime = 0;
                }

                return NextbikeBookingViewModel.this.nextbikeClient.formatTariffInfo(freeTime, runningPriceCents, runningDurationMinutes);
            }

            public RunningPriceFormatter() {
                super(2);
            }

            @Override
            public Object invoke(Object interval, Object price) {
                int intervalValue = ((Number) interval) .intValue();
                int priceValue = ((Number)price).intValue();
                return this.invoke(intervalValue, priceValue);
            }
        }

        // Argument order matters: the interval goes first and the price second, matching
        // invoke(interval, price). A property that is missing or not an integer is passed on as
        // null.
        return (String) CommonUtils.letIfNonNull2(getIntProperty(serviceOfferDto, "rentalRunningIntervalInSec"), getIntProperty(serviceOfferDto, "rentalRunningPrice"), new RunningPriceFormatter());
    }

    @Override
    public @NotNull OfferRequestDto getOfferRequestDto() {
        return this.offerRequestDto;
    }

    public NextbikeBookingViewModel(@NotNull Application application, @NotNull BookingService service) {
        super(application, service);
        this.nextbikeClient = new NextbikeTariffFormatter(application);
        // A single request instance with an empty string and default parameters, returned as is by
        // getOfferRequestDto.
        this.offerRequestDto = new NextbikeOfferRequestDto("", new OfferRequestParameters());
    }
}
