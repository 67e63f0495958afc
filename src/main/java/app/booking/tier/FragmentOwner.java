package app.booking.tier;

import androidx.fragment.app.Fragment;

import functions.Function0;
import runtime.LambdaBase;

/**
 * Supplies the wrapped fragment as the view model store owner.
 */
public final class FragmentOwner extends LambdaBase implements Function0 {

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
