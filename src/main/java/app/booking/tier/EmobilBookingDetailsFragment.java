/*
 * Shows the details of an e-mobility booking. createView inflates the layout, starts view-model
 * updates and wires each view to a LiveData of the view model, so the screen redraws whenever the
 * model changes. The view model is built lazily, at most once per instance, through a provider
 * from CursorUtils that receives the activity, this fragment and its log tag. Every observer uses
 * the view lifecycle owner, so observers stop when the view is destroyed. User actions flow back
 * the other way: refresh and retry request details again, start and reopen send generic
 * operations, and end ride opens another screen. Subclasses swap the layout, title and view model
 * by overriding getLayoutResId, onAttach and getBookingDetailsViewModel.
 */
package app.booking.tier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.UsageState;
import app.databinding.GoneObserver;
import app.databinding.LiveDataCombiner;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.databinding.ViewBindings;
import app.format.ToastUtils;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.DateTime;

import app.booking.binding.BookingStatusBinder;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.GenericOperationDto;
import de.talnolor.booking.ui.BookingStatusView;
import de.talnolor.booking.viewmodel.EmobilBookingDetailsViewModel;
import de.talnolor.common.R;

import kotlin.LazyKt;

import androidx.fragment.app.FragmentActivity;

import kotlin.Lazy;
import kotlin.Unit;

import scoping.CursorUtils;

import kotlin.jvm.internal.Intrinsics;

