/*
 * Base screen for booking a vehicle; subclasses supply the layout, the view model, the hint string
 * and the next screen. On view creation it passes the external link to the view model, wires the
 * book, back and sign-in buttons, and observes the model's loading, error, booking error, order
 * number, offer and price data. A new order number is stored on the navigation view model and
 * leads to showNextScreen, and a booking error opens the error dialog. Finally it starts the
 * vehicle info coroutine, so that step runs each time the view is created.
 */
package app.booking.tier;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.binding.ToolbarDialogFragment;
import app.booking.coroutines.ProvideVehicleInfoCoroutine;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.databinding.ViewBindings;
import de.talnolor.booking.viewmodel.BookingViewModel;
import de.talnolor.app.ViewNavigator;
import de.talnolor.booking.viewmodel.VehicleBookingViewModel;
import de.talnolor.common.R;
import de.talnolor.data.ExternalLink;
import androidx.arch.core.util.Function;

public abstract class VehicleBookingFragment<T extends VehicleBookingViewModel> extends BaseBookingFragment {
    /**
     * Optional link. When its content is present, it becomes the model's booking context on each
     * view creation.
     */
    public ExternalLink externalLink;
    public final int layoutRes;

    /**
     * Called many times per view creation; TierBookingFragment returns the same lazily built model
     * on every call.
     */
    public abstract T getViewModel();

    /**
     * String resource formatted with the offer id to make the booking text.
     */
    public abstract int getHintResId();

    /**
     * Called after an order number has been stored on the navigation view model.
     */
    public abstract void showNextScreen();

    public VehicleBookingFragment(int layoutRes) {
        this.layoutRes = layoutRes;
        isReady = true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        ImageView headerImage = view.findViewById(R.id.image_header_vehicle);
        View buttonBook = view.findViewById(R.id.button_book);
        View buttonBack = view.findViewById(R.id.button_back);
        View bookingGroup = view.findViewById(de.talnolor.android.R.id.group_booking);
        View errorGroup = view.findViewById(de.talnolor.android.R.id.group_error);
        View buttonSignIn = view.findViewById(de.talnolor.android.R.id.button_error_login);
        View progressView = view.findViewById(R.id.progress_booking);
        TextView bookingText = view.findViewById(R.id.text_vehicle_book);
        TextView hintText = view.findViewById(R.id.text_tariff_hint);

        ExternalLink externalLink = this.externalLink;
        if (externalLink != null) {
            String linkUrl = externalLink.getContent();
            if (linkUrl != null) {
                getViewModel().setBookingContext(linkUrl);
            }
        }

        if (buttonBook != null) {
            buttonBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getViewModel().performOrderRequest();
                }
            });
        }

        if (buttonBack != null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    goBack();
                }
            });
        }

        // The error's action: the sign-in screen, which the booking calls need, in this screen's
        // place; back from it, the booking opened again loads with the sign-in.
        if (buttonSignIn != null) {
            buttonSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The navigator is read before goBack and then used to show the login fragment
                    // from DefaultServiceFactory.
                    ViewNavigator navigator = getViewNavigator();
                    goBack();
                    navigator.showViewAt((ToolbarDialogFragment) DefaultServiceFactory.INSTANCE.invoke(), 7);
                }
            });
        }

        // This observer and the next share the booking and error groups: loading hides the error
        // group, and an error hides the booking group.
        getViewModel().getLoading().observe(getViewLifecycleOwner(), new LoadingObserver<>(errorGroup, bookingGroup, progressView));

        getViewModel().getErrorVisible().observe(getViewLifecycleOwner(), new ErrorVisibilityObserver<>(bookingGroup, headerImage, errorGroup));

        // Each new booking error value opens a dialog.
        getViewModel().getBookingError().observe(getViewLifecycleOwner(), new Observer<ScopedValue<BookingViewModel.ErrorMessage>>() {
            @Override
            public void onChanged(ScopedValue<BookingViewModel.ErrorMessage> it) {
                showBookingError(it);
            }
        });

        LiveData<ScopedValue<String>> orderNumber = getViewModel().getOrderNumber();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Each order number is stored before showNextScreen runs, so later screens can read it
        // from the navigation view model; TierServiceAreaFragment builds its details model key
        // from it.
        LiveDataObserving.observeWithDefault(orderNumber, lifecycleOwner, null, new Observer<String>() {
            @Override
            public void onChanged(String it) {
                getNavigationViewModel().setCurrentOrderNumber(it);
                showNextScreen();
            }
        });


        LiveData<String> bookingTextLiveData = Transformations.map(getViewModel().offerLiveData, (kotlin.jvm.functions.Function1) new Function() {
            @Override
            public final Object apply(Object input) {
                String offerId = (String) input;
                // A null offer gives empty text. Otherwise, for example, offer "123" turns the
                // subclass hint string into that string formatted with "123".
                return offerId != null ? getString(getHintResId(), offerId) : "";
            }
        }::apply);

        if (bookingText != null) {
            ViewBindings.bindText(bookingText, this, bookingTextLiveData);
        }

        LiveData<String> priceTextLiveData = Transformations.map(getViewModel().priceTextLiveData, (kotlin.jvm.functions.Function1) new Function() {
            @Override
            public final Object apply(Object input) {
                String priceText = (String) input;
                // Same pattern for the price: null gives empty text, otherwise the price is put
                // into the price hint string.
                return priceText != null ? getString(R.string.haf_xbook_hint_price, priceText) : "";
            }
        }::apply);

        if (hintText != null) {
            ViewBindings.bindText(hintText, this, priceTextLiveData);
        }

        T model = getViewModel();
        // Runs each time the view is created, with the model captured once for the coroutine.
        model.launchWithLoadingIndicator(continuation -> new ProvideVehicleInfoCoroutine(model).run(continuation));

        return view;
    }

    /**
     * The dialog is built from the model's current booking error value; a null dialog means there
     * was nothing to show.
     */
    public void showBookingError(ScopedValue<BookingViewModel.ErrorMessage> error) {
        Context context = requireContext();
        AlertDialog dialog = BookingErrorDialogs.createErrorDialog(context, getViewModel());
        if (dialog != null) {
            dialog.show();
        }
    }
}
