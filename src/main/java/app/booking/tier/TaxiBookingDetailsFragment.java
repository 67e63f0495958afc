/*
 * Shows a taxi booking's details. The constructor sets up a lazily created view model, scoped to
 * this fragment's store and made by a factory from the application and the booking service, and
 * registers a refresh menu action. createView inflates the layout, binds each view to LiveData
 * from that model and from a TaxiTariffFormatter, and hooks up the refresh, retry and cancel
 * handlers; only then does it set rootView, which refreshDetails checks first. Updates start in
 * resumeUpdates and stop in onPause. previousStatus is shared with StatusObserver, which uses it
 * to notice when a ride ends.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.OrderHolder;
import app.booking.coroutines.TaxiTariffFormatter;
import app.booking.coroutines.UsageState;
import app.databinding.LiveDataCombiner;
import app.databinding.LiveDataObserving;
import app.databinding.MergedLiveData;
import app.databinding.ScopedValue;
import app.databinding.ViewBindings;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.BookingDetailsViewModel;
import de.talnolor.booking.viewmodel.TaxiBookingDetailsViewModel;
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.Job;

public final class TaxiBookingDetailsFragment extends BookingDetailsBaseFragment
{
    /**
     * Resolved on the first getValue: the store comes from this fragment through FragmentSupplier
     * and ViewModelStoreSupplier, and the factory comes from FactoryProducer; later calls return
     * the same model.
     */
    public final Lazy viewModelLazy;

    /**
     * Null until createView has finished all its bindings; refreshDetails does nothing while it is
     * null.
     */
    @Nullable public View rootView;

    /**
     * Last status handled by StatusObserver, compared with each new one; null before the first
     * status arrives.
     */
    @Nullable public UsageState previousStatus;

    public TaxiBookingDetailsFragment()
    {
        super();

        // Creates the factory for the view model from the application and the booking service
        final class FactoryProducer extends Lambda implements Function0
        {
            FactoryProducer()
            {
                super(0);
            }

            @Override
            public Object invoke()
            {
                // requireActivity throws if the fragment is not attached, so the model must first
                // be requested while attached, as createView does.
                Activity activity = TaxiBookingDetailsFragment.this.requireActivity();
                Application application = activity.getApplication();
                BookingService service = TaxiBookingDetailsFragment.this.getBookingService();
                return new BookingViewModelFactory(application, service);
            }
        }
        FactoryProducer vmFactoryProducer = new FactoryProducer();
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // Reflection turns the Java class into the Kotlin class that ViewModelLazy expects;
        // nothing is created until getValue is called.
        this.viewModelLazy = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(TaxiBookingDetailsViewModel.class), new ViewModelStoreSupplier(fragmentSupplier), vmFactoryProducer);

        // Opts the fragment into the options menu so that the refresh action added below can
        // appear there.
        setHasOptionsMenu(true);

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Goes through refreshDetails, so a menu refresh before the view is wired is
                // ignored.
                refreshDetails(TaxiBookingDetailsFragment.this);
            }
        };
        RefreshMenuAction menuAction = new RefreshMenuAction(15, runnable);

        this.addMenuAction(menuAction.setShowAsActionIfRoom(false));
    }

    /**
     * Requests the booking details again, once the view has been created.
     */
    public static final void refreshDetails(TaxiBookingDetailsFragment fragment)
    {
        // rootView is set only at the end of createView, so refresh requests before the
        // view is fully wired are ignored.
        if (fragment.rootView != null)
        {
            fragment.getBookingDetailsViewModel().requestDetails();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_taxi_booking_details, container, false);

        // Called before any observer is registered; LiveData hands its latest value to each
        // observer once it is active, so values set in the meantime still reach the views below.
        loadBookingDetails();

        Group bookingDetailsGroup = (Group) root.findViewById(de.talnolor.android.R.id.group_booking_details);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(de.talnolor.common.R.id.swipe_refresh_booking_details);
        TaxiDetailBookingEntryView bookingEntryView = (TaxiDetailBookingEntryView) root.findViewById(de.talnolor.android.R.id.booking_entry_header);
        Button cancelButton = (Button) root.findViewById(de.talnolor.common.R.id.button_xbook_cancel_booking);
        View cancelProcess = root.findViewById(de.talnolor.android.R.id.progress_xbook_cancel_booking);
        TextView userReference = (TextView) root.findViewById(de.talnolor.android.R.id.text_customer_uid);
        TextView provider = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_hq_address);
        TextView bookingNumber = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_number);
        TextView bookingDate = (TextView) root.findViewById(de.talnolor.android.R.id.text_booking_date);
        TextView start = (TextView) root.findViewById(de.talnolor.common.R.id.text_start);
        TextView end = (TextView) root.findViewById(de.talnolor.common.R.id.text_target);
        TextView options = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_options);
        TextView messageHeader = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_message_header);
        TextView message = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_message);
        Group errorGroup = (Group) root.findViewById(de.talnolor.android.R.id.group_error);
        Button errorRetry = (Button) root.findViewById(de.talnolor.android.R.id.button_error_retry);

        // The order shown in the entry view and the navigation
        getBookingDetailsViewModel().order.observe(getViewLifecycleOwner(), new OrderObserver<>(bookingEntryView, this));
        // The customerUid (if present) of order
        getBookingDetailsViewModel().usageReference.observe(getViewLifecycleOwner(), new CustomerUidObserver<>(bookingEntryView));
        // The status of the usage
        getBookingDetailsViewModel().usagePrice.observe(getViewLifecycleOwner(), new StatusObserver<>(bookingEntryView, this));
        // The price of the usage
        getBookingDetailsViewModel().usageDescriptor.observe(getViewLifecycleOwner(), new PriceObserver<>(bookingEntryView));
        // The error
        LiveData<ScopedValue<String>> error = getBookingDetailsViewModel().getError();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // ErrorObserver casts what it receives to String, so observeValue has to hand over the
        // content of each ScopedValue rather than the wrapper.
        LiveDataObserving.observeValue(error, viewLifecycleOwner, null, new ErrorObserver<>(bookingEntryView));
        // Loading
        getBookingDetailsViewModel().getLoading().observe(getViewLifecycleOwner(), new SwipeRefreshLoadingObserver<>(swipeRefreshLayout, bookingEntryView));

        // Error
        LiveData<Boolean> showErrorState = getBookingDetailsViewModel().showErrorState;
        // findViewById gives null when the layout lacks an id, so each optional view is bound only
        // if it was found.
        if (errorGroup != null) {
            ViewBindings.bindVisibleOrGone(errorGroup, this, showErrorState);
        }

        // The details
        LiveData<Boolean> showDetailsReady = getBookingDetailsViewModel().showDetailsReady;
        if (bookingDetailsGroup != null) {
            ViewBindings.bindVisibleOrGone(bookingDetailsGroup, this, showDetailsReady);
        }
        // The customer UID
        LiveData<Boolean> userReferenceVisible = LiveDataCombiner.and(getBookingDetailsViewModel().showDetailsReady, Transformations.map(getBookingDetailsViewModel().usageReference, (kotlin.jvm.functions.Function1) new NonEmptyStringMapperA<>()::apply));
        // Shown only while details are ready and the customer UID is non-empty; for example, ready
        // true with an empty UID gives false, so the view is gone. The method reference adapts the
        // androidx mapper into the Kotlin Function1 that Transformations.map takes.
        if (userReference != null) {
            ViewBindings.bindVisibleOrGone(userReference, this, userReferenceVisible);
        }
        // booking cancel progress
        MutableLiveData<Boolean> loadingState = getBookingDetailsViewModel().loadingState;
        if (cancelProcess != null) {
            ViewBindings.bindVisibleOrGone(cancelProcess, this, loadingState);
        }
        // booking cancel button
        LiveData<Boolean> canCancel = getBookingDetailsViewModel().canCancel;
        if (cancelButton != null) {
            ViewBindings.bindVisibleOrGone(cancelButton, this, canCancel);
        }

        Context context = requireContext();
        MutableLiveData<OrderHolder> order = getBookingDetailsViewModel().order;
        // Built from the context and the order LiveData; its startTime, hqAddress, startText,
        // targetText, optionsText, messageText and messageHeader feed the bindings below.
        TaxiTariffFormatter formatter = new TaxiTariffFormatter(context, order);

        // handles the telephone number clicks
        getBookingDetailsViewModel().providerContactName.observe(getViewLifecycleOwner(), new Observer()
        {
            @Override
            public void onChanged(Object value)
            {
                String number = (String) value;
                // Every value the LiveData emits is passed to callHotline, including the current
                // value that LiveData delivers when this observer becomes active.
                TaxiBookingDetailsFragment.this.callHotline(number);
            }
        });

        // the order time
        formatter.startTime.observe(getViewLifecycleOwner(), new StartTimeObserver<>(bookingEntryView));

        // booking date
        LiveData<Boolean> bookingDateVisible = LiveDataCombiner.and(getBookingDetailsViewModel().showDetailsReady, Transformations.map(formatter.startTime, (kotlin.jvm.functions.Function1) new NonEmptyStringMapperB<>()::apply));
        // Same rule for the booking date, driven by the formatted start time.
        if (bookingDate != null) {
            ViewBindings.bindVisibleOrGone(bookingDate, this, bookingDateVisible);
        }
        // booking address
        LiveData<Boolean> providerVisible = LiveDataCombiner.and(getBookingDetailsViewModel().showDetailsReady, Transformations.map(formatter.hqAddress, (kotlin.jvm.functions.Function1) new NonEmptyStringMapperC<>()::apply));
        if (provider != null) {
            ViewBindings.bindVisibleOrGone(provider, this, providerVisible);
        }
        // and its number
        LiveData<Boolean> bookingNumberVisible = LiveDataCombiner.and(getBookingDetailsViewModel().showDetailsReady, Transformations.map(getBookingDetailsViewModel().bookingNumberLiveData, (kotlin.jvm.functions.Function1) new NonEmptyStringLengthMapper<>()::apply));
        // NonEmptyStringLengthMapper does not check for null, so bookingNumberLiveData must only
        // emit non-null strings while it is observed.
        if (bookingNumber != null) {
            ViewBindings.bindVisibleOrGone(bookingNumber, this, bookingNumberVisible);
        }
        // set address
        LiveData hqAddress = formatter.hqAddress;
        // The provider view takes its text from hqAddress, the same source that decides its
        // visibility above.
        if (provider != null) {
            ViewBindings.bindText(provider, this, hqAddress);
        }
        // set reference number
        LiveData bookingNumberText = getBookingDetailsViewModel().bookingNumberLiveData;
        if (bookingNumber != null) {
            ViewBindings.bindText(bookingNumber, this, bookingNumberText);
        }
        // start location
        LiveData startText = formatter.startText;
        if (start != null) {
            ViewBindings.bindText(start, this, startText);
        }
        // end location
        LiveData targetText = formatter.targetText;
        if (end != null) {
            ViewBindings.bindText(end, this, targetText);
        }
        // options
        LiveData optionsText = formatter.optionsText;
        if (options != null) {
            ViewBindings.bindText(options, this, optionsText);
        }
        // message. hide if not available
        LiveData messageText = formatter.messageText;
        if (message != null) {
            ViewBindings.bindText(message, this, messageText);
        }
        // The message and its header share one merged flag, built by AllPredicate from the header
        // text and showDetailsReady, so both show or hide together.
        LiveData[] messageSources = {formatter.messageHeader, getBookingDetailsViewModel().showDetailsReady};
        MergedLiveData.AllPredicate combiner = new MergedLiveData.AllPredicate();
        MergedLiveData messageVisible = new MergedLiveData(combiner, messageSources);
        if (message != null) {
            ViewBindings.bindVisibleOrGone(message, this, messageVisible);
        }
        if (messageHeader != null) {
            ViewBindings.bindVisibleOrGone(messageHeader, this, messageVisible);
        }

        // The container is cast to ViewGroup, so the layout must give it that type.
        setupMapPreview((ViewGroup) root.findViewById(de.talnolor.common.R.id.map_preview_container));

        // Unlike the views above, the swipe layout, the retry button and the cancel button are
        // used without null checks, so the layout must provide them.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshDetails(this));

        errorRetry.setOnClickListener(v -> refreshDetails(this));

        // Confirming runs CancelBookingClickListener; back and cancel only close the dialog,
        // because their listeners do nothing.
        cancelButton.setOnClickListener(v -> {
            new AlertDialog.Builder(requireActivity())
                .setMessage(de.talnolor.common.R.string.haf_xbook_cancel_taxi_booking_confirmation_message)
                .setPositiveButton(de.talnolor.common.R.string.haf_xbook_cancel_taxi_booking, new CancelBookingClickListener(this))
                .setNegativeButton(de.talnolor.android.R.string.haf_back, BackButtonClickListener.INSTANCE)
                .setOnCancelListener(NoOpCancelListener.INSTANCE)
                .show();
        });

        // result of the cancel operation
        MutableLiveData<ScopedValue<Boolean>> cancelEvents = getBookingDetailsViewModel().cancelEventLiveData;
        LifecycleOwner cancelLifecycleOwner = getViewLifecycleOwner();
        // Observed through LiveDataObserving because the events come wrapped in ScopedValue; the
        // observer receives the Boolean inside.
        LiveDataObserving.observeValue(cancelEvents, cancelLifecycleOwner, null, new Observer()
        {
            @Override
            public void onChanged(Object value)
            {
                Boolean succeeded = (Boolean) value;
                // Unboxing means a null result would throw; true shows the success text and false
                // the failure text.
                if (succeeded) {
                    TaxiBookingDetailsFragment.this.showMessage(de.talnolor.common.R.string.haf_xbook_cancel_taxi_booking_succeed);
                } else {
                    TaxiBookingDetailsFragment.this.showMessage(de.talnolor.common.R.string.haf_xbook_cancel_taxi_booking_failed);
                }
            }
        });

        rootView = root;

        return root;
    }

    @Override
    public void resumeUpdates()
    {
        // Paired with onPause, which cancels the view model's updateJob.
        getBookingDetailsViewModel().startUpdates();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        BookingDetailsViewModel model = getBookingDetailsViewModel();
        // Cancelled with no cause, and a null job is simply skipped; the field is then cleared so
        // the model keeps no reference to the cancelled job.
        Job job = model.updateJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        model.updateJob = null;
    }

    public final void showMessage(@StringRes int message)
    {
        // One-button dialog for a string resource; requireActivity throws if the fragment is
        // detached at call time.
        new AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setNegativeButton(de.talnolor.android.R.string.haf_ok, NoOpDialogClickListener.INSTANCE)
            .show();
    }

    @Override
    public TaxiBookingDetailsViewModel getBookingDetailsViewModel()
    {
        // The lazy was built for TaxiBookingDetailsViewModel, so the cast holds; the first call
        // creates the model.
        return (TaxiBookingDetailsViewModel) viewModelLazy.getValue();
    }
}
