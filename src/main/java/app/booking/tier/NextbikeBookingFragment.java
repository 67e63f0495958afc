/*
 * Starts a bike booking and, when the flow moves on, replaces the screens with the unlock screen.
 * The view model comes from ViewModelLazy, scoped to this fragment's own ViewModelStore through
 * two small producer functions. Its factory is built from the activity's application and the
 * booking service only when the value is first read, so getViewModel needs an attached fragment.
 * The constructor passes the layout to the superclass, and getHintResId supplies the unlock hint
 * string.
 */
package app.booking.tier;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.booking.coroutines.BookingViewModelFactory;
import androidx.lifecycle.ViewModelLazy;

import de.talnolor.android.R;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.viewmodel.NextbikeBookingViewModel;
import de.talnolor.booking.viewmodel.VehicleBookingViewModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class NextbikeBookingFragment extends VehicleBookingFragment {
    /**
     * ViewModelLazy asks the store producer and the factory producer only on the first getValue,
     * then returns the cached model.
     */
    public final Lazy viewModel = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(NextbikeBookingViewModel.class),
            new ViewModelStoreProducer(new FragmentOwnerProvider(this)),
            new Function0<BookingViewModelFactory>() {
                @Override
                public BookingViewModelFactory invoke() {
                    return new BookingViewModelFactory(requireActivity().getApplication(), getBookingService());
                }
            });

    public NextbikeBookingFragment() {
        super(R.layout.haf_screen_nextbike_booking);
    }

    @Override
    public VehicleBookingViewModel getViewModel() {
        return (NextbikeBookingViewModel) viewModel.getValue();
    }

    /**
     * clearViews runs before showViewAt, so the unlock screen opens on an emptied navigator rather
     * than on top of this one.
     */
    @Override
    public void showNextScreen() {
        ((ScreenNavigation) getViewNavigator()).clearViews();
        ((ScreenNavigation) getViewNavigator()).showViewAt(new NextbikeUnlockFragment(), 7);
    }

    @Override
    public int getHintResId() {
        return de.talnolor.common.R.string.haf_xbook_nextbike_unlock;
    }

    /**
     * Calls the owner producer on each invoke and returns that owner's ViewModelStore. The cast
     * requires the producer to return a ViewModelStoreOwner, which a Fragment is.
     */
    private static final class ViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        private final Function0 ownerProducer;

        ViewModelStoreProducer(Function0 ownerProducer) {
            super(0);
            this.ownerProducer = ownerProducer;
        }

        @Override
        public ViewModelStore invoke() {
            return ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        }
    }

    /**
     * Always returns the fragment it was built with, so the model is stored in this fragment's own
     * store.
     */
    private static final class FragmentOwnerProvider extends Lambda<Fragment> implements Function0<Fragment> {
        private final Fragment fragment;

        FragmentOwnerProvider(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Fragment invoke() {
            return this.fragment;
        }
    }
}
