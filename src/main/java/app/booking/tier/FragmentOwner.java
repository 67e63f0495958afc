/*
 * Function that always returns the fragment it was built with. TierBookingFragment uses it as the
 * owner whose view model store holds its view model.
 */
package app.booking.tier;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentOwner extends Lambda implements Function0 {

    public final Fragment fragment;

    @Override
    public Object invoke() {
        return fragment;
    }

    public FragmentOwner(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
