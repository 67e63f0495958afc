/*
 * Shows one Tier booking: it binds the fields and controls of a layout to a view model, and sends
 * the user's actions back to that view model. The view model is built lazily and stored in the
 * activity's store under a key made from the order number, so the same order reuses one instance.
 * On each call, a context-bound text formatter is attached to it. createView starts loading, then
 * wires each view to LiveData, either directly or through mappers and predicates that combine
 * usage state, error state and busy flags. End ride marks the model busy and runs a location
 * lookup, whose result is handled by LocationSelectionListener. onPause cancels the update job and
 * resumeUpdates restarts it.
 */
package app.booking.tier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.TierTariffFormatter;
import app.booking.coroutines.UsageState;

import app.databinding.LiveDataCombiner;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.databinding.ViewBindings;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.ui.BookingStatusView;
import de.talnolor.booking.viewmodel.BookingDetailsViewModel;
import de.talnolor.booking.viewmodel.TierBookingDetailsViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.Objects;

import app.journey2.DateTime;

import kotlin.jvm.internal.Lambda;

import androidx.arch.core.util.Function;

import kotlin.LazyKt;

import kotlin.text.StringsKt;

import kotlin.Lazy;
import kotlin.Unit;

import kotlinx.coroutines.Job;

import app.booking.binding.BookingStatusBinder;

import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.format.ToastUtils;
import app.format.TransitTextFormat;
import app.format.ViewUtils;

public final class TierBookingDetailsFragment extends BookingDetailsBaseFragment {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Resolved on the first getValue through ModelInitializer. requireActivity and requireContext
     * therefore only run once the fragment is attached and the model is first asked for.
     */
    public final Lazy viewModel;
    /**
     * Supplies the date, time and duration strings. The initializer installs one as the view
     * model's resourceContext.
     */
    public static final class BookingTextFormatter extends TierTariffFormatter {
        public BookingTextFormatter(final Context context) {
            super(context);
        }

        /**
         * Reads the string as local epoch millis through toLongOrNull, so "5000" becomes a
         * DateTime at 5000 ms. A string that is not a number, such as "abc", gives no DateTime and
         * falls through to the empty result.
         */
        @Override
        public String formatDateTime(String dateTime) {
            if (dateTime != null) {
                Number timeNumber = StringsKt.toLongOrNull(dateTime);
                DateTime dateTimeObject = null;
                if (timeNumber != null) {
                    long time = timeNumber.longValue();
                    dateTimeObject = new DateTime();
                    dateTimeObject.setLocalMillis(time);
                }
                if (dateTimeObject != null) {
                    String date = TransitTextFormat.formatDateStyled(context, dateTimeObject, true, 1);
                    String time = TransitTextFormat.formatTime(context, dateTimeObject);
                    // Fills the booking date/time resource with the styled date first and the time
                    // second.
                    dateTime = context.getString(de.talnolor.common.R.string.haf_xbook_booking_datetime, new Object[]{date, time});
                } else {
                    dateTime = null;
                }
            }
            // Covers both a null argument and an unparseable one, so this method never returns
            // null.
            if (dateTime == null) {
                dateTime = "";
            }
            return dateTime;
        }

        @Override
        public String formatDuration(Integer duration) {
            String string;
            if (duration != null) {
                int durationValue = duration.intValue();
                string = context.getString(de.talnolor.common.R.string.haf_xbook_booking_duration, new Object[]{TransitTextFormat.formatDurationStyled(context, durationValue, 2)});
            } else {
                string = null;
            }
            return string;
        }
    }

    /**
     * Turns the busy flag into "not busy". The value is unboxed, so the flag must be non-null when
     * it is mapped.
     */
    public static final class InvertBooleanMapper<I, O> implements Function {
        @Override
        public final Object apply(Object obj) {
            Boolean busy = (Boolean) obj;
            return Boolean.valueOf(!busy);
        }
    }

    /**
     * Maps null and "" to false and any other string to true, so " " counts as non-empty. It is
     * used for the usage-duration text.
     */
    public static final class NonEmptyStringMapper2<I, O> implements Function {
        @Override
        public final Object apply(Object obj) {
            String text = (String) obj;
            boolean nonEmpty = false;
            if (text != null && (text.length() != 0)) {
                nonEmpty = true;
            }
            return Boolean.valueOf(nonEmpty);
        }
    }

