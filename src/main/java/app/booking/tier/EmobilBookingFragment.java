/*
 * Specialises the vehicle booking screen for e-mobility. The base class runs the booking flow, and
 * this class supplies the view model, the header icon, the hint text and what happens after
 * success or a MISSING_PIN error. The view model comes from a ViewModelLazy built by a
 * BookingViewModelFactory from the application and the booking service. After success or a
 * MISSING_PIN error, the navigation views are cleared and a new screen is shown with showViewAt
 * and 7.
 */
package app.booking.tier;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStore;

import app.booking.coroutines.BookingViewModelFactory;
import app.databinding.ScopedValue;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.BookingViewModel;
import de.talnolor.booking.viewmodel.EmobilBookingViewModel;
import de.talnolor.booking.viewmodel.ErrorAction;
import de.talnolor.booking.viewmodel.VehicleBookingViewModel;
import de.talnolor.common.R;

import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;

import kotlin.jvm.internal.Reflection;

import kotlin.jvm.internal.Intrinsics;

public final class EmobilBookingFragment
        extends VehicleBookingFragment {

    // the fragment itself is the owner of the view model store
    public final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(EmobilBookingViewModel.class), () -> {
        ViewModelStore viewModelStore = getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }, () -> {
        // The factory producer runs only when the lazy is first resolved, so requireActivity is
        // called after attach.
        Activity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        Application application = activity.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
        BookingService service = getBookingService();
        return new BookingViewModelFactory(application, service);
    });

    public EmobilBookingFragment() {
        // The layout id goes to the base constructor. The title is set at construction time,
        // unlike the details fragments, which set it in onAttach.
        super(de.talnolor.android.R.layout.haf_screen_emobil_booking);
        setTitle(de.talnolor.common.R.string.haf_xbook_emobil_booking_title);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The base view is built first, and then the header image follows iconLiveData. The image
        // view is looked up on each change and must exist in the layout.
        View root = super.createView(inflater, container, savedInstanceState);
        ((EmobilBookingViewModel) viewModel.getValue()).iconLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer imageResId) {
                ImageView imageView = (ImageView) root.findViewById(R.id.image_header_vehicle);
                Intrinsics.checkNotNullExpressionValue(imageResId, "it");
                imageView.setImageResource(imageResId);
            }
        });
        return root;
    }

    @Override
    public VehicleBookingViewModel getViewModel() {
        return (EmobilBookingViewModel) viewModel.getValue();
    }

    @Override
    public void showBookingError(ScopedValue errorValue) {
        // The cast requires every booking error value to be a BookingViewModel.ErrorMessage. For
        // MISSING_PIN the value is claimed, the views are cleared and the PIN screen is opened.
        // Any other action falls back to the base handling.
        if (((BookingViewModel.ErrorMessage) errorValue.value).action == ErrorAction.MISSING_PIN) {
            errorValue.claim("");
            ScreenNavigation navigation = (ScreenNavigation) getViewNavigator();
            navigation.clearViews();
            ScreenNavigation targetNavigation = navigation;
            EmobilPinFragment pinFragment = new EmobilPinFragment();
            targetNavigation.showViewAt(pinFragment, 7);
        } else {
            super.showBookingError(errorValue);
        }
    }

    @Override
    public void showNextScreen() {
        // On success the views are cleared before the reservation details screen is shown with
        // showViewAt and 7.
        ScreenNavigation navigation = (ScreenNavigation) getViewNavigator();
        navigation.clearViews();
        ScreenNavigation screenNavigation = (ScreenNavigation) getViewNavigator();
        EmobilReservationDetailsFragment fragment = new EmobilReservationDetailsFragment();
        screenNavigation.showViewAt(fragment, 7);
    }

    @Override
    public int getHintResId() {
        return de.talnolor.common.R.string.haf_xbook_emobil_vehicle_reservation;
    }
}
