/*
 * Drives the bike unlock screen. It lazily obtains a NextbikeBookingDetailsViewModel through a
 * factory built from the application and booking service. It feeds that model the current order
 * from the shared navigation view model, and binds the model's LiveData to the layout through
 * observers and text bindings. Each loaded order is written back to the navigation view model. The
 * unlock button either launches an unlock coroutine or goes straight to the details screen; a true
 * unlock event also navigates, anything else shows an error snackbar.
 */
package app.booking.tier;

import androidx.lifecycle.ViewModelKt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.BookingDetailsViewModel;
import de.talnolor.booking.viewmodel.NextbikeBookingDetailsViewModel;

import app.booking.coroutines.BookingNavigationViewModel;
import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.OrderHolder;
import app.booking.coroutines.UnlockBikeAction;

import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.databinding.ViewBindings;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.Objects;

public final class NextbikeUnlockFragment extends BaseBookingFragment {
    public static final int REQUEST_CODE = 0;
    /**
     * Resolved on the first getViewModel() call rather than in the constructor; later calls return
     * the same instance.
     */
    public final Lazy viewModel;

    public NextbikeUnlockFragment() {
        // Runs only when the lazy first resolves, which matters because requireActivity() throws
        // if the fragment is not yet attached.
        final class ViewModelFactoryProducer extends Lambda implements Function0 {
            public ViewModelFactoryProducer() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public Object invoke() {
                Activity requireActivity = NextbikeUnlockFragment.this.requireActivity();
                Application application = requireActivity.getApplication();
                BookingService service = NextbikeUnlockFragment.this.getBookingService();
                return new BookingViewModelFactory(application, service);
            }
        }
        Function0 viewModelFactoryProducer = new ViewModelFactoryProducer();
        FragmentOwnerProducer viewModelProducer = new FragmentOwnerProducer(this);

        // The view model is stored in the store reached through this producer chain, which starts
        // from this fragment.
        Function0 ownerProducer = new ViewModelStoreProducer(viewModelProducer);
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(NextbikeBookingDetailsViewModel.class), ownerProducer, viewModelFactoryProducer);
    }

    /**
     * Clears the navigator's views before showing NextbikeBookingDetailsFragment with position
     * argument 7; both casts require the navigator to be a ScreenNavigation.
     */
    public static final void openNextScreen(NextbikeUnlockFragment nextbikeUnlockFragment) {
        ((ScreenNavigation) nextbikeUnlockFragment.getViewNavigator()).clearViews();
        ViewNavigator navigator = nextbikeUnlockFragment.getViewNavigator();
        ((ScreenNavigation) navigator).showViewAt(new NextbikeBookingDetailsFragment(), 7);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.haf_screen_nextbike_unlock, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.text_borrowing_successful);
        TextView textView2 = (TextView) inflate.findViewById(R.id.text_lock_no);
        TextView textView3 = (TextView) inflate.findViewById(R.id.text_lock_no_hint);
        TextView textView4 = (TextView) inflate.findViewById(R.id.text_unlock_hint);
        Button button2 = (Button) inflate.findViewById(R.id.button_nextbike_unlock);
        final ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_nextbike_unlock);
        ProgressBar progressBar2 = (ProgressBar) inflate.findViewById(R.id.progressbar_nextbike_unlock_loading);
        // Prefers an order object already cached in the navigation view model; only without one
        // does it fall back to the stored order number.
        OrderHolder orderHolder = getNavigationViewModel().order;
        if (orderHolder != null) {
            getViewModel().onOrderLoaded(orderHolder);
        } else {
            String currentOrderNumber = getNavigationViewModel().getCurrentOrderNumber();
            if (currentOrderNumber != null) {
                BookingDetailsViewModel viewModel = getViewModel();
                Objects.requireNonNull(viewModel);
                // When the booking id already matches, the reassignment and this details request
                // are skipped.
                if (!Objects.equals(viewModel.bookingId, currentOrderNumber)) {
                    viewModel.bookingId = currentOrderNumber;
                    viewModel.requestDetails();
                }
            }
        }
        // Copies every loaded order back to the navigation view model, so a later createView can
        // take the cached branch above. A null order clears the cached holder but leaves the
        // previous order number in place.
        getViewModel().order.observe(getViewLifecycleOwner(), new Observer<OrderHolder>() {
            @Override
            public void onChanged(OrderHolder orderHolder2) {
                BookingNavigationViewModel navigationViewModel = getNavigationViewModel();
                navigationViewModel.order = orderHolder2;
                if (orderHolder2 != null) {
                    String str = orderHolder2.orderNumber;
                    navigationViewModel.setCurrentOrderNumber(str);
                }
            }
        });
        // When hasCodeLock emits true, the lock number and its hint become visible together; null
        // leaves them unchanged.
        getViewModel().hasCodeLock.observe(getViewLifecycleOwner(), new TextViewVisibilityObserver<>(textView2, textView3));
        // getLoading drives the full-screen spinner against the text and button, while
        // loadingState below only swaps the button and its own small progress bar.
        getViewModel().getLoading().observe(getViewLifecycleOwner(), new LoadingStateObserver<>(progressBar2, textView, textView4, button2));
        getViewModel().loadingState.observe(getViewLifecycleOwner(), new UnlockButtonObserver<>(button2, progressBar));
        LiveData<ScopedValue<Boolean>> liveData = getViewModel().getUnlockEvent();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Only Boolean.TRUE opens the next screen; false or null shows the generic error caption
        // in a short snackbar anchored to the inflated root.
        LiveDataObserving.observeEvent(liveData, viewLifecycleOwner, null, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (Objects.equals(value, Boolean.TRUE)) {
                    openNextScreen(NextbikeUnlockFragment.this);
                } else {
                    Snackbar.make(inflate, getResources().getString(R.string.haf_error_caption), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        LiveData liveData2 = getViewModel().code;
        // findViewById returns null when the layout lacks an id, so each binding is skipped rather
        // than given a null view.
        if (textView2 != null) {
            ViewBindings.bindText(textView2, this, liveData2);
        }
        LiveData liveData3 = getViewModel().lockDescription;
        if (textView4 != null) {
            ViewBindings.bindText(textView4, this, liveData3);
        }
        LiveData liveData4 = getViewModel().lockButtonText;
        if (button2 != null) {
            ViewBindings.bindText(button2, this, liveData4);
        }
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only an explicit FALSE counts as no code lock. For example, if hasCodeLock
                    // is still null because details have not loaded, the click navigates directly
                    // instead of unlocking.
                    boolean withoutCodeLock = Objects.equals(getViewModel().hasCodeLock.getValue(), Boolean.FALSE);

                    if (withoutCodeLock) {
                        NextbikeBookingDetailsViewModel viewModel = getViewModel();
                        // Launched in the view model's scope rather than the view's, so the unlock
                        // keeps running if this view is destroyed mid-request.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UnlockBikeAction(viewModel, null));
                    } else {
                        openNextScreen(NextbikeUnlockFragment.this);
                    }
                }
            });
        }
        // Requests details on every view creation, independent of the id comparison above.
        getViewModel().requestDetails();
        return inflate;
    }

    /**
     * Must be called after the fragment is attached, since the first call builds the factory
     * through requireActivity().
     */
    public final NextbikeBookingDetailsViewModel getViewModel() {
        return (NextbikeBookingDetailsViewModel) this.viewModel.getValue();
    }
}
