/*
 * Maps a VehicleType to a drawable resource id. E-car and pedelec get their own icons, while null
 * or any other type falls back to the placeholder. A non-null input must be a VehicleType, because
 * it is cast directly.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.R;

public final class IconMapper<I, O> implements Function {

    @Override
    public final Object apply(final Object input) {
        int icon;
        if (input != null) {
            switch ((VehicleType) input) {
                case TYPE_ECAR:
                    icon = R.drawable.haf_ic_emobil_car;
                    break;
                case TYPE_PEDELEC:
                    icon = R.drawable.haf_ic_emobil_bike;
                    break;
                default:
                    icon = R.drawable.haf_ic_placeholder;
            }
        } else {
            icon = R.drawable.haf_ic_placeholder;
        }

        return icon;
    }
}