public class EmobilBookingDetailsFragment
        extends BookingDetailsBaseFragment {
    /**
     * Default layout for this screen. It is read only through getLayoutResId, so a subclass
     * changes the layout by overriding that getter, not by changing this field.
     */
    public final int layoutResId = de.talnolor.android.R.layout.haf_screen_emobil_booking_details;
    /**
     * Runs on the first call to getBookingDetailsViewModel, not at construction, because
     * requireActivity throws until the fragment is attached. The factory gets the application and
     * the booking service. The provider gets the activity, this fragment and the log tag. The
     * returned model is cast to the concrete e-mobility details type.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(() -> {
        FragmentActivity baseActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(baseActivity, "requireActivity()");
        EmobilBookingDetailsFragment fragment = this;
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

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public EmobilBookingDetailsFragment() {    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        loadBookingDetails();
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // adds the returned view itself.
        View root = inflater.inflate(getLayoutResId(), container, false);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(de.talnolor.android.R.id.swiperefresh_nextbike_booking_details);
        FrameLayout mapPreviewContainer = (FrameLayout) root.findViewById(de.talnolor.common.R.id.map_preview_container);
        final TextView vehicleNumberView = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_vehicle_number);
        BookingStatusView statusView = (BookingStatusView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_status);
        TextView customerIdView = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_customer_id);
        TextView timeView = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_time);
        final TextView distanceLabel = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_distance);
        final TextView stationView = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_station);
        final TextView stationBoxView = (TextView) root.findViewById(de.talnolor.android.R.id.text_xbook_booking_station_box);
        final TextView tariffView = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_tariff);
        final TextView priceView = (TextView) root.findViewById(de.talnolor.common.R.id.text_xbook_booking_price);
        ImageView vehicleImageView = (ImageView) root.findViewById(de.talnolor.common.R.id.image_xbook_vehicle);
        final Button endRideButton = (Button) root.findViewById(de.talnolor.common.R.id.button_xbook_end_ride);
        final Button startRideButton = (Button) root.findViewById(de.talnolor.common.R.id.button_xbook_start_ride);
        final Button reopenButton = (Button) root.findViewById(de.talnolor.android.R.id.button_xbook_reopen);
        Group errorGroup = (Group) root.findViewById(de.talnolor.android.R.id.group_error);
        Button retryButton = (Button) root.findViewById(de.talnolor.android.R.id.button_error_retry);
        LinearLayout hintLayout = (LinearLayout) root.findViewById(de.talnolor.android.R.id.group_booking_hint);
        ProgressBar progressBar = (ProgressBar) root.findViewById(de.talnolor.common.R.id.progress_booking);
        LinearLayout footerContainer = (LinearLayout) root.findViewById(de.talnolor.android.R.id.footer_button_container);
        // Updates start before any observer is attached. LiveData still delivers the latest value
        // to each observer when it becomes active, so a value set in between is not lost.
        getBookingDetailsViewModel().startUpdates();
        setupMapPreview(mapPreviewContainer);
        // Every value emitted by providerContactName is passed straight to callHotline.
        getBookingDetailsViewModel().providerContactName.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String phone) {
                callHotline(phone);
            }
        });

        // Pull-to-refresh only re-requests details. The spinner is stopped by the loading observer
        // below, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                getBookingDetailsViewModel().requestDetails();
            }
        });
        // The refresh spinner mirrors loading whatever started the load, so it also shows for a
        // retry and not only for a swipe.
        getBookingDetailsViewModel().getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "swipeRefreshLayout");
                Intrinsics.checkNotNullExpressionValue(loading, "loading");
                // loading must be non-null, otherwise the Kotlin null check above throws before
                // setRefreshing runs.
                refreshLayout.setRefreshing(loading);
            }
        });

        MutableLiveData<ScopedValue<Unit>> errorEvents = getBookingDetailsViewModel().errorState;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // Events arrive wrapped in ScopedValue and the observer receives the inner Unit. Each
        // event shows one long toast with the generic operation-error string, whatever caused it.
        LiveDataObserving.observe(errorEvents, viewLifecycleOwner, null, new Observer<Unit>() {
            @Override
            public void onChanged(Unit unit) {
                ToastUtils.showToast(getContext(), getResources().getString(de.talnolor.common.R.string.haf_xbook_error_operation), Toast.LENGTH_LONG);
            }
        });

        // Each of the four text bindings below skips a missing view, so a layout without, say, the
        // tariff field still works.
        LiveData usageReference = getBookingDetailsViewModel().usageReference;
        if (customerIdView != null) {
            ViewBindings.bindText(customerIdView, this, usageReference);
        }

        LiveData vehicleDescription = getBookingDetailsViewModel().vehicleDescription;
        if (vehicleNumberView != null) {
            ViewBindings.bindText(vehicleNumberView, this, vehicleDescription);
        }

        LiveData orderTitle = getBookingDetailsViewModel().orderTitle;
        if (tariffView != null) {
            ViewBindings.bindText(tariffView, this, orderTitle);
        }

        LiveData openButtonText = getBookingDetailsViewModel().openButtonText;
        if (startRideButton != null) {
            ViewBindings.bindText(startRideButton, this, openButtonText);
        }

        // Ending a ride does not call an operation here. It opens EmobilEndRideFragment through
        // showViewWithState, passing null and 7, and the cast requires the navigator to be a
        // ScreenNavigation.
        endRideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewNavigator viewNavigator = getViewNavigator();
                EmobilEndRideFragment endRideFragment = new EmobilEndRideFragment();
                ((ScreenNavigation) viewNavigator).showViewWithState(endRideFragment, null, 7);
            }
        });

        if (startRideButton != null) {
            startRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Start and reopen both go through executeOperation with a GenericOperationDto
                    // that names the operation, and both pass the same null and 2.
                    getBookingDetailsViewModel().executeOperation(new GenericOperationDto("START_USAGE", null, 2));
                }
            });
        }
        if (reopenButton != null) {
            reopenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getBookingDetailsViewModel().executeOperation(new GenericOperationDto("REOPEN", null, 2));
                }
            });
        }

        // Each view bound this way is shown only while its Boolean LiveData is true and is removed
        // from the layout otherwise.
        ViewBindings.bindVisibleOrGone(endRideButton, this, getBookingDetailsViewModel().canEndUsage);

        LiveData<Boolean> canOpenCar = getBookingDetailsViewModel().canOpenCar;
        if (hintLayout != null) {
            ViewBindings.bindVisibleOrGone(hintLayout, this, canOpenCar);
        }

        LiveData<Boolean> canEndRide = getBookingDetailsViewModel().canEndRide;
        if (startRideButton != null) {
            ViewBindings.bindVisibleOrGone(startRideButton, this, canEndRide);
        }

        LiveData<Boolean> canReopen = getBookingDetailsViewModel().canReopen;
        if (reopenButton != null) {
            ViewBindings.bindVisibleOrGone(reopenButton, this, canReopen);
        }

        LiveData<Boolean> hasOperations = getBookingDetailsViewModel().hasOperations;
        if (footerContainer != null) {
            ViewBindings.bindVisibleOrGone(footerContainer, this, hasOperations);
        }

        MutableLiveData<Boolean> progressVisible = getBookingDetailsViewModel().loadingState;
        if (progressBar != null) {
            ViewBindings.bindVisibleOrGone(progressBar, this, progressVisible);
        }

        // The image-view check sits inside the callback because the view may be absent from a
        // layout. A null iconId makes the Kotlin null check throw.
        getBookingDetailsViewModel().vehicleIcon.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer iconId) {
                if (vehicleImageView != null) {
                    Intrinsics.checkNotNullExpressionValue(iconId, "it");
                    vehicleImageView.setImageResource(iconId);
                }
            }
        });

        LiveData stationText = getBookingDetailsViewModel().stationName;
        if (stationView != null) {
            ViewBindings.bindText(stationView, this, stationText);
        }

        LiveData<Boolean> hasStation = getBookingDetailsViewModel().hasStation;
        if (stationView != null) {
            ViewBindings.bindVisibleOrGone(stationView, this, hasStation);
        }

        LiveData boxNumberText = getBookingDetailsViewModel().boxText;
        if (stationBoxView != null) {
            ViewBindings.bindText(stationBoxView, this, boxNumberText);
        }

        LiveData<Boolean> hasBox = getBookingDetailsViewModel().hasBox;
        if (stationBoxView != null) {
            ViewBindings.bindVisibleOrGone(stationBoxView, this, hasBox);
        }

        // Each integer from boxNumber is formatted by TransitTextFormat.formatDistance with the
        // current context. The visibility of this label is driven separately by isCarBoxAvailable.
        getBookingDetailsViewModel().boxNumber.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer meters) {
                if (distanceLabel != null) {
                    TextView label = distanceLabel;
                    Context context = requireContext();
                    Intrinsics.checkNotNullExpressionValue(meters, "it");
                    label.setText(TransitTextFormat.formatDistance(context, meters));
                }
            }
        });

        LiveData<Boolean> distanceVisible = getBookingDetailsViewModel().isCarBoxAvailable;
        if (distanceLabel != null) {
            ViewBindings.bindVisibleOrGone(distanceLabel, this, distanceVisible);
        }

        getBookingDetailsViewModel().usagePlatformText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String platform) {
                if (priceView != null) {
                    TextView priceLabel = priceView;
                    // A null platform hides the price view, and any non-null string is shown as
                    // its text.
                    ViewUtils.setTextVisible(priceLabel, platform, platform != null);
                }
            }
        });

        getBookingDetailsViewModel().showErrorState.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                Group group = errorGroup;
                Intrinsics.checkNotNullExpressionValue(visible, "errorVisible");
                // shows or hides the error group to match the current state
                ViewUtils.setVisibleOrGone(group, visible);
            }
        });

        // Joins start and end into one time line. A value exists only when both sides format to
        // non-null. For example, a start of some millis and a null end gives formatDateTime(null)
        // = null, so the combined value is null.
        LiveData combine = LiveDataCombiner.combine(getBookingDetailsViewModel().usageStartTimeLive, getBookingDetailsViewModel().usageEndTimeLive, (startValue, endValue) -> {
            String startTime = formatDateTime(startValue);
            String endTime = formatDateTime(endValue);
            return startTime != null && endTime != null
                    ? getString(de.talnolor.common.R.string.haf_xbook_emobil_booking_time, startTime, endTime) : null;
        });

        if (timeView != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
            ViewBindings.bindText(timeView, lifecycleOwner, combine);
        }
        // A second observer on the same combined value hands it to a GoneObserver for timeView,
        // alongside the text binding above.
        if (timeView != null) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
            combine.observe(lifecycleOwner, new GoneObserver<>(timeView));
        }

        // A new BookingStatusBinder wraps the status view on every update, so no binder state
        // carries over between values.
        getBookingDetailsViewModel().usagePrice.observe(getViewLifecycleOwner(), new Observer<UsageState>() {
            @Override
            public void onChanged(UsageState usageState) {
                if (statusView != null) {
                    new BookingStatusBinder(statusView).bind(usageState);
                }
            }
        });

        // Retry requests details in the same way a swipe refresh does.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getBookingDetailsViewModel().requestDetails();
            }
        });

        LiveData<ScopedValue<CharSequence>> errorVisible = getBookingDetailsViewModel().errorMessage;
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
        // Each non-null message event opens an alert with the hint title and a single OK button
        // that does nothing beyond closing. A null message shows nothing.
        LiveDataObserving.observe(errorVisible, lifecycleOwner, null, new Observer<CharSequence>() {
            @Override
            public void onChanged(CharSequence message) {
                CharSequence charSequence = message;
                if (charSequence != null) {
                    View view = root;
                    Intrinsics.checkNotNullExpressionValue(view, "view");

                    Context context = view.getContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.haf_hint);
                    builder.setMessage(message);
                    builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, NoOpDialogClickListener.INSTANCE);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The message view is looked up after show(), once the dialog content exists.
                    // Setting LinkMovementMethod on it makes links inside the message clickable.
                    // If the view found under android.R.id.message is not a TextView, this step is
                    // skipped.
                    View messageCandidate = dialog.findViewById(android.R.id.message);
                    if (!(messageCandidate instanceof TextView)) {
                        messageCandidate = null;
                    }
                    TextView messageView = (TextView) messageCandidate;
                    if (messageView != null) {
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        });

        return root;
    }

    /**
     * Sets millis as local millis on a new DateTime and fills the booking date-time string with a
     * styled date and a time. Null input gives null output, which the time combiner relies on.
     * requireContext throws if the fragment is detached.
     */
    public final String formatDateTime(Long millis) {
        String formatted;
        if (millis != null) {
            long longValue = millis.longValue();
            DateTime dateTime = new DateTime();
            dateTime.setLocalMillis(longValue);
            formatted = getString(de.talnolor.common.R.string.haf_xbook_booking_datetime, TransitTextFormat.formatDateStyled(requireContext(), dateTime, true, 1), TransitTextFormat.formatTime(requireContext(), dateTime));
        } else {
            formatted = null;
        }
        return formatted;
    }

    /**
     * Overridable hook. EmobilReservationDetailsFragment returns its own layout here.
     */
    public int getLayoutResId() {
        return layoutResId;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The title is set after super.onAttach. A subclass that calls super and then setTitle
        // ends up with its own title.
        setTitle(de.talnolor.common.R.string.haf_xbook_emobil_booking_details_title);
    }

    @Override
    public EmobilBookingDetailsViewModel getBookingDetailsViewModel() {
        // The first call must come after attach, because the lazy needs requireActivity.
        return (EmobilBookingDetailsViewModel) viewModelLazy.getValue();
    }
}
