/*
 * Drives the PIN entry screen of an e-mobility booking. The PIN field is bound to the view model's
 * numberInputLiveData and receives focus and the keyboard shortly after the view is created; the
 * book button is enabled by isNumberValid and hidden while loading. A click clears the service
 * offer cache and sends the order request, and showNextScreen clears the navigator and opens the
 * reservation details. The view model lives in this fragment's own ViewModelStore.
 */
package app.booking.tier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import app.booking.coroutines.BookingViewModelFactory;
import app.databinding.ViewBindings;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.app.ViewNavigator;
import de.talnolor.booking.viewmodel.BookingViewModel;
import de.talnolor.booking.viewmodel.EmobilBookingViewModel;

import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;

public final class EmobilPinFragment
extends VehicleBookingFragment<EmobilBookingViewModel> {
    /**
     * Because FragmentOwnerProducer returns this fragment, the view model is kept in the
     * fragment's store rather than the activity's, and is built on the first getViewModel call.
     */
    public final Lazy viewModelLazy;

    public EmobilPinFragment() {
        super(de.talnolor.android.R.layout.haf_screen_emobil_pin);
        final Function0 function0 = new ViewModelFactoryInitializer();
        FragmentOwnerProducer ownerProducer = new FragmentOwnerProducer(this);
        // ViewModelLazy takes the model class, a producer of the store to keep it in, and a
        // producer of the factory used when the store has no instance yet.
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(EmobilBookingViewModel.class), new ViewModelStoreProducer(ownerProducer), function0);
        this.setTitle(de.talnolor.common.R.string.haf_xbook_emobil_booking_title);
    }

    @Override
    public int getHintResId() {
        return de.talnolor.common.R.string.haf_xbook_emobil_vehicle_reservation;
    }

    @Override
    public void showNextScreen() {
        ((ScreenNavigation)this.getViewNavigator()).clearViews();
        ViewNavigator viewNavigator = this.getViewNavigator();
        EmobilReservationDetailsFragment fragment = new EmobilReservationDetailsFragment();
        ((ScreenNavigation)viewNavigator).showViewAt(fragment, 7);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.createView(layoutInflater, viewGroup, bundle);
        EditText editText = (EditText)view.findViewById(de.talnolor.common.R.id.input_pin);
        MutableLiveData<String> numberInput = this.getViewModel().numberInputLiveData;
        if (editText != null) {
            ViewBindings.bindEditText(editText, this, numberInput);
        }
        // Runs on the view's thread about 200 ms later.
        editText.postDelayed(new FocusAndShowKeyboardTask(editText, this), 200L);
        View buttonBook = view.findViewById(de.talnolor.common.R.id.button_book);
        if (buttonBook != null) {
            // ButtonVisibilityObserver inverts the value, so the button is gone while loading is
            // true and visible otherwise.
            this.getViewModel().getLoading().observe(this.getViewLifecycleOwner(), new ButtonVisibilityObserver<>(buttonBook));
            ViewBindings.bindEnabled(buttonBook, this, this.getViewModel().isNumberValid);
            buttonBook.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    BookingViewModel model = EmobilPinFragment.this.getViewModel();
                    // The offer cache is cleared before the request is sent.
                    model.clearServiceOfferCache();
                    model.performOrderRequest();
                }
            });
        }
        return view;
    }

    @Override
    public EmobilBookingViewModel getViewModel() {
        return (EmobilBookingViewModel)this.viewModelLazy.getValue();
    }

    final class ViewModelFactoryInitializer
    extends Lambda
    implements Function0 {
        ViewModelFactoryInitializer() {
            super(0);
        }

        @Override
        public final BookingViewModelFactory invoke() {
            // Called by ViewModelLazy only when it needs to create the view model, which requires
            // the fragment to be attached.
            return new BookingViewModelFactory(EmobilPinFragment.this.requireActivity().getApplication(), EmobilPinFragment.this.getBookingService());
        }
    }
}
