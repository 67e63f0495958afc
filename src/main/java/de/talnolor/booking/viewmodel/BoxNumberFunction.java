/*
 * Maps provider state to its box number, returning -1 when the state is null;
 * CarBoxAvailableCombiner treats -1 as no box because it requires a number of zero or more.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.service.CasixBookingStateProperties;

public final class BoxNumberFunction<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        int number;
        CasixBookingStateProperties casixBookingStateProperties =  (CasixBookingStateProperties) obj;;
        if(casixBookingStateProperties != null) {
            number = casixBookingStateProperties.boxNumber;
        }
        else {
            number = -1;
        }
        return number;
    }
}
