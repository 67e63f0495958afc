/*
 * Listener given to each return-place radio button; when its button becomes checked, it stores
 * that button's pair as the selected return place. The int argument is not kept.
 */
package app.booking.tier;

import android.widget.CompoundButton;

import kotlin.Pair;

public final class ReturnPlaceCheckedListener
implements CompoundButton.OnCheckedChangeListener {
    public final EmobilEndRideFragment fragment;
    public final Pair returnPlace;

    public ReturnPlaceCheckedListener(EmobilEndRideFragment emobilEndRideFragment, int n, Pair bookingLocations) {
        this.fragment = emobilEndRideFragment;
        this.returnPlace = bookingLocations;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        // Unchecking is ignored; the RadioGroup then reports the newly checked button with true.
        if (bl) {
            this.fragment.getBookingDetailsViewModel().selectedReturnPlace.setValue(this.returnPlace);
        }
    }
}
