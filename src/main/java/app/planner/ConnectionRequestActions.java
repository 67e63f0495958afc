/*
 * Runs the trip planner's request screen: the start and target pickers, the options screen,
 * resetting and applying a request, current-position lookups and starting the search. The request
 * being edited lives in requestHolder, and the input controls (locationResolver and one date/time
 * field) write into it. RequestParamsListener gets each parameter change and starts a search when
 * the searchTrigger allows it. The search result arrives in RequestCallback, which launches
 * ShowResultScreenContinuation on the screen's lifecycle scope to open or update the result
 * screen. The chosen locations come back to ResultLocationListener through FragmentResultManager
 * under the two selection keys.
 */
package app.planner;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.details.CombinedConnectionResultScreen;
import app.connection.details.ViaOptionsFragment;
import app.connection.request.TripRequest;
import app.connection.request.ConnectionRequestStore;
import app.datetime.DateTimeController;
import app.format.ToastUtils;
import app.format.TransportUtils;
import app.journey.LocationSearchFragment;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.lifecycle.ResultListener;
import app.location.input.LocationInputHandler;
import app.mobility.ProfileRepository;
import app.request.RequestParamsHolder;
import app.search2.RequestActions;
import app.suggest.LocationSearchOptions;
import app.ui.selection.SelectableItem;
import ui.datetime.DateTimeField;
import ui.datetime.DateTimeProxy;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpLocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import kotlin.jvm.functions.Function0;

import permission.PermissionHost;

import kotlin.Lazy;
import kotlin.Unit;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.LazyKt;

import requestmodel.ConnectionRequestViewModel;

public final class ConnectionRequestActions extends RequestActions {
    /**
     * Created on first use; gives the LocationPermissionChecker used by
     * autoRequestCurrentPosition.
     */
    public final Lazy permissionChecker;
    /**
     * Created on first use by getRequestListener, so every caller gets the same
     * RequestParamsListener.
     */
    public final Lazy requestListenerHolder;
    public RequestActions.SearchCallback requestHandler;
    public final RequestParamsHolder<TripRequest> requestHolder;
    /**
     * The same object as stateHolder; both are the DateTimeField built in the constructor.
     */
    public final DateTimeField locationRequester;
    public final SelectableItem stateHolder;
    /**
     * Its mode holds the id of the location field being edited: 100 for the start, 200 for the
     * target.
     */
    public final LocationInputHandler locationResolver;
    public final ToolbarDialogFragment screen;
    public final ConnectionRequestViewModel viewModel;
    /**
     * Read by ShowResultScreenContinuation: when null, a new result screen is opened; otherwise
     * its bottom screen is replaced.
     */
    public CombinedConnectionResultScreen fragment;
    /**
     * Decides in RequestParamsListener which changes start a search on their own.
     */
    public MainConfig.SearchTrigger searchTrigger;

    /**
     * Example: a mask of 0x41 keeps bit 0x40 and uses ConnectionRequestStore.instance, while 0x01
     * uses the passed holder; no other bit of the mask is read.
     */
    public ConnectionRequestActions(ConnectionRequestViewModel viewModel, ToolbarDialogFragment screen, MainConfig.SearchTrigger searchTrigger, ComponentActivity activity, ViewNavigator viewNavigation, PermissionHost permissionRequestHandler, RequestParamsHolder requestHolder, int defaultsMask) {
        // Bit 0x40 of the mask selects the shared default request holder
        this(viewModel, screen, searchTrigger, activity, viewNavigation, permissionRequestHandler,
                (defaultsMask & 0x40) != 0 ? ConnectionRequestStore.instance : requestHolder);
    }

    /**
     * Works on the shared request of ConnectionRequestStore.
     */
    public ConnectionRequestActions(ConnectionRequestViewModel viewModel, ToolbarDialogFragment screen, MainConfig.SearchTrigger searchTrigger, ComponentActivity activity, ViewNavigator viewNavigation, PermissionHost permissionRequestHandler) {
        this(viewModel, screen, searchTrigger, activity, viewNavigation, permissionRequestHandler, ConnectionRequestStore.instance);
    }

    @Override
    public void setSearchRunning(boolean running) {
        // Pending work on the inherited handler is dropped before the new running state is
        // published.
        this.handler.removeCallbacksAndMessages(null);
        this.viewModel.requestRunning.postValue(running);
    }

