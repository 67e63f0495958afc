/*
 * Picks the drawable for a vehicle type by ordinal: 1 gives the bike icon, 2 gives the car icon,
 * and any other ordinal gives the placeholder.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.R;

public final class VehicleIconFunction<I, O> implements Function {
    @Override
    public final Object apply(Object o) {
        // ordinal 1 is a pedelec, ordinal 2 an e-car
        int ordinal = ((VehicleType)o).ordinal();
        return ordinal != 1 ? ordinal != 2 ? R.drawable.haf_ic_placeholder : R.drawable.haf_ic_emobil_car
                : R.drawable.haf_ic_emobil_bike;
    }
}
