/*
 * Shows a running bike rental and lets the user end it, reopen the lock or open the unlock screen.
 * A view model is created lazily and keyed by the booking key, so each booking gets its own
 * instance. It feeds LiveData that createView binds to text, visibility and enabled state through
 * small observer and combiner classes. createView needs an attached fragment, because resolving
 * the view model uses the activity and context, and it starts updates before wiring any observer.
 * Ending a ride first runs a location lookup on a shared executor, and only a found location sends
 * an END_USAGE operation with its coordinates.
 */
package app.booking.tier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.binding.BookingStatusBinder;
import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.NextbikeTariffFormatter;
import app.booking.coroutines.UnlockBikeAction;
import app.booking.coroutines.UsageState;
import androidx.lifecycle.ViewModelKt;
import app.databinding.LiveDataCombiner;
import app.databinding.LiveDataObserving;
import app.databinding.ViewBindings;
import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.format.ToastUtils;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.DateTime;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.location.input.LocationCallback;
import de.talnolor.android.R;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.GeoLocation;
import de.talnolor.booking.service.MSPOperationParameters;
import de.talnolor.booking.service.NextbikeOperationDto;
import de.talnolor.booking.ui.BookingStatusView;
import de.talnolor.booking.viewmodel.BookingDetailsViewModel;
import de.talnolor.booking.viewmodel.NextbikeBookingDetailsViewModel;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NextbikeBookingDetailsFragment extends BookingDetailsBaseFragment {
    /**
     * Resolved on the first getValue. The provider is scoped to this fragment and uses the booking
     * key as the store key, so two bookings never share a model. helper is assigned whenever this
     * lazy resolves, so a model kept in the store across a recreated fragment receives a formatter
     * built on the current context.
     */
    public final Lazy viewModel = kotlin.LazyKt.lazy(new Function0<NextbikeBookingDetailsViewModel>() {
        @Override
        public NextbikeBookingDetailsViewModel invoke() {
            NextbikeBookingDetailsFragment fragment = NextbikeBookingDetailsFragment.this;
            ViewModelProvider provider = new ViewModelProvider(
                    fragment,
                    new BookingViewModelFactory(
                            fragment.requireActivity().getApplication(),
                            fragment.getBookingService()));
            NextbikeBookingDetailsViewModel viewModel = provider.get(
                    fragment.getBookingKey(),
                    NextbikeBookingDetailsViewModel.class);
            viewModel.helper = new NextbikeDurationFormatter(fragment.requireContext());
            return viewModel;
        }
    });

    @Override
    public NextbikeBookingDetailsViewModel getBookingDetailsViewModel() {
        // The cast holds because the lazy asks the provider for
        // NextbikeBookingDetailsViewModel.class.
        return (NextbikeBookingDetailsViewModel) viewModel.getValue();
    }

    /**
     * A null duration yields null, so there is nothing to show. Otherwise the styled duration text
     * is placed into the booking duration string resource.
     */
    public static final class NextbikeDurationFormatter extends NextbikeTariffFormatter {
        public NextbikeDurationFormatter(Context context) {
            super(context);
        }

        @Override
        public String formatDuration(Integer duration) {
            String durationString = null;
            if (duration != null) {
                durationString = context.getString(
                        de.talnolor.common.R.string.haf_xbook_booking_duration,
                        TransitTextFormat.formatDurationStyled(context, duration.intValue(), 2));
            }
            return durationString;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before inflation and before the view model is touched below.
        loadBookingDetails();
        View view = inflater.inflate(R.layout.haf_screen_nextbike_booking_details, container, false);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swiperefresh_nextbike_booking_details);
        FrameLayout mapContainer = view.findViewById(de.talnolor.common.R.id.map_preview_container);
        TextView rentalIdText = view.findViewById(R.id.text_nextbike_rental_id);
        TextView bikeNoText = view.findViewById(R.id.text_nextbike_bike_no);
        TextView tariffText = view.findViewById(R.id.text_nextbike_tariff);
        TextView startTimeText = view.findViewById(R.id.text_nextbike_start_time);
        TextView durationText = view.findViewById(R.id.text_nextbike_duration);
        TextView priceText = view.findViewById(R.id.text_nextbike_price);
        TextView counterText = view.findViewById(R.id.text_nextbike_counter);
        Button endRideButton = view.findViewById(R.id.button_nextbike_end_ride);
        LinearLayout endHintGroup = view.findViewById(R.id.group_nextbike_end_booking_hint);
        Button reopenButton = view.findViewById(R.id.button_nextbike_reopen);
        Button unlockButton = view.findViewById(R.id.button_nextbike_showcode);
        BookingStatusView statusView = view.findViewById(R.id.booking_status_nextbike);
        Button errorRetryButton = view.findViewById(R.id.button_error_retry);
        Group errorGroup = view.findViewById(R.id.group_error);
        ProgressBar progressBar = view.findViewById(R.id.progressbar_nextbike_operation);
        TextView bikeTypeText = view.findViewById(R.id.text_nextbike_bike_type);
        // Updates are started before any observer is attached; LiveData still delivers the latest
        // value to each observer registered afterwards.
        getBookingDetailsViewModel().startUpdates();
        setupMapPreview(mapContainer);

        // Each value emitted for providerContactName is handed straight to callHotline, tied to
        // the view lifecycle so nothing fires after the view is destroyed.
        getBookingDetailsViewModel().providerContactName.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String phone) {
                callHotline(phone);
            }
        });
        // A pull-to-refresh and the error retry button both call requestDetails.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                getBookingDetailsViewModel().requestDetails();
            }
        });
        // The spinner follows the loading flag; LoadingRefreshObserver unboxes the value, so
        // loading must only emit true or false.
        getBookingDetailsViewModel().getLoading().observe(getViewLifecycleOwner(), new LoadingRefreshObserver(refreshLayout));
        LiveData errorState = getBookingDetailsViewModel().errorState;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Every Unit emitted on errorState shows one long toast with the generic operation error
        // text.
        LiveDataObserving.observe(errorState, viewLifecycleOwner, null, new Observer<Unit>() {
            @Override
            public void onChanged(Unit unit) {
                ToastUtils.showToast(
                        getContext(),
                        getResources().getString(de.talnolor.common.R.string.haf_xbook_error_operation),
                        Toast.LENGTH_LONG);
            }
        });

        // Only these five text views are null-checked, so the layout may leave them out; the other
        // views looked up above are used without a check and must be present.
        if (rentalIdText != null) {
            ViewBindings.bindText(rentalIdText, this, getBookingDetailsViewModel().bookingTitle);
        }
        if (bikeNoText != null) {
            ViewBindings.bindText(bikeNoText, this, getBookingDetailsViewModel().vehicleNumberText);
        }
        if (tariffText != null) {
            ViewBindings.bindText(tariffText, this, getBookingDetailsViewModel().orderTitle);
        }
        if (counterText != null) {
            ViewBindings.bindText(counterText, this, getBookingDetailsViewModel().formattedTimeLabel);
        }
        if (bikeTypeText != null) {
            ViewBindings.bindText(bikeTypeText, this, getBookingDetailsViewModel().features);
        }

        // Ending a ride needs the current position. The lookup is queued on a background executor
        // and reports back through setLocation.
        endRideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LocationLookupTask task = new LocationLookupTask(
                        requireActivity(),
                        NextbikeBookingDetailsFragment.this,
                        null,
                        new LocationCallback() {
                            @Override
                            public final void setLocation(Location location, int transitionCode) {
                                // A null location ends nothing, and the button can be pressed
                                // again.
                                if (location != null) {
                                    GeoPoint mapPoint = new GeoPoint(location);
                                    NextbikeBookingDetailsViewModel viewModel = getBookingDetailsViewModel();
                                    Double latitude = Double.valueOf(mapPoint.getLatitude());
                                    Double longitude = Double.valueOf(mapPoint.getLongitude());
                                    GeoLocation geoLoc = new GeoLocation(latitude, longitude);
                                    // The coordinates travel inside the operation parameters; the
                                    // view model decides how END_USAGE is sent and how its result
                                    // is reflected in the bound state.
                                    viewModel.executeOperation(new NextbikeOperationDto("END_USAGE", new MSPOperationParameters(latitude, longitude)));
                                }
                            }
                        }, 0);
                ThreadPools.executor.execute(task);
            }
        });
        reopenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NextbikeBookingDetailsViewModel viewModel = getBookingDetailsViewModel();
                // Runs UnlockBikeAction in viewModelScope, so the work is tied to the view model
                // rather than the view and is cancelled when the model is cleared.
                BuildersKt.launch(
                        ViewModelKt.getViewModelScope(viewModel),
                        EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        new UnlockBikeAction(viewModel, null));
            }
        });

        // Opens the unlock screen on top of this one, without clearing the navigator first.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((ScreenNavigation) getViewNavigator()).showViewAt(new NextbikeUnlockFragment(), 7);
            }
        });
        // The reopen button shows only when hasCodeLock is exactly false: false maps to true,
        // while true or null map to false and hide the button.
        ViewBindings.bindVisibleOrGone(
                reopenButton,
                getViewLifecycleOwner(),
                Transformations.map(getBookingDetailsViewModel().hasCodeLock, new BooleanDefaultFalseMapper<>()::apply));
        // The unlock button needs both flags to be true; a null in either counts as false, for
        // example true with null hides it.
        ViewBindings.bindVisibleOrGone(
                unlockButton,
                getViewLifecycleOwner(),
                LiveDataCombiner.combine(
                        getBookingDetailsViewModel().hasCodeLock,
                        getBookingDetailsViewModel().canUnlockVehicle,
                        BothTrueCombiner.INSTANCE));
        // True only while the usage state is ACTIVE and showErrorState is not true. ACTIVE with
        // null gives true; ACTIVE with true, or any other state, gives false.
        LiveData ended = LiveDataCombiner.combine(
                getBookingDetailsViewModel().usageStateLiveData,
                getBookingDetailsViewModel().showErrorState,
                ActiveNotConfirmedCombiner.INSTANCE);
        // End-ride button: needs the value above to be true and vehicleType to be exactly true.
        LiveData showEndRide = LiveDataCombiner.combine(
                ended,
                getBookingDetailsViewModel().vehicleType,
                BothTrueCombiner2.INSTANCE);
        // End hint: needs the same value to be true while vehicleType is false or null. So while a
        // usage is active and error-free, exactly one of the button and the hint shows, and both
        // hide otherwise.
        LiveData showEndHint = LiveDataCombiner.combine(
                ended,
                getBookingDetailsViewModel().vehicleType,
                ActiveAndNotConfirmedCombiner.INSTANCE);
        ViewBindings.bindVisibility(counterText, this, ended);
        ViewBindings.bindVisibility(endRideButton, this, showEndRide);

        if (endHintGroup != null) {
            ViewBindings.bindVisibleOrGone(endHintGroup, this, showEndHint);
        }
        // Enabled state is bound on its own, so the end button can be visible but disabled while
        // canEndUsage is false.
        ViewBindings.bindEnabled(endRideButton, this, getBookingDetailsViewModel().canEndUsage);

        // Progress bar visibility follows loadingState, separate from the swipe spinner driven by
        // getLoading.
        ViewBindings.bindVisibility(progressBar, this, getBookingDetailsViewModel().loadingState);

        // Price and duration each hide their view on null and show it with the text otherwise.
        getBookingDetailsViewModel().usagePlatformText.observe(getViewLifecycleOwner(), new PriceTextObserver(priceText));
        getBookingDetailsViewModel().usageDurationText.observe(getViewLifecycleOwner(), new DurationTextObserver(durationText));
        // The error group is shown for a true value and hidden for false or null.
        getBookingDetailsViewModel().showErrorState.observe(getViewLifecycleOwner(), new ErrorGroupObserver(errorGroup));
        // A null start time leaves whatever text was shown before. Otherwise the epoch
        // milliseconds are formatted as a date and a time and combined into one string.
        getBookingDetailsViewModel().usageStartTimeLive.observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long usageStartTime) {
                if (usageStartTime != null) {
                    DateTime dateTime = new DateTime();
                    dateTime.setMillis(usageStartTime.longValue());
                    String formattedDate = TransitTextFormat.formatDateStyled(getContext(), dateTime, true, 1);
                    String formattedTime = TransitTextFormat.formatTime(getContext(), dateTime);
                    Context context = getContext();
                    // When the fragment has no context, the text is cleared instead of formatted.
                    startTimeText.setText(context != null
                            ? context.getString(de.talnolor.common.R.string.haf_xbook_booking_datetime, formattedDate, formattedTime)
                            : null);
                }
            }
        });
        // Each value of usagePrice is a UsageState that drives the booking status view.
        getBookingDetailsViewModel().usagePrice.observe(getViewLifecycleOwner(), new BookingStatusObserver(statusView));

        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getBookingDetailsViewModel().requestDetails();
            }
        });
        return view;
    }

    /**
     * A new binder is built for every change and skipped entirely when the layout has no status
     * view.
     */
    private static final class BookingStatusObserver<T> implements Observer<UsageState> {
        private final BookingStatusView statusView;

        BookingStatusObserver(BookingStatusView statusView) {
            this.statusView = statusView;
        }

        @Override
        public void onChanged(UsageState usageState) {
            if (statusView != null) {
                new BookingStatusBinder(statusView).bind(usageState);
            }
        }
    }

    private static final class LoadingRefreshObserver<T> implements Observer<Boolean> {
        private final SwipeRefreshLayout swipeRefreshLayout;

        LoadingRefreshObserver(SwipeRefreshLayout swipeRefreshLayout) {
            this.swipeRefreshLayout = swipeRefreshLayout;
        }

        @Override
        public void onChanged(Boolean loading) {
            swipeRefreshLayout.setRefreshing(loading.booleanValue());
        }
    }

    /**
     * Only a true value shows the group. See the error group binding above.
     */
    private static final class ErrorGroupObserver<T> implements Observer<Boolean> {
        private final Group errorGroup;

        ErrorGroupObserver(Group errorGroup) {
            this.errorGroup = errorGroup;
        }

        @Override
        public void onChanged(Boolean errorVisible) {
            ViewUtils.setVisibleOrGone(errorGroup, Boolean.TRUE.equals(errorVisible));
        }
    }

    /**
     * Null hides the view and leaves its old text in place; a non-null string shows the view and
     * replaces the text.
     */
    private static final class DurationTextObserver<T> implements Observer<String> {
        private final TextView durationText;

        DurationTextObserver(TextView durationText) {
            this.durationText = durationText;
        }

        @Override
        public void onChanged(String duration) {
            ViewUtils.setVisibleOrGone(durationText, duration != null);
            if (duration != null) {
                durationText.setText(duration);
            }
        }
    }

    /**
     * Same null rule as the duration observer: hidden on null, shown with the new text otherwise.
     */
    private static final class PriceTextObserver<T> implements Observer<String> {
        private final TextView priceText;

        PriceTextObserver(TextView priceText) {
            this.priceText = priceText;
        }

        @Override
        public void onChanged(String price) {
            ViewUtils.setVisibleOrGone(priceText, price != null);
            if (price != null) {
                priceText.setText(price);
            }
        }
    }

    /**
     * Returns true only for a boxed false; true and null both give false. Used to show the reopen
     * button when there is no code lock.
     */
    private static final class BooleanDefaultFalseMapper<I, O> implements Function<Boolean, Boolean> {
        @Override
        public final Boolean apply(Boolean in) {
            return Objects.equals(in, Boolean.FALSE);
        }
    }

    /**
     * Null-tolerant AND: both values must equal TRUE, so null in either gives false.
     */
    private static final class BothTrueCombiner2 implements Function2<Boolean, Boolean, Boolean> {
        public static final BothTrueCombiner2 INSTANCE = new BothTrueCombiner2();

        @Override
        public final Boolean invoke(Boolean t1, Boolean t2) {
            return Objects.equals(t1, Boolean.TRUE)
                    && Objects.equals(t2, Boolean.TRUE);
        }
    }

    /**
     * True when the first value is TRUE and the second is anything but TRUE, counting null as not
     * true.
     */
    private static final class ActiveAndNotConfirmedCombiner implements Function2<Boolean, Boolean, Boolean> {
        public static final ActiveAndNotConfirmedCombiner INSTANCE = new ActiveAndNotConfirmedCombiner();

        @Override
        public final Boolean invoke(Boolean active, Boolean isBike) {
            return Objects.equals(active, Boolean.TRUE)
                    && !Objects.equals(isBike, Boolean.TRUE);
        }
    }

    /**
     * A usage counts only when its state is ACTIVE and the error flag is not TRUE, so a null error
     * flag does not block it.
     */
    private static final class ActiveNotConfirmedCombiner implements Function2<BookingDetailsViewModel.UsageState, Boolean, Boolean> {
        public static final ActiveNotConfirmedCombiner INSTANCE = new ActiveNotConfirmedCombiner();

        @Override
        public final Boolean invoke(BookingDetailsViewModel.UsageState usageState, Boolean showErrorState) {
            return usageState == BookingDetailsViewModel.UsageState.ACTIVE
                    && !Objects.equals(showErrorState, Boolean.TRUE);
        }
    }

    /**
     * Null-tolerant AND for the code lock and unlock flags; either one being null or false gives
     * false.
     */
    private static final class BothTrueCombiner implements Function2<Boolean, Boolean, Boolean> {
        public static final BothTrueCombiner INSTANCE = new BothTrueCombiner();

        @Override
        public final Boolean invoke(Boolean code, Boolean unlock) {
            return Objects.equals(code, Boolean.TRUE)
                    && Objects.equals(unlock, Boolean.TRUE);
        }
    }
}
