/*
 * Positive-button handler of the end-ride dialog: it asks the view model to end the ride and then
 * clears all views of the navigator, ignoring which button index was passed.
 */
package app.booking.tier;

import android.content.DialogInterface;

import de.talnolor.app.screennavigation.ScreenNavigation;

public final class EndRideDialogClickListener
implements DialogInterface.OnClickListener {
    public final EmobilEndRideFragment fragment;

    public EndRideDialogClickListener(EmobilEndRideFragment emobilEndRideFragment) {
        this.fragment = emobilEndRideFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.fragment.getBookingDetailsViewModel().endRide();
        ((ScreenNavigation)this.fragment.getViewNavigator()).clearViews();
    }
}
