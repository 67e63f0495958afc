/*
 * Extracts booking-provider state from a usage by taking the usage's descriptor properties and
 * returning them only when they are CasixBookingStateProperties. A null usage, a null descriptor,
 * null properties or properties of any other type all yield null, so every mapping fed by this
 * result must accept null.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.service.BookingStateResponseProperties;
import de.talnolor.booking.service.CasixBookingStateProperties;
import de.talnolor.booking.service.UsageDescriptorDto;
import de.talnolor.booking.service.UsageDto;

public final class BookingStateFunction<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        CasixBookingStateProperties casixBookingStateProperties;
        BookingStateResponseProperties obVal = null;
        UsageDto usageDto = (UsageDto)obj;
        UsageDescriptorDto usageDescriptorDto = usageDto != null?usageDto.getDescriptor():null;
        if(usageDescriptorDto!=null)
            obVal = usageDescriptorDto.properties;

        if(obVal instanceof CasixBookingStateProperties)
            casixBookingStateProperties =  (CasixBookingStateProperties) obVal;
        else
            casixBookingStateProperties = null;
        return casixBookingStateProperties;
    }
}
