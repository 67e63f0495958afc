/*
 * Minimal ViewModel for the mobility overview; its constructor takes a BookingService but keeps no
 * state.
 */
package de.talnolor.booking.viewmodel;

import androidx.lifecycle.ViewModel;

import de.talnolor.booking.service.BookingService;

import org.jetbrains.annotations.NotNull;

public final class MobilityOverviewViewModel extends ViewModel {

    public MobilityOverviewViewModel(@NotNull BookingService service) {
        super();
    }
}
