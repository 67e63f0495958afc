package app.booking.tier;

import androidx.fragment.app.Fragment;

import functions.Function0;

import runtime.LambdaBase;

/**
 * Supplies the given fragment as the ViewModelStoreOwner, which scopes view models to that
 * fragment.
 */
public final class FragmentOwnerProducer extends LambdaBase implements Function0 {
    public final Fragment $fragment;

    public FragmentOwnerProducer(Fragment fragment) {
        super(0);
        this.$fragment = fragment;
    }

    @Override // functions.Function0
    public Object invoke() {
        return this.$fragment;
    }
}
