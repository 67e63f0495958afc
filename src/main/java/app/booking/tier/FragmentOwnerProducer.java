/*
 * Function0 that always returns the fragment it was given; EmobilPinFragment uses it to make that
 * fragment the ViewModelStoreOwner.
 */
package app.booking.tier;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class FragmentOwnerProducer
extends Lambda
implements Function0 {
    public final Fragment fragment;

    public FragmentOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Fragment invoke() {
        return this.fragment;
    }
}
