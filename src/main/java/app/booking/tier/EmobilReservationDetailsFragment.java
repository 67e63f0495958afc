/*
 * Shows a reserved e-mobility booking by reusing the booking details screen with its own layout,
 * title and view-model lazy. It adds an optional continue button, turns the end-ride button into a
 * direct endRide call, and watches endRideInProgress. Continuing, or a true endRideInProgress
 * event, clears the navigation views and opens EmobilBookingDetailsFragment.
 */
package app.booking.tier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.booking.coroutines.BookingViewModelFactory;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.EmobilBookingDetailsViewModel;

import kotlin.LazyKt;

import androidx.fragment.app.FragmentActivity;

import kotlin.Lazy;

import scoping.CursorUtils;

import kotlin.jvm.internal.Intrinsics;

public final class EmobilReservationDetailsFragment
        extends EmobilBookingDetailsFragment {
    /**
     * Replaces the parent's lazy through the getBookingDetailsViewModel override. It uses the same
     * provider arguments, with this fragment instance and its getLogTag.
     */
    public final Lazy viewModelLazy2 = LazyKt.lazy(() -> {
        FragmentActivity baseActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(baseActivity, "requireActivity()");
        EmobilReservationDetailsFragment fragment = this;
        String logTag = fragment.getLogTag();

        Activity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        Application application = activity.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
        BookingService service = getBookingService();
        BookingViewModelFactory factory = new BookingViewModelFactory(application, service);
        ViewModelProvider provider = CursorUtils.viewModelProvider(baseActivity, fragment, logTag, factory);
        ViewModel viewModel = provider.get(EmobilBookingDetailsViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "requireActivity().scoped…ilsViewModel::class.java)");
        return (EmobilBookingDetailsViewModel) viewModel;
    });

    public EmobilReservationDetailsFragment() { }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        loadBookingDetails();
        // The parent builds the layout from getLayoutResId and binds every view through the
        // overridden getter.
        View root = super.createView(inflater, container, savedInstanceState);
        // The continue button is optional in the layout. When present, it clears the views and
        // opens the full details screen with showViewAt and 7.
        View continueButton = root.findViewById(de.talnolor.android.R.id.button_emobil_continue);
        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScreenNavigation navigation = (ScreenNavigation) getViewNavigator();
                    navigation.clearViews();
                    ScreenNavigation targetNavigation = navigation;
                    EmobilBookingDetailsFragment fragment = new EmobilBookingDetailsFragment();
                    targetNavigation.showViewAt(fragment, 7);
                }
            });
        }
        // A View keeps only one click listener, so this replaces the navigation listener the
        // parent set on the same button with a direct endRide call.
        View endRideButton = root.findViewById(de.talnolor.common.R.id.button_xbook_end_ride);
        if (endRideButton != null) {
            endRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getBookingDetailsViewModel().endRide();
                }
            });
        }

        LiveData<ScopedValue<Boolean>> endRideInProgress = getBookingDetailsViewModel().endRideInProgress;
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
        LiveDataObserving.observe(endRideInProgress, lifecycleOwner, null, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean endRideInProgress) {
                // Only a TRUE event navigates, and false or null leave the screen as it is. For
                // example, after endRide the model emitting true switches to
                // EmobilBookingDetailsFragment.
                if (Intrinsics.areEqual(endRideInProgress, Boolean.TRUE)) {
                    ScreenNavigation navigation = (ScreenNavigation) getViewNavigator();
                    navigation.clearViews();
                    ScreenNavigation targetNavigation = navigation;
                    EmobilBookingDetailsFragment fragment = new EmobilBookingDetailsFragment();
                    targetNavigation.showViewAt(fragment, 7);
                }
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Runs after super.onAttach, so this title replaces the one the parent sets.
        setTitle(de.talnolor.common.R.string.haf_xbook_emobil_reservation_title);
    }

    @Override
    public int getLayoutResId() {
        // The parent's createView reads this, so the same binding code inflates the reservation
        // layout.
        return de.talnolor.android.R.layout.haf_screen_emobil_reservation_details;
    }

    @Override
    public EmobilBookingDetailsViewModel getBookingDetailsViewModel() {
        // Every parent binding reads through this getter, so all of them use the instance from
        // viewModelLazy2.
        return (EmobilBookingDetailsViewModel) viewModelLazy2.getValue();
    }
}