    /**
     * Same test as NonEmptyStringMapper2, used for the battery text.
     */
    public static final class NonEmptyStringMapper<I, O> implements Function {
        @Override
        public final Object apply(Object obj) {
            String text = (String) obj;
            boolean nonEmpty = false;
            if (text != null && (text.length() != 0)) {
                nonEmpty = true;
            }
            return Boolean.valueOf(nonEmpty);
        }
    }

    /**
     * Drives the error group from showErrorState.
     */
    public static final class GroupVisibilityObserver<T> implements Observer {
        public final Group group;

        public GroupVisibilityObserver(Group group) {
            this.group = group;
        }

        @Override
        public void onChanged(Object obj) {
            Boolean errorVisible = (Boolean) obj;
            // True shows the group and false hides it again.
            ViewUtils.setVisibleOrGone(this.group, errorVisible);
        }
    }

    /**
     * The second input is the error flag. The result is true only for the PAST state with that
     * flag not TRUE, and a null flag counts as not shown. For example, (PAST, null) gives true,
     * (PAST, TRUE) gives false and (ACTIVE, FALSE) gives false.
     */
    public static final class PastNotPausedPredicate extends Lambda implements Function2 {
        public static final PastNotPausedPredicate INSTANCE = new PastNotPausedPredicate();

        @Override
        public Object invoke(Object obj, Object obj2) {
            BookingDetailsViewModel.UsageState state = (BookingDetailsViewModel.UsageState) obj;
            Boolean errorShown = (Boolean) obj2;
            boolean pastAndNotPaused = state == BookingDetailsViewModel.UsageState.PAST && !Boolean.TRUE.equals(errorShown);
            return Boolean.valueOf(pastAndNotPaused);
        }

        public PastNotPausedPredicate() {
            super(2);
        }
    }

    /**
     * Mirror of PastNotPausedPredicate for the ACTIVE state: (ACTIVE, FALSE) gives true, while
     * (ACTIVE, TRUE) or any other state gives false.
     */
    public static final class ActiveNotPausedPredicate extends Lambda implements Function2 {
        public static final ActiveNotPausedPredicate INSTANCE = new ActiveNotPausedPredicate();

        @Override
        public Object invoke(Object obj, Object obj2) {
            BookingDetailsViewModel.UsageState state = (BookingDetailsViewModel.UsageState) obj;
            Boolean errorShown = (Boolean) obj2;
            boolean activeAndNotPaused = state == BookingDetailsViewModel.UsageState.ACTIVE && !Boolean.TRUE.equals(errorShown);
            return Boolean.valueOf(activeAndNotPaused);
        }

        public ActiveNotPausedPredicate() {
            super(2);
        }
    }

    public static final class PriceTextObserver<T> implements Observer {
        public final TextView priceText;

        public PriceTextObserver(TextView priceText) {
            this.priceText = priceText;
        }

        /**
         * Hides the view for a null price. Any non-null string, even "", makes it visible and sets
         * it as the text.
         */
        @Override
        public void onChanged(Object obj) {
            String price = (String) obj;
            ViewUtils.setVisibleOrGone(this.priceText, price != null);
            if (price != null) {
                TextView textPrice = this.priceText;
                textPrice.setText(price);
            }
        }
    }

    public static final class BookingStatusObserver<T> implements Observer {
        public final BookingStatusView statusView;

        public BookingStatusObserver(BookingStatusView statusView) {
            this.statusView = statusView;
        }

        /**
         * The status view may be missing from the layout, in which case updates are dropped.
         * Otherwise a fresh binder is created for each change.
         */
        @Override
        public void onChanged(Object obj) {
            UsageState state = (UsageState) obj;
            BookingStatusView bookingStatusView = this.statusView;
            if (bookingStatusView != null) {
                new BookingStatusBinder(bookingStatusView).bind(state);
            }
        }
    }

    public static final class ErrorToastObserver<T> implements Observer {
        public final View view;

        public ErrorToastObserver(View view) {
            this.view = view;
        }

        /**
         * The value carries no data. Each delivered event shows the same long error toast, using
         * the view's context and resources.
         */
        @Override
        public void onChanged(Object obj) {
            Unit unit = (Unit) obj;
            ToastUtils.showToast(this.view.getContext(), this.view.getResources().getString(de.talnolor.common.R.string.haf_xbook_error_operation), Toast.LENGTH_LONG);
        }
    }

