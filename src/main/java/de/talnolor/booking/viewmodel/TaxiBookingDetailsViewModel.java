/*
 * Exposes taxi booking details. The booking id from the inherited usage LiveData is formatted into
 * a localized booking-number string. The result of a cancel operation is posted to
 * cancelEventLiveData as an event. isSupported reports false for this booking type.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.booking.coroutines.OperationResult;
import app.config.WidgetScheduler;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;

import de.talnolor.booking.R;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.UsageDto;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TaxiBookingDetailsViewModel extends BookingDetailsViewModel {

    public final MutableLiveData<ScopedValue<Boolean>> cancelEventLiveData;
    public final LiveData<String> bookingNumberLiveData;

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void onOperationFinished(@NotNull OperationResult result) {
        // Other operation results are ignored here. For CANCEL, the success flag goes to
        // cancelEventLiveData through LiveDataObserving.postEvent.
        if (Intrinsics.areEqual(result.operation, "CANCEL")) {
            LiveDataObserving.postEvent(cancelEventLiveData, result.success);
        }

    }

    public TaxiBookingDetailsViewModel(@NotNull Application application, @NotNull BookingService service) {
        super(application, service);
        // Assigned before the mapping is set up, and the mapping reads this field each time usage
        // changes.
        bookingNumberFormatter = new WidgetScheduler(application, 1);
        cancelEventLiveData = new MutableLiveData<>();
        // A null usage, or one without a booking id, yields an empty string rather than null.
        // Example: the id ABC123 is passed as the single format argument of
        // haf_xbook_booking_number.
        this.bookingNumberLiveData = Transformations.map(this.usage, (kotlin.jvm.functions.Function1) new Function() {

            @Override
            public Object apply(Object usage) {
                final UsageDto usageDto = (UsageDto) usage;
                final WidgetScheduler scheduler = TaxiBookingDetailsViewModel.this.bookingNumberFormatter;
                String it;
                if (usageDto != null) {
                    it = usageDto.getBookingId();
                } else {
                    it = null;
                }

                final String value;
                if (it != null) {
                    final Context context = scheduler.context;
                    final Object[] args = new Object[]{it};
                    value = context.getString(R.string.haf_xbook_booking_number, args);
                } else {
                    value = null;
                }

                String bookingNumber = value;

                if (value == null) {
                    bookingNumber = "";
                }

                return bookingNumber;
            }
        }::apply);
    }

    public final WidgetScheduler bookingNumberFormatter;
}
