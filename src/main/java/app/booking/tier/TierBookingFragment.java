/*
 * Tier vehicle booking screen built on VehicleBookingFragment. It supplies the layout, a
 * fragment-scoped TierBookingViewModel built through BookingViewModelFactory, the flash-lights
 * button and the hint string for the offer. When an order number arrives, the base class calls
 * showNextScreen, which returns to the root and opens the booking details.
 */
package app.booking.tier;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.booking.coroutines.BookingViewModelFactory;
import de.talnolor.android.R;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.TierBookingViewModel;
import androidx.lifecycle.ViewModelLazy;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class TierBookingFragment extends VehicleBookingFragment<TierBookingViewModel> {
    /**
     * Lazy holder read by getViewModel and by the flash button; the first read creates the model
     * or fetches it from the store.
     */
    public final Lazy viewModel;

    public TierBookingFragment() {
        super(R.layout.haf_screen_tier_booking);

        // Runs only when the lazy view model is first read, so requireActivity() and getBookingService()
        // are not called during construction.
        Function0 factoryProducer = new Function0() {
            @Override
            public Object invoke() {
                Application application = requireActivity().getApplication();
                BookingService service = getBookingService();
                return new BookingViewModelFactory(application, service);
            }
        };
        // The owner is this fragment, so the model lives in this fragment's view model store.
        Function0 ownerProducer = new FragmentOwner(this);

        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(TierBookingViewModel.class),
                new ViewModelStoreProvider(ownerProducer), factoryProducer);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);

        View flashLightsButton = view.findViewById(R.id.button_tier_flash_lights);
        if (flashLightsButton != null) {
            // The flash button is optional in the layout.
            flashLightsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ((TierBookingViewModel) viewModel.getValue()).flash();
                }
            });
        }

        return view;
    }

    @Override
    public TierBookingViewModel getViewModel() {
        return (TierBookingViewModel) viewModel.getValue();
    }

    @Override
    public void showNextScreen() {
        // Goes to the root before showing the details screen, using the same 7 argument as the
        // sign-in path.
        TierBookingDetailsFragment detailFragment = new TierBookingDetailsFragment();
        ((ScreenNavigation) getViewNavigator()).navigateToRoot();
        ((ScreenNavigation) getViewNavigator()).showViewAt(detailFragment, 7);
    }

    @Override
    public int getHintResId() {
        // Format string that the base class fills with the offer id.
        return de.talnolor.common.R.string.haf_xbook_tier_hint_scooter_number;
    }
}