    public static final class LoadingRefreshObserver<T> implements Observer {
        public final SwipeRefreshLayout swipeRefresh;

        public LoadingRefreshObserver(SwipeRefreshLayout swipeRefresh) {
            this.swipeRefresh = swipeRefresh;
        }

        /**
         * Keeps the pull-to-refresh spinner in step with the model's loading flag. A null value
         * would fail on unboxing.
         */
        @Override
        public void onChanged(Object obj) {
            Boolean loading = (Boolean) obj;
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
            swipeRefreshLayout.setRefreshing(loading.booleanValue());
        }
    }

    public TierBookingDetailsFragment() {
        final class ModelInitializer extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                ComponentActivity activity = TierBookingDetailsFragment.this.requireActivity();

                Activity activity2 = TierBookingDetailsFragment.this.requireActivity();
                Application application = activity2.getApplication();
                BookingService bookingService = TierBookingDetailsFragment.this.getBookingService();
                BookingViewModelFactory factory = new BookingViewModelFactory(application, bookingService);
                ViewModelStore storeOwner = activity.getViewModelStore();
                // One view model per order, kept in the activity's store
                String key = TierBookingDetailsFragment.this.getKeyPrefix() + TierBookingDetailsFragment.this.getNavigationViewModel().getCurrentOrderNumber();
                Class<TierBookingDetailsViewModel> modelClass = TierBookingDetailsViewModel.class;
                // An object of the right class under this key is reused, with onRequery called
                // only if the factory supports it. Anything else is replaced by a new model, which
                // is then stored under the key.
                ViewModel viewModel = storeOwner.get(key);
                if (modelClass.isInstance(viewModel)) {
                    if ((Object) factory instanceof ViewModelProvider.OnRequeryFactory) {
                        ((ViewModelProvider.OnRequeryFactory) (Object) factory).onRequery(viewModel);
                    }
                } else {
                    viewModel = factory.create(modelClass);
                    storeOwner.put(key, viewModel);
                }
                TierBookingDetailsViewModel viewModel2 = (TierBookingDetailsViewModel) viewModel;
                Context context = TierBookingDetailsFragment.this.requireContext();
                // A formatter bound to the current context is attached even to a reused model, so
                // the model never formats with a context from an earlier fragment.
                BookingTextFormatter resourceContext = new BookingTextFormatter(context);
                Objects.requireNonNull(viewModel2);
                viewModel2.resourceContext = resourceContext;
                return (TierBookingDetailsViewModel) viewModel;
            }