    public final void openOptions() {
        Webbug.trackEvent("tripplanner-options-pressed");
        // The options screen edits the same holder and reports to the same listener, so a change
        // there can start a search through RequestParamsListener.
        ViaOptionsFragment f = new ViaOptionsFragment(this.requestHolder, getRequestListener());
        this.viewNavigation.showViewAt(f, 7);
    }

    public final void openOriginPicker() {
        Webbug.trackEvent("tripplanner-origin-pressed");
        TripRequest tripRequest = this.requestHolder.get();
        LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
        LocationSearchOptions options = new LocationSearchOptions();
        // The start hint is used as the picker's title and as its typeFilter.
        String string = this.context.getString(de.talnolor.common.R.string.haf_hint_start);
        // The flag keys are read with the defaults shown: the current position is allowed unless
        // configured off, and the current trip is shown only if configured on.
        options.allowCurrentPosition = AppConfig.instance.getBoolean("REQUEST_START_CURRENT_POS", true);
        options.showSuggestions = true;
        options.showCurrentTrip = AppConfig.instance.getBoolean("REQUEST_START_CURRENT_TRIP", false);
        Location startLocation;
        String name;
        // nameFilter stays null when there is no request or no start location.
        if (tripRequest != null && (startLocation = tripRequest.startLocation) != null) {
            name = startLocation.getName();
        } else {
            name = null;
        }
        options.nameFilter = name;
        options.typeFilter = string;
        options.allowUnresolvedInput = AppConfig.instance.getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false);
        // The key and id 100 match the "connectionStartLocationSelection" listener registered in
        // the constructor, so the chosen place lands in the start field.
        HciUtils.applyLocationSearchArgs(locationSearchFragment, options, "connectionStartLocationSelection", 100);
        locationSearchFragment.title = string;
        // The title is also set on the toolbar screen, when the fragment already has one.
        ToolbarDialogFragment toolbarScreen = locationSearchFragment.parentFragment;
        if (toolbarScreen != null) {
            toolbarScreen.setTitle(string);
        }
        this.viewNavigation.showViewAt(locationSearchFragment, 7);
    }

    public final void openDestinationPicker() {
        Webbug.trackEvent("tripplanner-destination-pressed");
        TripRequest tripRequest = this.requestHolder.get();
        LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
        LocationSearchOptions options = new LocationSearchOptions();
        String string = this.context.getString(de.talnolor.common.R.string.haf_hint_target);
        String name = null;
        // The picker is restricted when the request already carries a journey; a null request
        // counts as no journey.
        options.setRestricted((tripRequest == null ? null : tripRequest.journey) != null);
        options.showSuggestions = true;
        if (tripRequest != null) {
            Location targetLocation = tripRequest.targetLocation;
            if (targetLocation != null) {
                name = targetLocation.getName();
            }
        }
        options.nameFilter = name;
        options.typeFilter = string;
        options.allowUnresolvedInput = AppConfig.instance.getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false);
        // The key and id 200 match the target listener registered in the constructor.
        HciUtils.applyLocationSearchArgs(locationSearchFragment, options, "connectionTargetLocationSelection", 200);
        locationSearchFragment.title = string;
        ToolbarDialogFragment toolbarScreen = locationSearchFragment.parentFragment;
        if (toolbarScreen != null) {
            toolbarScreen.setTitle(string);
        }
        this.viewNavigation.showViewAt(locationSearchFragment, 7);
    }

    public final void resetRequest() {
        MainConfig mainConfig = MainConfig.instance;
        // With option profiles on, the active profile is cleared as well, so none of its settings
        // stay in force.
        if (mainConfig.isConnOptionsProfilesEnabled()) {
            ProfileRepository repository = CommonUtils.getProfileStore();
            repository.setActiveProfile(null);
        }
        TripRequest tripRequest = this.requestHolder.get();
        RequestParamsHolder<TripRequest> requestParamsHolder = this.requestHolder;
        // Only start, target, time and the departure flag are kept; every other option goes back
        // to the TripRequest defaults. The current request must not be null here.
        requestParamsHolder.set(new TripRequest(tripRequest.startLocation, tripRequest.targetLocation, tripRequest.requestTime, tripRequest.departureFlag));
    }

    public final void applyRequest(TripRequest tripRequest) {
        // The controls are filled first and mode goes back to 100 (start). Setting the holder last
        // makes it end up holding this exact request, whatever the controls wrote into it before.
        this.locationResolver.setLocation(tripRequest.startLocation, 100);
        this.locationResolver.setLocation(tripRequest.targetLocation, 200);
        this.locationResolver.mode = 100;
        this.stateHolder.setSelected(tripRequest.departureFlag);
        this.locationRequester.setDate(tripRequest.requestTime);
        this.requestHolder.set(tripRequest);
    }

    /**
     * i is the field id, 100 for start or 200 for target; that field gets the current-position
     * placeholder.
     */
    public final void requestCurrentLocation(int i) {
        Location currentPositionLocation = TransportUtils.currentPositionLocation(this.context);
        this.locationResolver.setLocation(currentPositionLocation, i);
        DateTimeProxy dateTime = this.locationRequester;
        // The date is moved into "search now" mode, because a current-position search is made for
        // the present.
        dateTime.setDate(HciUtils.applySearchNowMode(dateTime.getDate()));
        // A location fix is asked for with a no-op request, so its result is not handled here.
        LocationServiceFactory.getLocationService(this.context).requestLocation(NoOpLocationServiceRequest.getInstance());
    }

    public final void autoRequestCurrentPosition() {
        // Nothing happens unless all location permissions are granted and GPS is on. The request
        // must not be null.
        if (((LocationPermissionChecker) this.permissionChecker.getValue()).areAllPermissionsGranted() && AppUtils.isGPSEnabled(this.context)) {
            TripRequest tripRequest = this.requestHolder.get();
            MainConfig mainConfig = MainConfig.instance;
            // Example: in ON_DEMAND mode with neither start nor target set, the start is filled at
            // once. In any other case the start is refreshed only if it already is the current
            // position.
            if (mainConfig.getRequestInitCurrentPosMode() != MainConfig.RequestInitCurrentPosMode.ON_DEMAND || tripRequest.startLocation != null || tripRequest.targetLocation != null) {
                Location location = tripRequest.startLocation;
                if (location != null && location.getType() == Location.TYP_CURRENT_POS) {
                    requestCurrentLocation(100);
                }
            } else {
                requestCurrentLocation(100);
            }
            // The target is checked on its own, so both fields can be refreshed in one call.
            Location location2 = tripRequest.targetLocation;
            if (location2 != null && location2.getType() == Location.TYP_CURRENT_POS) {
                requestCurrentLocation(200);
            }
        }
    }

    public final void setResultId(Integer num) {
        // Null and -1 leave the current field as it is.
        if (!(num == null || num.intValue() == -1)) {
            this.locationResolver.mode = num;
        }
    }

    public final void showSnackbar(String text, String actionText, Function0<Unit> function0) {
        // The snackbar goes into the activity's content view; it is not shown when the screen has
        // no view or that view is missing.
        View view = this.screen.getView();
        if (view != null) {
            View rootView = view.getRootView();
            if (rootView != null) {
                View findViewById = rootView.findViewById(android.R.id.content);
                if (findViewById != null) {
                    Snackbar createSnackbar = CommonUtils.createSnackbar(findViewById, text, Snackbar.LENGTH_SHORT);
                    // A null function0 gives an action that does nothing when tapped.
                    createSnackbar.setAction(actionText, new ActionClickListener(actionText, function0));
                    createSnackbar.show();
                }
            }
        }
    }

    public final void triggerRequest(boolean showSearch) {
        // Tracked as "initial" whatever the value of showSearch.
        Webbug.trackEvent("tripplanner-request-triggered", new Webbug.Parameter("type", "initial"));
        TripRequest tripRequest = this.requestHolder.get();
        RequestActions.SearchCallback callback = this.requestHandler;
        // Searches with whatever the holder holds now, and the result goes to requestHandler.
        performSearch(this.screen, tripRequest, showSearch, callback);
    }

    public final void detachLocationListeners() {
        // Both calls reach the same DateTimeField object, since both fields hold it.
        this.stateHolder.refresh();
        this.locationRequester.refresh();
    }

    public final class RequestCallback implements RequestActions.SearchCallback {
        @Override
        public void onRequestReady(TripRequest tripRequest, boolean showSearch) {
            // The request is stored first, so the holder matches what the result screen gets.
            ConnectionRequestActions.this.requestHolder.set(tripRequest);
            ConnectionRequestActions actions = ConnectionRequestActions.this;
            // The result screen is opened on the screen's lifecycle scope, so the work is
            // cancelled once the screen is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(actions.screen), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowResultScreenContinuation(actions, tripRequest, showSearch, null));
        }

        @Override
        public void onRequestError(TripRequest tripRequest, String message) {
            // The returned request is stored even on error; the toast appears only when a message
            // is given.
            ConnectionRequestActions.this.requestHolder.set(tripRequest);
            if (message != null) {
                ToastUtils.showToast(ConnectionRequestActions.this.context, message, Toast.LENGTH_LONG);
            }
        }
    }

    public final class RequestParamsListener implements ParameterChangeListener {
        @Override
        public void onParameterChanged(ParameterChangeListener.ChangeSource source) {
            ConnectionRequestActions actions = ConnectionRequestActions.this;
            MainConfig.SearchTrigger trigger = actions.searchTrigger;
            // MANUAL_ONLY never searches on its own; LOCATION_INPUT searches only on a
            // LAST_LOCATION change; every other trigger searches on any change.
            if (trigger != MainConfig.SearchTrigger.MANUAL_ONLY
                    && (trigger != MainConfig.SearchTrigger.LOCATION_INPUT || source == ParameterChangeListener.ChangeSource.LAST_LOCATION)) {
                TripRequest tripRequest = actions.requestHolder.get();
                Location location = tripRequest.startLocation;
                // Both places must be set. A current-position start starts a search only when
                // REQUEST_RESOLVE_CURRENT_POS_INSTANTLY is false, and it is true by default.
                if (location != null && tripRequest.targetLocation != null
                        && (location.getType() != Location.TYP_CURRENT_POS || !AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true))) {
                    actions.triggerRequest(false);
                }
            }
        }
    }

    public final class ResultLocationListener implements ResultListener {
        @Override
        public void onResult(String requestKey, Bundle bundle) {
            // Both pickers share this listener; the id in the bundle picks the field and falls
            // back to 100 (start) when missing.
            ConnectionRequestActions.this.locationResolver.setLocation(Location.createLocation(bundle.getString("LocationSearch.ResultLocation")), bundle.getInt("LocationSearch.ResultId", 100));
        }
    }

    public ConnectionRequestActions(ConnectionRequestViewModel viewModel, ToolbarDialogFragment screen, MainConfig.SearchTrigger searchTrigger, ComponentActivity activity, ViewNavigator viewNavigation, PermissionHost permissionRequestHandler, RequestParamsHolder<TripRequest> requestHolder) {
        super(activity, viewNavigation, permissionRequestHandler);
        this.viewModel = viewModel;
        this.screen = screen;
        this.searchTrigger = searchTrigger;
        this.requestHolder = requestHolder;
        boolean compactStyle = AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false);
        this.permissionChecker = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return new LocationPermissionChecker(ConnectionRequestActions.this.context);
            }
        });
        // This must be assigned before the first getRequestListener() call below; an earlier call
        // would hit a null field.
        this.requestListenerHolder = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return new RequestParamsListener();
            }
        });
        ResultLocationListener resultListener = new ResultLocationListener();
        this.requestHandler = new RequestCallback();
        // The resolver and the date/time field report changes to the same listener that drives the
        // search.
        this.locationResolver = new LocationInputHandler(activity, requestHolder, getRequestListener());
        DateTimeController.Builder builder = new DateTimeController.Builder(activity, viewNavigation);
        builder.fragment = screen;
        builder.proxy = viewModel;
        builder.departureState = viewModel;
        builder.request = getRequestListener();
        builder.flag = compactStyle;
        DateTimeField build = builder.build();
        this.locationRequester = build;
        // One built object serves both as the date/time field and as the departure/arrival
        // selection.
        this.stateHolder = (SelectableItem) build;
        // The view model asks for the field id each time it needs it, so it always gets the
        // current mode.
        viewModel.resultIdProvider = new Function0() {
            @Override
            public Object invoke() {
                return ConnectionRequestActions.this.locationResolver.mode;
            }
        };
        FragmentResultManager fragmentResultManager = FragmentResultManager.instance;
        // Both keys are tied to screen as lifecycle owner and to one listener; the id in the
        // result bundle tells start from target.
        fragmentResultManager.registerListener("connectionStartLocationSelection", screen, resultListener);
        fragmentResultManager.registerListener("connectionTargetLocationSelection", screen, resultListener);
    }

    /**
     * A request waiting to be searched; null when none waits. {@link #submit()} searches it.
     */
    public TripRequest request;

    /**
     * Searches the waiting request, if any, and clears it.
     */
    public final void submit() {
        TripRequest pending = this.request;
        // The field is cleared before the search, so a request set during performSearch stays for
        // the next submit.
        this.request = null;
        if (pending != null) {
            performSearch(this.screen, pending, true, this.requestHandler);
        }
    }

    public final RequestParamsListener getRequestListener() {
        // The first call creates the listener, and every later call returns that same instance.
        return (RequestParamsListener) this.requestListenerHolder.getValue();
    }
}
