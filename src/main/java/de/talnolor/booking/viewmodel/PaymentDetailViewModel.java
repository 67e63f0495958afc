/*
 * ViewModel for the payment detail screen that only passes the application and booking service to
 * BaseBookingViewModel.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.booking.coroutines.BaseBookingViewModel;

import de.talnolor.booking.service.BookingService;

import org.jetbrains.annotations.NotNull;

public final class PaymentDetailViewModel extends BaseBookingViewModel {

    public PaymentDetailViewModel(@NotNull Application application, @NotNull BookingService bookingService) {
        super(application, bookingService);
        new MutableLiveData<>();
    }
}