            public ModelInitializer() {
                super(0);
            }
        }
        this.viewModel = LazyKt.lazy(new ModelInitializer());
        this.isReady = true;
    }

    @Override
    public TierBookingDetailsViewModel getBookingDetailsViewModel() {
        return (TierBookingDetailsViewModel) this.viewModel.getValue();
    }

    @Override
    public void onPause() {
        // The job is cancelled before its reference is dropped, so no update keeps running in the
        // background. A null job means that no updates were started.
        super.onPause();
        BookingDetailsViewModel bookingDetailsViewModel = getBookingDetailsViewModel();
        Job job = bookingDetailsViewModel.updateJob;
        if (job != null) {
            job.cancel(null);
        }
        bookingDetailsViewModel.updateJob = null;
    }

    @Override
    public void resumeUpdates() {
        getBookingDetailsViewModel().startUpdates();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_tier_booking_details, viewGroup, false);
        // Loading starts before any observer is attached. Observers added later still receive the
        // current LiveData value once the view lifecycle is started.
        loadBookingDetails();
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view.findViewById(de.talnolor.android.R.id.swiperefresh_tier_booking_details);
        FrameLayout mapPreviewContainer = (FrameLayout) view.findViewById(de.talnolor.common.R.id.map_preview_container);
        TextView scooterNoText = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_scooter_no);
        BookingStatusView libBookingStatus = (BookingStatusView) view.findViewById(de.talnolor.android.R.id.view_booking_status);
        TextView textCustomerUid = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_customer_uid);
        TextView textBattery = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_battery);
        TextView tierTariffText = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_tariff);
        TextView priceText = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_price);
        TextView textTimeStart = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_time_start);
        TextView durationText = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_time_duration);
        TextView counterText = (TextView) view.findViewById(de.talnolor.android.R.id.text_tier_counter);
        Button continueButton = (Button) view.findViewById(de.talnolor.android.R.id.button_tier_continue);
        Button pauseButton = (Button) view.findViewById(de.talnolor.android.R.id.button_tier_pause);
        ProgressBar progressbarPause = (ProgressBar) view.findViewById(de.talnolor.android.R.id.progressbar_pause_continue);
        ProgressBar progressbarEndRide = (ProgressBar) view.findViewById(de.talnolor.android.R.id.progressbar_end_ride);
        Button endRideButton = (Button) view.findViewById(de.talnolor.android.R.id.button_tier_end_ride);
        Group layoutError = (Group) view.findViewById(de.talnolor.android.R.id.group_error);
        Button errorButtonRetry = (Button) view.findViewById(de.talnolor.android.R.id.button_error_retry);
        setupMapPreview(mapPreviewContainer);
        // A pull asks for fresh details, and the spinner is turned off later by the loading
        // observer, not here.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                TierBookingDetailsFragment.this.getBookingDetailsViewModel().requestDetails();
            }
        });
        getBookingDetailsViewModel().getLoading().observe(getViewLifecycleOwner(), new LoadingRefreshObserver(swipeRefresh));
        MutableLiveData<ScopedValue<Unit>> errorState = getBookingDetailsViewModel().errorState;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        LiveDataObserving.observe(errorState, viewLifecycleOwner, null, new ErrorToastObserver(view));
        // Binds the booking status view to usage updates.
        getBookingDetailsViewModel().usagePrice.observe(getViewLifecycleOwner(), new BookingStatusObserver(libBookingStatus));

        LiveData vehicleCodeText = getBookingDetailsViewModel().vehicleCodeText;
        // Each text binding is made only when its view exists, and it follows the view lifecycle
        // of this fragment.
        if (scooterNoText != null) {
            ViewBindings.bindText(scooterNoText, this, vehicleCodeText);
        }

        LiveData usageReference = getBookingDetailsViewModel().usageReference;
        if (textCustomerUid != null) {
            ViewBindings.bindText(textCustomerUid, this, usageReference);
        }

        LiveData startTimeText = getBookingDetailsViewModel().startTimeText;
        if (textTimeStart != null) {
            ViewBindings.bindText(textTimeStart, this, startTimeText);
        }

        LiveData batteryLevelText = getBookingDetailsViewModel().batteryLevelText;
        if (textBattery != null) {
            ViewBindings.bindText(textBattery, this, batteryLevelText);
        }

        LiveData usageDurationText = getBookingDetailsViewModel().usageDurationText;
        if (durationText != null) {
            ViewBindings.bindText(durationText, this, usageDurationText);
        }

        LiveData formattedUsageName = getBookingDetailsViewModel().orderTitle;
        if (tierTariffText != null) {
            ViewBindings.bindText(tierTariffText, this, formattedUsageName);
        }

        LiveData formattedTimeLabel = getBookingDetailsViewModel().formattedTimeLabel;
        if (counterText != null) {
            ViewBindings.bindText(counterText, this, formattedTimeLabel);
        }

        getBookingDetailsViewModel().usagePlatformText.observe(getViewLifecycleOwner(), new PriceTextObserver(priceText));
        // This flag is true only while the usage is ACTIVE and no error is shown. It gates the
        // counter, the end-ride button and the battery text.
        LiveData activeVisible = LiveDataCombiner.combine(getBookingDetailsViewModel().usageStateLiveData, getBookingDetailsViewModel().showErrorState, ActiveNotPausedPredicate.INSTANCE);
        // The tariff view is the only one whose visibility binding has no null check.
        ViewBindings.bindVisibility(tierTariffText, this, getBookingDetailsViewModel().hasVehicleText);
        if (counterText != null) {
            ViewBindings.bindVisibility(counterText, this, activeVisible);
        }

        // Shows end ride only when active and not busy. While the lookup runs, isBusy hides this
        // button and shows progressbarEndRide instead.
        ViewBindings.bindVisibility(endRideButton, this, LiveDataCombiner.and(activeVisible, Transformations.map(getBookingDetailsViewModel().isBusy, (kotlin.jvm.functions.Function1) new InvertBooleanMapper()::apply)));

        LiveData<Boolean> hasUsageReference = getBookingDetailsViewModel().hasUsageReference;
        if (textCustomerUid != null) {
            ViewBindings.bindVisibility(textCustomerUid, this, hasUsageReference);
        }
        LiveData<Boolean> hasUsageName = getBookingDetailsViewModel().hasUsageName;
        if (textTimeStart != null) {
            ViewBindings.bindVisibility(textTimeStart, this, hasUsageName);
        }
        LiveData<Boolean> canEndUsage = getBookingDetailsViewModel().canEndUsage;
        if (endRideButton != null) {
            ViewBindings.bindEnabled(endRideButton, this, canEndUsage);
        }
        MutableLiveData<Boolean> isBusy = getBookingDetailsViewModel().isBusy;
        if (progressbarEndRide != null) {
            ViewBindings.bindVisibility(progressbarEndRide, this, isBusy);
        }
        // Battery is shown only while the usage is active and the battery text is non-empty. For
        // example, ACTIVE with "" hides it.
        LiveData<Boolean> combined = LiveDataCombiner.and(activeVisible, Transformations.map(getBookingDetailsViewModel().batteryLevelText, (kotlin.jvm.functions.Function1) new NonEmptyStringMapper()::apply));
        if (textBattery != null) {
            ViewBindings.bindVisibility(textBattery, this, combined);
        }
        // True only for the PAST state with no error shown. It gates the price and duration views.
        LiveData pastVisible = LiveDataCombiner.combine(getBookingDetailsViewModel().usageStateLiveData, getBookingDetailsViewModel().showErrorState, PastNotPausedPredicate.INSTANCE);
        if (priceText != null) {
            ViewBindings.bindVisibility(priceText, this, pastVisible);
        }
        // Duration is shown for past usage only when its text is non-empty, so a null duration
        // text keeps it hidden.
        LiveData<Boolean> combined3 = LiveDataCombiner.and(pastVisible, Transformations.map(getBookingDetailsViewModel().usageDurationText, (kotlin.jvm.functions.Function1) new NonEmptyStringMapper2()::apply));
        if (durationText != null) {
            ViewBindings.bindVisibility(durationText, this, combined3);
        }

        // Both buttons send an operation by its string name with no extra argument.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TierBookingDetailsFragment.this.getBookingDetailsViewModel().startTierOperation("RESUME_USAGE", null);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TierBookingDetailsFragment.this.getBookingDetailsViewModel().startTierOperation("PAUSE_USAGE", null);
            }
        });
        // Which of pause and continue is visible comes from the model. Clicks are not blocked here
        // by any other state.
        ViewBindings.bindVisibility(pauseButton, this, getBookingDetailsViewModel().canPauseUsage);
        ViewBindings.bindVisibility(continueButton, this, getBookingDetailsViewModel().canResumeUsage);

        MutableLiveData<Boolean> loadingState = getBookingDetailsViewModel().loadingState;
        if (progressbarPause != null) {
            ViewBindings.bindVisibility(progressbarPause, this, loadingState);
        }
        // Every emitted value is passed to callHotline as a phone number.
        getBookingDetailsViewModel().providerContactName.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                String phoneNumber = (String) obj;
                TierBookingDetailsFragment.this.callHotline(phoneNumber);
            }
        });

        // Shows the error group from the same flag that the predicates use to hide the active and
        // past views.
        getBookingDetailsViewModel().showErrorState.observe(getViewLifecycleOwner(), new GroupVisibilityObserver(layoutError));
        // Retry sends the same request as a swipe refresh.
        errorButtonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TierBookingDetailsFragment.this.getBookingDetailsViewModel().requestDetails();
            }
        });

        endRideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TierBookingDetailsFragment tierFragment = TierBookingDetailsFragment.this;
                int flag = DEFAULT_FLAG;
                // Setting busy before the lookup starts hides the button at once, which prevents a
                // second tap from starting another lookup. LocationSelectionListener clears this
                // flag when the result arrives.
                tierFragment.getBookingDetailsViewModel().isBusy.setValue(Boolean.TRUE);
                LocationSelectionListener listener = new LocationSelectionListener(tierFragment);
                LocationLookupTask task = new LocationLookupTask(tierFragment.requireActivity(), tierFragment, null, listener, 0);
                // The lookup runs on the shared executor, not inline in the click handler.
                ThreadPools.executor.execute(task);
            }
        });


        return view;
    }

}
