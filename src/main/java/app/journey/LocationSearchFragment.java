/*
 * Location search screen: each edit sets the query of a SearchAggregator, whose results, status
 * and loading flag feed the suggestion adapter, and a position fix requested on resume narrows the
 * search to nearby places. The input sits inline in the results layout, in its own container shown
 * in the activity top bar from onStart to onStop, or in the toolbar from createToolbar. A tapped
 * suggestion runs a location lookup and the verify screen confirms it. The confirmed location
 * re-enters onLocationSelected through the "locSearchInternal" listener, and returnResult
 * dispatches it under the caller's request key. The input views must exist before onStart and
 * onResume, which use inputEditText unchecked.
 */
package app.journey;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;

import app.binding.ToolbarDialogFragment;
import app.config.ActivityHost;
import app.config.AppConfig;
import app.config.ObserverDispatcher;
import app.contacts.FlyoutCloseListener;
import app.dataloader.HttpConnection;
import app.dataloader.LocationRequests;
import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.journey2.RevitalisationInfo;
import app.layout.ActivityLayout;
import actionbar.AppCompatActivityHost;
import app.location.input.LocationCallback;
import preferences.PreferenceEditor;
import app.voice.BaseSuggestionCallback;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.suggest.ContactsSuggestionProvider;
import app.suggest.LocationResultTarget;
import app.suggest.LocationSearchOptions;
import app.suggest.LocationUpdateRunnable;
import app.suggest.SearchAggregator;
import app.suggest.SearchResult;
import app.suggest.Searchable;
import app.suggest.SuggestionAdapter;
import app.toolbar.ToolbarBuilder;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRepository;
import history3.LocationMerger;
import map.callbacks.LastLocationDispatcher;
import permission.ContactsPermissionChecker;
import permission.ContactsRationaleDialog;
import permission.LocationRationaleDialog;
import permission.PermissionChecker;
import permission.PermissionRequester;
import app.journey3.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class LocationSearchFragment extends ToolbarDialogFragment {
    /**
     * (Obligatory) Options for this dialog.
     */
    public LocationSearchOptions configuration;

    /**
     * (Obligatory) Callback for result.
     */
    public LocationResultTarget resultReceiver;

    /**
     * Aggregates all autocomplete sources
     */
    public Searchable viewModel;

    /**
     * Adapter for search results
     */
    public SuggestionAdapter adapter;

    /**
     * Set by buildDialog. While it is non-null, onCreateView neither fills the inline input stub
     * nor creates inputContainer, and onStart clears its window's focus flags.
     */
    public Dialog dialog2;

    /**
     * root view for Dialog, contains the results and, if not in the action bar, the input;
     * created by {@link LocationSearchFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    public ViewGroup resultsContainer;

    /**
     * root view for the input when it is shown in the action bar,
     * created by {@link LocationSearchFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    public ViewGroup inputContainer;

    /**
     * Found by setupInputViews. onStart and onResume read it without a null check, so the input
     * must be set up before they run.
     */
    public EditText inputEditText;
    /**
     * Looked up in onCreateView, first in the results layout and then in inputContainer; it stays
     * null if neither has it.
     */
    public View progressView;
    public View clearButton;
    public View voiceButton;

    /**
     * Both checkers are rebuilt on each onCreateView. The location checker gates current-position
     * picks, suggestion taps, the first-run prompt and the direction updates.
     */
    public PermissionChecker permissionChecker;
    public PermissionChecker contactsPermissionChecker;

    /**
     * At most one lookup is kept here: a new suggestion tap cancels the previous task, and onPause
     * cancels it too.
     */
    public LocationLookupTask locationTask;
    /**
     * Pending last-known-location task from onStart; the first fix that reaches
     * DirectionLocationListener cancels it.
     */
    public CancelableTask lastLocationTask;
    /**
     * Binding id and periodic request built in onStart. cancelLocationRequests uses both and does
     * nothing while the request is null.
     */
    public int locationServiceId;
    public LocationServiceRequest locationServiceRequest;

    public static final int INITIAL_STATE = 0;

    /**
     * Copied from AppUtils.isTablet in onAttach.
     */
    public boolean isTablet;
    /**
     * True only on non-tablets whose config has ENABLE_INPUT_IN_ACTIONBAR set or missing, so
     * tablets never move the input into the activity top bar.
     */
    public boolean inputInActionBar;
    public boolean handled;
    /**
     * Whether the view model is loading; while it is, the progress view shows and the suggestion
     * header is hidden.
     */
    public boolean isLoading;

    @Override
    public Dialog buildDialog(Bundle savedInstanceState) {
        // Kept so that onCreateView and onStart can tell dialog mode from embedded mode.
        dialog2 = super.buildDialog(savedInstanceState);
        return dialog2;
    }

    @Override
    public View createToolbar() {
        Context context = getContext();
        List<View> customizeToolbarExtension = new ArrayList<>();

        ToolbarBuilder.BackClickListener backClickListener = new ToolbarBuilder.BackClickListener(this);

        // This first toolbar only serves as the parent for inflating the input layout, so the
        // input views get toolbar layout params; it is never shown or returned.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(context).inflate(de.talnolor.android.screennavigation.R.layout.haf_app_toolbar, null);
        ViewGroup inputViews = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_screen_location_search_input, toolbar, false);

        customizeToolbarExtension.add(inputViews);

        // The toolbar that is returned: back navigation, no title, and the input views added as
        // its children.
        Toolbar toolbar1 = (Toolbar) LayoutInflater.from(context).inflate(de.talnolor.android.screennavigation.R.layout.haf_app_toolbar, null);
        toolbar1.setNavigationContentDescription(de.talnolor.android.screennavigation.R.string.haf_back);
        toolbar1.setNavigationOnClickListener(backClickListener);

        toolbar1.setTitle(null);

        for (View view : customizeToolbarExtension) {
            toolbar1.addView(view);
        }

        // Fills the input group's edit-text stub and wires its listeners; the app-bar variant is
        // chosen when isTablet or inputInActionBar is set.
        setupInputViews(inputViews);

        return toolbar1;
    }

    /**
     * Shows the inputContainer in the activity's top bar or hides it again
     * (only works for activities providing an {@link ActivityLayout}).
     *
     * @param attach true to show the input in the top bar, false to hide it
     */
    public final void attachInputToActivity(boolean attach) {
        // The cast throws ClassCastException for an activity that is not an AppCompatActivityHost,
        // and a host without a layout leaves everything unchanged.
        ActivityLayout activityLayout = ((AppCompatActivityHost) getActivity()).getLayout();
        if (activityLayout == null) return;

        View currentInput = activityLayout.getContentView();
        // A view can have only one parent, so inputContainer is removed from its current parent
        // before it is added. This step runs for both values of attach, and attach only decides
        // which bar is visible.
        if (currentInput != inputContainer) {
            if (inputContainer.getParent() != null) {
                ((ViewGroup) inputContainer.getParent()).removeView(inputContainer);
            }
            activityLayout.addView(inputContainer, new ActivityLayout.Params(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Attaching shows the top bar and hides the bottom bar; detaching does the reverse.
        activityLayout.setTopBarVisible(attach);
        activityLayout.setBottomBarVisible(!attach);
    }

    /**
     * Starts a request for the current position if enabled in the config.
     */
    public final void requestCurrentLocation() {
        // A missing LOCATION_SEARCH_WITH_POSITION counts as on. The single fix request gives up
        // after 10000 ms, and NearbyLocationListener ignores timeouts and errors, so the search
        // still works without a position.
        if (AppConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            LocationServiceFactory.getLocationService(getContext()).requestLocation(
                    new LocationServiceRequest(new NearbyLocationListener())
                            .setTimeout(10000L));
        }
    }

    public final void setupInputViews(ViewGroup parent) {
        ViewStub stub = parent.findViewById(de.talnolor.common.R.id.stub_location_edittext);
        int layoutRes;
        // For example, a phone with ENABLE_INPUT_IN_ACTIONBAR off gets the on-screen edit text,
        // while any tablet gets the app-bar one.
        if (isTablet || inputInActionBar) {
            layoutRes = R.layout.haf_screen_location_search_edittext_appbar;
        } else {
            layoutRes = R.layout.haf_screen_location_search_edittext_onscreen;
        }

        stub.setLayoutResource(layoutRes);
        // A ViewStub inflates only once and then leaves the hierarchy. A second call on the same
        // parent finds no stub and fails with a NullPointerException.
        stub.inflate();

        inputEditText = parent.findViewById(de.talnolor.common.R.id.input_location_name);

        if (configuration.nameFilter != null) {
            // The prefill runs before the watchers are attached, so it starts no query. The whole
            // name is selected, for example 0 to 3 for "Hbf", so the first keystroke replaces it.
            inputEditText.setText(configuration.nameFilter);
            inputEditText.setSelection(0, configuration.nameFilter.length());
        }

        if (configuration.typeFilter != null) {
            // The type filter is only shown as the hint.
            inputEditText.setHint(configuration.typeFilter);
        }

        // One watcher pushes each change into the query, the other swaps the voice and clear
        // buttons.
        inputEditText.addTextChangedListener(new InputTextWatcher());
        inputEditText.addTextChangedListener(new ResultsTextWatcher());
        inputEditText.setOnEditorActionListener(new EditorActionListener());
        // The keyboard shows GO when the result goes to the map and SEARCH otherwise;
        // EditorActionListener only returns typed text in the showOnMap case.
        if (inputEditText != null)
            inputEditText.setImeOptions(configuration.showOnMap ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_SEARCH);

        // The clear and voice buttons may be missing from the inflated layout, hence the null
        // checks; the SearchFieldUpdater below also tolerates a missing clear button.
        clearButton = parent.findViewById(de.talnolor.common.R.id.button_location_clear);
        if (clearButton != null) {
            clearButton.setOnClickListener(new ClearClickListener());
        }

        voiceButton = parent.findViewById(de.talnolor.common.R.id.button_location_voice);
        if (voiceButton != null) {
            voiceButton.setOnClickListener(new VoiceInputClickListener());
        }
    }

    /**
     * Locations to refine open the verify screen, and the confirmed location re-enters here. Other
     * locations, except type 98, picked for "stationFinderLocation" refresh their history entry
     * first when HISTORY_EOS_UPDATE_LOCATION is on. The fetch runs on the executor, and the result
     * is returned on the UI thread after it.
     */
    public final void onLocationSelected(Location selectedLocation) {
        // Plain picks, meaning neither to refine nor current position, may get their history entry
        // refreshed. Refine locations go to the verify screen, and current-position picks fall
        // through to the permission check.
        if (!selectedLocation.isToRefine() && selectedLocation.getType() != Location.TYP_CURRENT_POS) {
            // Only the station finder caller gets the refresh, and only with
            // HISTORY_EOS_UPDATE_LOCATION on or missing.
            if ("stationFinderLocation".equals(resultReceiver.requestKey)
                    && AppConfig.instance.getBoolean("HISTORY_EOS_UPDATE_LOCATION", true)) {
                Context context = getContext();
                HistoryRepository<Location> locations = HistoryManager.getLocations();

                // Locations not yet in history skip the fetch and are returned at once below.
                if (locations.find(selectedLocation) != null) {
                    // The fetch is a network request, so it runs on the executor, and the result is
                    // returned from the UI thread once it is done.
                    final Location historyLocation = selectedLocation;
                    ThreadPools.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Location selectedLocation = historyLocation;
                            HashMap<String, Location> locationsToUpdate = new HashMap<>();
                            HttpConnection connection = new HttpConnection(context);
                            // The map holds just this one location, keyed by its createKey value.
                            locationsToUpdate.put(selectedLocation.createKey(), selectedLocation);
                            Vector<RevitalisationInfo> updateLocations = LocationRequests.fetchLocations(context, locationsToUpdate, connection, null);
                            // The connection is cancelled once fetchLocations has returned its
                            // results.
                            connection.cancel();

                            // An empty answer keeps the selected location as it is. Otherwise the
                            // updates are merged into history and the entry is read again, so the
                            // caller gets the refreshed data, or no location in the bundle if the
                            // entry is gone.
                            if (updateLocations.size() != 0) {
                                LocationMerger.applyLocationUpdates(LocationMerger.buildLocationMap(updateLocations), false);
                                HistoryItem<Location> updatedHistory = locations.find(selectedLocation);
                                selectedLocation = updatedHistory != null ? updatedHistory.getData() : null;
                            }
                            final Location result = selectedLocation;
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The user may have left the search while the fetch ran.
                                    if (isAdded()) {
                                        ((ScreenNavigation) getViewNavigator()).clearViews();
                                        returnResult(result);
                                    }
                                }
                            });
                        }
                    });
                    // Returning here keeps the location from also being returned right away below.
                    return;
                }
            }
        } else if (selectedLocation.isToRefine()) {
            // The verified location comes back under "locSearchInternal", whose listener from
            // onAttach calls this method again with the confirmed location.
            LocationVerifyFragment.show(getViewNavigator(), selectedLocation, new LocationResultTarget("locSearchInternal", null), 0);
            return;
        }

        // locations of type 98 require the location permission
        if (!permissionChecker.areAllPermissionsGranted()
                && selectedLocation.getType() == Location.TYP_CURRENT_POS) {
            // The pick is dropped and only the snackbar is shown.
            showPermissionSnackbar();
            return;
        }

        ((ScreenNavigation) getViewNavigator()).clearViews();
        returnResult(selectedLocation);
    }

    /**
     * The caller's payload is always sent under "LocationSearch.ResultId". The location is added
     * only when non-null, as the getLocationAsString form that Location.createLocation turns back
     * into a Location, as LocationResultHandler does.
     */
    public final void returnResult(Location result) {
        String str = "LocationSearch.ResultId";
        Serializable payload = resultReceiver.payload;
        Bundle resultBundle = new Bundle();
        resultBundle.putSerializable(str, payload);

        if (result != null) {
            resultBundle.putString("LocationSearch.ResultLocation", result.getLocationAsString());
        }

        final FragmentResultManager resultManager = FragmentResultManager.instance;

        String requestKey = resultReceiver.requestKey;
        // Dispatched under the request key the caller supplied, so the listener registered for
        // that key receives it.
        resultManager.dispatchResult(requestKey, resultBundle);
    }

    public final void showPermissionSnackbar() {
        // Anchored on resultsContainer, so it needs the view from onCreateView; the action is
        // handled by FlyoutCloseListener.
        Snackbar snackbar = CommonUtils.createSnackbar(resultsContainer,
                de.talnolor.common.R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);

        snackbar.setAction(
                de.talnolor.common.R.string.haf_permission_location_snackbar_action,
                new FlyoutCloseListener(this));

        snackbar.show();
    }

    public final void cancelLocationRequests() {
        // Cancels the periodic direction request and releases the service binding from onStart.
        if (locationServiceRequest != null) {
            LocationService locationService = LocationServiceFactory.getLocationService(getContext());
            locationService.cancelRequest(locationServiceRequest);
            locationService.release(locationServiceId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Without arguments, configuration and resultReceiver keep whatever was set on the public
        // fields, and a null configuration then fails the requireNonNull check below.
        if (getArguments() != null) {
            Serializable configurationArg = getArguments().getSerializable("LocationSearchScreen.LocationSearchConfiguration");
            if (configurationArg instanceof LocationSearchOptions) {
                configuration = (LocationSearchOptions) configurationArg;
            }

            // A missing or mistyped configuration argument falls back to default options.
            if (configuration == null) {
                configuration = new LocationSearchOptions();
            }

            String str2 = "LocationSearch.LocationResult";
            Serializable receiver = getArguments().getSerializable(str2);
            // The result target is mandatory: a missing or mistyped one stops the attach with an
            // IllegalArgumentException.
            if (!(receiver instanceof LocationResultTarget)) {
                throw new IllegalArgumentException("locationsearch did not receive a callback");
            }
            resultReceiver = (LocationResultTarget) receiver;
        }

        // The adapter survives re-attaches. It is created once, with the configuration current at
        // that time.
        if (adapter == null) {
            adapter = new SuggestionAdapter(context, configuration);
            adapter.listener = new LocationChoiceCallback();
        }

        isTablet = AppUtils.isTablet;

        final MainConfig configInstance = AppConfig.instance;
        inputInActionBar = !isTablet && configInstance.getBoolean("ENABLE_INPUT_IN_ACTIONBAR", true);

        // Tablets show no title.
        if (isTablet) {
            setTitle(null);
        }

        Objects.requireNonNull(configuration);

        FragmentResultManager resultManager = FragmentResultManager.instance;
        // Both keys feed onLocationSelected: "locSearchInternal" carries locations confirmed on
        // the verify screen, and the other key carries locations from camera input.
        resultManager.registerListener("locSearchInternal", this, new LocationResultHandler(this));
        resultManager.registerListener("LocationSearchScreen.locationCameraInput", this, new LocationSearchFragment.LocationResultHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        permissionChecker = new LocationPermissionChecker(context);
        contactsPermissionChecker = new ContactsPermissionChecker(requireContext());

        Context context1 = getContext();
        AppPreferences instance1 = AppPreferences.getInstance();
        boolean rmsDisabled = !instance1.isRmsEnabled();
        MainConfig config = AppConfig.instance;
        if (!config.isUseOfflineData()) {
            config.isUseOfflineStationsOnly();
        }
        // The search counts as restricted only when all four sources are off. For example,
        // allowStations, allowCurrentPosition, allowPois and useCache all false gives true, while
        // any one of them true gives false.
        boolean isRestricted = !configuration.allowStations
                && !configuration.allowCurrentPosition
                && !configuration.allowPois
                && !configuration.useCache;
        SearchAggregator aggregator = new SearchAggregator(context1, rmsDisabled, false, isRestricted,
                configuration.cityFilter, configuration.streetFilter, configuration.sortByDistance);
        viewModel = aggregator;

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again with each new view.
        aggregator.getResults().observe(getViewLifecycleOwner(), adapter::setSuggestions);
        viewModel.getStatus().observe(getViewLifecycleOwner(), adapter::setStatus);
        viewModel.isLoading().observe(getViewLifecycleOwner(), new ObserverDispatcher(this));

        // On a recreated view the query comes from the existing input; if setupInputViews has not
        // run yet, the query starts empty.
        String query;
        if (inputEditText != null) {
            query = inputEditText.getText().toString();
        } else {
            query = "";
        }

        String nameFilter = configuration.nameFilter;

        // An untouched prefilled name starts no search: with nameFilter "Hbf" and the text still
        // "Hbf", the query becomes "". A null nameFilter never matches.
        if (query.equals(nameFilter)) {
            query = "";
        }

        viewModel.setQuery(query);

        // Only create the view once; otherwise detach it from its previous parent
        ViewGroup root;
        // The view is inflated once and reused. On later calls it is only detached from its
        // previous parent, since a view can have just one parent.
        if (resultsContainer == null) {
            resultsContainer = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_search, container, false);
            root = resultsContainer;

            RecyclerView recyclerView = root.findViewById(de.talnolor.common.R.id.list_location_results);

            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnTouchListener(new ResultsTouchListener());

            if (dialog2 != null) {
                // In dialog mode the container asks for the largest possible height, so measuring
                // gives it as much as the dialog allows, and no input is set up here.
                resultsContainer.setMinimumHeight(Integer.MAX_VALUE);
            } else {
                ViewGroup inputParent;
                // Inline input fills the stub inside the results layout. Action-bar input gets its
                // own container, inflated without a parent, and attachInputToActivity gives it
                // match-parent params when it adds it.
                if (!inputInActionBar) {
                    View stubView = resultsContainer.findViewById(de.talnolor.common.R.id.stub_location_input);
                    if (stubView instanceof ViewStub) {
                        ViewStub stub = (ViewStub) stubView;
                        stub.setLayoutResource(R.layout.haf_screen_location_search_input);
                        stub.inflate();
                    }
                    inputParent = resultsContainer;
                } else {
                    inputContainer = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_search_input, null);
                    inputParent = inputContainer;
                }

                setupInputViews(inputParent);
            }

            progressView = root.findViewById(de.talnolor.common.R.id.progress_location_loading);
            // The progress indicator may live in the input layout instead of the results layout:
            // inline input is part of the results layout by now, action-bar input is in
            // inputContainer, and dialog mode has no inputContainer.
            if (progressView == null && inputContainer != null) {
                progressView = inputContainer.findViewById(de.talnolor.common.R.id.progress_location_loading);
            }

        } else {
            if (resultsContainer.getParent() != null) {
                ((ViewGroup) resultsContainer.getParent()).removeView(resultsContainer);
            }

            root = resultsContainer;
        }

        return root;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden and any running suggestion lookup is cancelled when the screen
        // pauses.
        AppUtils.hideKeyboard(getContext(), resultsContainer);
        if (locationTask != null) {
            locationTask.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Webbug.trackScreen(getActivity(), "locationsearch-main");

        // Whitespace-only text counts as empty: "  " resets the query and the highlight to "" but
        // leaves the field's text as it is.
        if (inputEditText.getText().toString().trim().length() == 0) {
            viewModel.setQuery("");
            adapter.highlightQuery = "";
        }

        // A new nearby fix is requested on every resume.
        requestCurrentLocation();

        final PrefsStorage locationSearchScreenStore =
                (PrefsStorage) StorageFactory.createStore("locationsearchscreenstore");

        // The prompt is offered at most once: the flag is written before the permission check, so
        // a denied or dismissed request is not repeated on later resumes.
        if (!locationSearchScreenStore.prefs.contains("shownpermissiondialog")
                && AppConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            PreferenceEditor.putString(locationSearchScreenStore.prefs, "shownpermissiondialog", "1");

            if (!permissionChecker.areAllPermissionsGranted()) {
                new PermissionRequester(this,
                        permissionChecker,
                        new LocationRationaleDialog(getContext()),
                        new app.journey.ResultHandler(this))
                        .checkAndRequest();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (dialog2 != null && dialog2.getWindow() != null) {
            // Clearing these window flags lets the dialog take focus and show the soft keyboard
            // for the input.
            dialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // Paired with attachInputToActivity(false) in onStop.
        if (inputInActionBar) {
            attachInputToActivity(true);
        }


        // The voice and clear buttons are updated at once, and focus is requested 200 ms later.
        AppUtils.runOnUiThread(new app.journey.SearchFieldUpdater(this, 1));

        if (inputEditText.isEnabled()) {
            // A disabled field is never focused.
            inputEditText.postDelayed(new SearchFieldUpdater(true), 200L);
        }

        // This is off unless LOCATION_DIRECTION_SHOW is set, and it needs the location permission.
        // Any earlier request is cancelled and released first, so a second onStart does not keep
        // two bindings.
        if (AppConfig.instance.getBoolean("LOCATION_DIRECTION_SHOW", false) && permissionChecker.areAllPermissionsGranted()) {
            cancelLocationRequests();
            LocationService locationService = LocationServiceFactory.getLocationService(getContext());
            locationServiceId = locationService.bind();
            // The request, with a 30000 ms interval, is stored so cancelLocationRequests can
            // cancel it. The last-known-location task is stored so the first
            // DirectionLocationListener fix can cancel it.
            locationServiceRequest = new LocationServiceRequest(new DirectionLocationListener())
                    .setInterval(30000);
            lastLocationTask = locationService.getLastLocation(new LastLocationDispatcher(this, locationService));
        }

        boolean requiresContactsPermission;
        Searchable searchable = viewModel;

        // Contacts permission is needed when the view model is a contacts provider, or an
        // aggregator that has a CONTACTS source.
        if (searchable instanceof ContactsSuggestionProvider) {
            requiresContactsPermission = true;

        } else if (searchable instanceof SearchAggregator) {
            requiresContactsPermission = ((SearchAggregator) searchable).sources.containsKey(SearchResult.ResultType.CONTACTS);

        } else {
            requiresContactsPermission = false;
        }

        if (requiresContactsPermission) {
            Context requestContext = requireContext();
            PackageManager packageManager = requestContext.getPackageManager();
            String packageName =  requestContext.getPackageName();

            PackageInfo appInfo  = null;
            try {
                // If the package info cannot be read, READ_CONTACTS is treated as undeclared and
                // nothing is requested.
                appInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            boolean permissionDeclared = null != appInfo && PermissionUtils.isPermissionDeclared(appInfo, "android.permission.READ_CONTACTS");

            // The request only happens when the manifest declares the permission and it is not yet
            // granted.
            if (permissionDeclared
                    && !AppUtils.hasPermission(requireContext(), "android.permission.READ_CONTACTS")) {
                ContactsRationaleDialog rationale = new ContactsRationaleDialog(requireActivity());
                PrefsStorage firstStartStore = (PrefsStorage) StorageFactory.createStore("firststart");
                // dialogShown is true only while the key is absent. The key is written right away,
                // so later starts pass false.
                rationale.dialogShown = !firstStartStore.prefs.contains("contacts_permission_in_location_screen");
                if (rationale.dialogShown) {
                    PreferenceEditor.putString(firstStartStore.prefs, "contacts_permission_in_location_screen", "1");
                }
                new PermissionRequester(this, contactsPermissionChecker, rationale, null).checkAndRequest();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (inputInActionBar) {
            attachInputToActivity(false);
        }

        // Stops the direction updates and releases the binding made in onStart.
        cancelLocationRequests();
    }

    public class EditorActionListener implements TextView.OnEditorActionListener {

        EditorActionListener() {
            super();
        }

        /**
         * Always consumes the action. It returns a result only with showOnMap and an IME action
         * (null event) or the Enter key: typed "Main St" becomes a free-text Location marked to
         * refine, and an empty field returns no location.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard is hidden for every editor action, whatever the mode.
            AppUtils.hideKeyboard(getContext(), resultsContainer);

            if (configuration.showOnMap) {
                if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Location resultLocation = null;
                    String query = inputEditText.getText().toString();
                    if (query.length() != 0) {
                        resultLocation = new Location(query);
                        resultLocation.setRefine(true);
                    }
                    returnResult(resultLocation);
                    ((ScreenNavigation) getViewNavigator()).clearViews();
                    return true;
                }
            }

            return true;
        }
    }

    public class WebSearchResultCallback extends BaseSuggestionCallback {

        public WebSearchResultCallback(ActivityHost host) {
            super(host);
        }

        /**
         * Writing the recognized text into the field fires both text watchers, so it becomes the
         * new query.
         */
        @Override
        public void onSuggestionPicked(String result) {
            inputEditText.setText(result);
        }
    }

    /**
     * Posted with true from onStart to focus the field; with false it shows the clear button only
     * while the field has text.
     */
    private final class SearchFieldUpdater implements Runnable {
        private final boolean focus;

        /**
         * @param focus true if should focus, false if should update the clear button
         */
        SearchFieldUpdater(boolean focus) {
            super();
            this.focus = focus;
        }

        @Override
        public void run() {
            if (focus) {
                if (inputEditText != null) {
                    inputEditText.requestFocus();
                }
            } else if (clearButton != null) {
                // For example, an empty field sets the clear button to GONE, and one typed letter
                // makes it VISIBLE.
                clearButton.setVisibility(inputEditText.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    public class DirectionLocationListener implements ILocationServiceListener {
        /**
         * The first fix cancels the pending last-known-location task, and each fix is handed to
         * the adapter on the UI thread through LocationUpdateRunnable.
         */
        @Override
        public void onLocationFound(GeoPositioning fix) {
            if (lastLocationTask != null) {
                lastLocationTask.cancel();
            }
            SuggestionAdapter suggestionAdapter = adapter;
            GeoPoint point = fix.getPoint();
            AppUtils.runOnUiThread(new LocationUpdateRunnable(suggestionAdapter, point));

        }

        /**
         * Timeouts and errors are ignored here.
         */
        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(ErrorType type) {
        }
    }

    public class NearbyLocationListener implements ILocationServiceListener {
        /**
         * A fix narrows the search to places near that point.
         */
        @Override
        public void onLocationFound(GeoPositioning fix) {
            viewModel.searchNear(fix.getPoint());
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(ErrorType type) {
        }
    }

    public class InputTextWatcher implements TextWatcher {
        InputTextWatcher() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Every text change, including programmatic ones from the clear and voice buttons, updates
         * both the query and the highlight term.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LocationSearchFragment fragment = LocationSearchFragment.this;

            String query = s.toString();
            fragment.viewModel.setQuery(query);
            fragment.adapter.highlightQuery = query;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class ResultsTextWatcher implements TextWatcher {
        ResultsTextWatcher() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Posted on every change so that the buttons follow the field's content.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtils.runOnUiThread(new app.journey.SearchFieldUpdater(LocationSearchFragment.this, 1));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class ClearClickListener implements View.OnClickListener {
        ClearClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            inputEditText.setText("");
        }
    }

    public class VoiceInputClickListener implements View.OnClickListener {
        VoiceInputClickListener() {
            super();
        }

        /**
         * The callback is registered before the recognizer starts under request code 9022, and it
         * writes the spoken text into the field.
         */
        @Override
        public void onClick(View view) {
            WebSearchResultCallback callback = new WebSearchResultCallback(LocationSearchFragment.this);
            LocationSearchFragment.this.addResultListener(callback);
            LocationSearchFragment.this.startActivityForResult(AppUtils.createVoiceRecognitionIntent("web_search"), 9022);
        }
    }

    public class ResultsTouchListener implements View.OnTouchListener {
        ResultsTouchListener() {
            super();
        }

        /**
         * Returning false leaves the touch to the RecyclerView, so scrolling and item clicks still
         * work after the keyboard is hidden.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.hideKeyboard(getContext(), resultsContainer);
            return false;
        }
    }

    /**
     * Handles a tapped suggestion. The lookup result passes through LocationNameCallback and
     * ShowLocationRunnable to the verify screen.
     */
    public class LocationChoiceCallback implements SuggestionAdapter.SuggestionClickListener {
        public final LocationSearchFragment fragment = LocationSearchFragment.this;
        /**
         * Shows a hint if the location permission is missing, otherwise
         * looks up the position for the selected location.
         *
         * @param location is the selected location
         * @param resultCode result code for returning
         */
        @Override
        public final void onSuggestionClick(Location location, int resultCode) {
            // Any suggestion is blocked while the location permission is missing, not only
            // current-position ones.
            if (!permissionChecker.areAllPermissionsGranted()) {
                showPermissionSnackbar();
                return;
            }

            // The previous lookup is cancelled, so only the latest tap's task stays active.
            if (locationTask != null) {
                locationTask.cancel();
            }

            locationTask = new LocationLookupTask(getActivity(),
                    LocationSearchFragment.this,
                    null,
                    new LocationNameCallback(this, location, resultCode),
                    0);
            locationTask.useLastKnown = true;
            locationTask.waitingForFix = false;

            // Runs on the shared executor, and its result arrives through LocationNameCallback.
            ThreadPools.executor.execute(locationTask);
        }
    }

    public final class LocationNameCallback implements LocationCallback {
        public final LocationChoiceCallback callback;
        public final Location location;
        public final int resultCode;

        public LocationNameCallback(LocationChoiceCallback callback, Location location, int resultCode) {
            super();
            this.callback = callback;
            this.location = location;
            this.resultCode = resultCode;
        }

        @Override
        public final void setLocation(Location fix, int pin) {
            // A null fix ends the flow with no feedback. Otherwise the fix takes the tapped
            // suggestion's name and is posted to the UI thread, since the lookup ran on the
            // executor.
            if (fix != null) {
                fix.setName(location.getName());
                AppUtils.runOnUiThread(
                        new ShowLocationRunnable(callback, fix, resultCode));
            }
        }
    }

    public final class ShowLocationRunnable implements Runnable {
        public final LocationChoiceCallback callback;
        public final Location location;
        public final int resultCode;

        public ShowLocationRunnable(LocationChoiceCallback callback, Location location, int resultCode) {
            super();
            this.callback = callback;
            this.location = location;
            this.resultCode = resultCode;
        }

        /**
         * Opens the verify screen with the tap's result code, and the confirmed location returns
         * through "locSearchInternal" into onLocationSelected.
         */
        @Override
        public final void run() {
            LocationVerifyFragment.show(
                    getViewNavigator(),
                    location,
                    new LocationResultTarget("locSearchInternal", null),
                    resultCode);

        }
    }

    private final class LocationResultHandler implements app.lifecycle.ResultListener {
        LocationResultHandler(LocationSearchFragment fragment) {
        }

        @Override
        public final void onResult(String requestKey, Bundle result) {
            // The location travels as a string and is rebuilt with createLocation, and a bundle
            // without it passes null on.
            String stringLocation = result.getString("LocationSearch.ResultLocation");
            Location location = null;

            if (stringLocation != null) {
                location = Location.createLocation(stringLocation);
            }
            onLocationSelected(location);
        }
    }

    private final class ResultHandler implements DialogInterface.OnDismissListener {
        ResultHandler(LocationSearchFragment fragment) {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Writes the same flag that onResume checks, so the location prompt is not offered
            // again.
            PrefsStorage prefsStorage = (PrefsStorage) StorageFactory.createStore("locationsearchscreenstore");
            PreferenceEditor.putString(prefsStorage.prefs, "shownpermissiondialog", "1");
        }
    }
}
