/*
 * Reports whether provider state carries a displayable box text: true only when the state is
 * non-null and its boxText is non-null with at least one character. A zero-length text counts the
 * same as a missing one, and every branch assigns hasBox before the return.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.service.CasixBookingStateProperties;

public final class HasBoxFunction<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        CasixBookingStateProperties casixBookingStateProperties;

        casixBookingStateProperties = (CasixBookingStateProperties)obj;
        boolean hasBox = true;
        if (casixBookingStateProperties != null) {
            String boxText = casixBookingStateProperties.boxText;
            if (boxText != null) {
                if(boxText.length() != 0) {
                    hasBox = true;
                }
                else
                    hasBox = false;
            }
            else {
                hasBox = false;
            }
        }
        else {
            hasBox = false;
        }
        return hasBox;
    }
}
