/*
 * Hosts the trip-planner request screen. It picks one of several root layouts from configuration
 * and inflates the request form into it. It then wires the header, history tabs, drop-down handle
 * and an optional map, and sends user actions to a ConnectionRequestActions presenter that
 * onAttach creates together with its view model. Calls that may come before attachment are queued
 * with runWhenAttached so they reach the presenter once it exists. The map lives in mapHolder and
 * is reused by later setupMap calls, and pendingMapReset makes the next setupMap clear the map's
 * selection and flyout. Inner listeners handle the drop-down toggle, fling gestures, map sheet
 * animations and location-permission results.
 */
package app.connection.details;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Transformations;

import animation.AnimatorProvider;
import app.binding.BackAction;
import app.binding.MapViewModelListener;
import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.ScreenCallback;
import app.config.ScreenEventHandler;
import app.core.TaskWorker;
import app.format.TrackingHelper;
import app.format.ViewUtils;
import app.location.input.LocationInputHandler;
import app.map.util.LiveDataEventsKt;
import app.map.util.StationFocusListener;
import app.map4.ExpandableMapScreen;
import app.navigation.ScreenPage;
import permission.PermissionResultListener;
import app.planner.ConnectionRequestActions;
import app.planner.actions.HistoryTabs;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.search2.Configuration2;
import app.search2.NavigationTarget;
import app.selection.RalneVikController;
import app.sysaria.ItemClickListener;
import app.ui.UiTaskRunnable;
import app.util.MapPair;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.reviews.view.EllaLixView;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;
import app.ui.picker.LocationTarget;
import de.talnolor.ui.ralnevik.view.RalneVikView;
import de.talnolor.ui.view.DragableLinearLayout;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

import mapcontent.LocationSelection;
import map.ui.ExpandingMapCallback;
import map.ui.ExpandingMapController;
import requestmodel.ConnectionRequestViewModel;
import app.journey3.CommonUtils;

public class ConnectionFragment extends ToolbarDialogFragment implements NavigationTarget, MapViewModelListener {


    /**
     * Static, so it is shared by all instances: DropDownToggleClickListener flips it, and the next
     * instance starts its header in that state when it builds its view. It defaults to true when
     * the config key is absent.
     */
    public static boolean dropDownInitExpand = AppConfig.instance.getBoolean(
            "CONNECTION_REQUEST_DROP_DOWN_INIT_EXPAND", true);
    /**
     * Non-null only when this screen is embedded. In that case onCreateView hides the header view
     * model, skips the expanding and map-based layouts and the history view, and forces the
     * drop-down open with its handle hidden. getNavigationView then returns null and onResume
     * skips screen tracking.
     */
    public CombinedConnectionResultScreen embeddedRequest;

    /**
     * Map fragment and its view model. The first setupMap that finds a map container creates it,
     * and later calls reuse it; onDropDownSlide and handle setup assume it is already set.
     */
    public MapPair mapHolder;
    public RalneVikView ralneVikView;
    public ImageView dropDownHandle;

    public View mapPlaceholder;
    public HistoryTabs historyView;

    public ConnectionRequestViewModel plannerViewModel;
    public ConnectionRequestActions presenter;

    /**
     * Tag of the last tracked history tab. trackTabDisplayed skips repeats of it, and onStop
     * clears it so the tab is tracked again after the screen returns.
     */
    public String currentTab;
    /**
     * Defaults to false, which builds history through setupTabs; when true, only the connection
     * tab is added and set up directly.
     */
    public boolean useDirectTabs = false;

    public DragableLinearLayout draggableContainer;
    /**
     * True only on phones, for a standalone screen, with the expanding-map config; selects the
     * expanding-map root layout.
     */
    public boolean expandingMap;
    /**
     * Set when the fragment is the connection tab of CombinedConnectionDepartureScreen.
     */
    public boolean isCombinedView;
    /**
     * When true, onCreateView leaves the history stub uninflated.
     */
    public boolean historyShown;
    /**
     * Whether the map fragment is shown. It drives the placeholder visibility and the map-mode and
     * expanding flags that onDropDownSlide posts.
     */
    public boolean mapShown;
    /**
     * Set by configure so that the next setupMap deselects the selected location, hides the flyout
     * and disables map settings, then clears itself.
     */
    public boolean pendingMapReset = false;
    /**
     * Set when a sheet animation starts: true for the collapsing animator, false for the expanding
     * one.
     */
    public boolean mapExpanded;
    /**
     * End translationY of the expanding sheet animation; the collapsing animation moves the sheet
     * by its full height instead.
     */
    public float expandedTranslation;
    /**
     * Kept so that a recreated view can remove the earlier listener before adding a new one.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public ViewGroup rootView;
    public DragAndDropLayout dragAndDropLayout;
    /**
     * Search trigger handed to the presenter in onAttach; the no-argument constructor reads it
     * from AppConfig.
     */
    public final MainConfig.SearchTrigger mainConfig;
    public final boolean compactStyle;
    /**
     * Registered in onResume and removed in onPause, so permission results reach this screen only
     * while it is resumed.
     */
    public final PermissionResultListener permissionListener;
    public MenuAction takeMeHomeAction;
    public MenuAction clearInputAction;
    public MenuAction optionsAction;
    public MenuAction myTrainAction;

    public ConnectionFragment() {
        this(AppConfig.instance.getSearchTrigger());
    }

    /**
     * Menu items are added here, before any view exists. Each is gated by a config flag and bound
     * to a ConnectionScreenTask with its own code, so one task class can tell them apart.
     */
    public ConnectionFragment(MainConfig.SearchTrigger mainConfig) {
        this.mainConfig = mainConfig;
        this.compactStyle = AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false);
        this.permissionListener = new LocationPermissionListener();
        isReady = true;
        if (AppConfig.instance.isBringMeHomeAvailable()) {
            takeMeHomeAction = addMenuItemWithoutIcon(R.string.haf_action_take_me_home, 5,
                    new ConnectionScreenTask(this, 1)).setShowAsActionIfRoom(false);
        }
        if (AppConfig.instance.getBoolean("CONN_REQUEST_RESET_INPUT", true)) {
            // Both branches add the same clear-input item at order 20. Only the task code differs:
            // 2 when RESET_INPUT_COMPLETE is true, which is the default, and 3 when it is false.
            if (AppConfig.instance.getBoolean("RESET_INPUT_COMPLETE", true)) {
                clearInputAction = addMenuItemWithoutIcon(R.string.haf_action_clear_input, 20,
                        new ConnectionScreenTask(this, 2)).setShowAsActionIfRoom(false);
            } else {
                clearInputAction = addMenuItemWithoutIcon(R.string.haf_action_clear_input, 20,
                        new ConnectionScreenTask(this, 3)).setShowAsActionIfRoom(false);
            }
        }
        // Options appear in the toolbar only when they are not shown inside the screen; this is
        // the only item added with an icon.
        if (!AppConfig.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)) {
            optionsAction = addMenuItem(R.string.haf_options, R.drawable.haf_action_settings, 0,
                    new ConnectionScreenTask(this, 4));
        }
        if (AppConfig.instance.getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU", false)) {
            myTrainAction = addMenuItemWithoutIcon(R.string.haf_action_my_train_as_departure, 0,
                    new ConnectionScreenTask(this, 5)).setShowAsActionIfRoom(false);
        }
    }

    /**
     * Marks the map for reset before applySelection, so the setupMap it posts clears old map
     * state. The form is expanded or collapsed only when the configuration asks to show the time.
     */
    @Override
    public void configure(Configuration2 configuration) {
        pendingMapReset = true;
        applySelection(configuration.limit);
        if (configuration.showTime) {
            setFormExpanded(configuration.showSearch);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public TaskWorker getNavigationView() {
        // Only the standalone screen supplies a TaskWorker for the connection-request screen; an
        // embedded one returns null.
        if (embeddedRequest == null) {
            return new TaskWorker<>(TrmScreen.CONNECTION_REQUEST);
        }
        return null;
    }

    /**
     * Opens or closes the drop-down header and swaps the handle icon to match. Either view may be
     * missing from the chosen layout, so each is checked before use.
     */
    public final void updateDropDownHandle(boolean initExpand, boolean animate) {
        View handleHeader = rootView.findViewById(R.id.drop_down_header);
        if (handleHeader != null) {
            if (initExpand) {
                ViewUtils.expand(handleHeader, animate);
            } else {
                ViewUtils.collapse(handleHeader, animate);
            }
        }
        if (dropDownHandle != null) {
            dropDownHandle.setImageResource(initExpand ? de.talnolor.android.R.drawable.haf_ic_collapse_inv
                    : de.talnolor.android.R.drawable.haf_ic_expand_inv);
            dropDownHandle.setColorFilter(requireContext().getColor(de.talnolor.R.color.haf_primary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Passes the result id to the presenter, queuing the call when onAttach has not created it
     * yet, and always queues a current-position request. When a view exists, it also posts a
     * UI-thread step that hides the placeholder while the map is shown and rebuilds the map in
     * forced-expanded mode.
     */
    public final void applySelection(Integer resultId) {
        if (presenter != null) {
            presenter.setResultId(resultId);
        } else {
            runWhenAttached(() -> presenter.setResultId(resultId));
        }
        runWhenAttached(() -> {
            if (presenter != null) {
                presenter.autoRequestCurrentPosition();
            }
        });

        // Skipped before onCreateView, which sets up the map itself for the map-based layout.
        if(rootView != null) {
            AppUtils.runOnUiThread(() -> {
                if (mapPlaceholder != null) {
                    ViewUtils.setVisible(mapPlaceholder, !mapShown);
                }
                setupMap(true);
            });
        }
    }

    /**
     * Does nothing unless the inflated layout has a map container. Each call builds a new
     * ExpandingMapController with mode 2 when forceExpandedMap is set and mode 1 otherwise. It
     * needs the presenter, whose location resolver goes into the controller.
     */
    public final void setupMap(boolean forceExpandedMap) {
        if (rootView != null && rootView.findViewById(R.id.container_map) != null) {
            View mapContainer = rootView.findViewById(R.id.request_screen_container);
            int dropdown = forceExpandedMap ? 2 : 1;
            ExpandingMapController controller = new ExpandingMapController(this, mapContainer,
                                                                                    requireActivity(),
                                                                                    presenter.locationResolver,
                                                                                    dropdown);

            // re-attach model and listener to an already created map
            MapPair holder = this.mapHolder;
            // The first call creates the map. Later calls clear the pending flyout animators and
            // reattach the layout listener to the existing model, and in mode 1 also rebind the
            // model and planner.
            if (holder == null) {
                this.mapHolder = controller.createExpandingMap();
            } else {
                LiveDataEventsKt.postValueOnUiThread(holder.mapViewModel.flyoutAnimatorList,
                        new ArrayList<>());
                MapViewModel mapViewModel = mapHolder.mapViewModel;
                controller.attachLayoutListener(mapViewModel);
                if (dropdown == 1) {
                    controller.bindModel(mapViewModel);
                    controller.bindPlanner(mapViewModel);
                }
            }

            // Runs after the holder is sure to exist, so the reset also applies to a freshly
            // created map.
            if (pendingMapReset) {
                // reset model variables to defaults
                LocationSelection selectedLocation = this.mapHolder.mapViewModel.selectedLocation.getValue();
                if (selectedLocation != null) {
                    this.mapHolder.mapViewModel.deselectLocation(selectedLocation.getLocation());
                }
                this.mapHolder.mapViewModel.showFlyout(null);
                this.mapHolder.mapViewModel.setSettingsEnabled(false);
                pendingMapReset = false;
            }

            // Registers a collapse and an expand animator for the draggable sheet, in that order,
            // since the first factory is built with expanding false.
            if (forceExpandedMap) {
                MapViewModel mapViewModel = this.mapHolder.mapViewModel;
                DragableLinearLayout sheet = draggableContainer;
                mapViewModel.addFlyoutAnimators(new MapSheetAnimatorFactory(sheet, false, mapViewModel),
                        new MapSheetAnimatorFactory(sheet, true, mapViewModel));
            }

            // In forced-expanded mode the map fragment is not placed here; otherwise it replaces
            // whatever sits in the map container. commitAllowingStateLoss lets this run after
            // state is saved, at the cost of losing the change on restore.
            if (!forceExpandedMap) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.disallowAddToBackStack();
                transaction.replace(R.id.container_map, this.mapHolder.fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Forwards to triggerRequest, queuing the call until attachment when there is no presenter
     * yet.
     */
    public void setFormExpanded(boolean isExpanded) {
        if (presenter != null) {
            presenter.triggerRequest(isExpanded);
        } else {
            runWhenAttached(() -> presenter.triggerRequest(isExpanded));
        }
    }

    /**
     * Tracks a tab only when its tag differs from the last one tracked. For example, showing tab A
     * twice in a row tracks it once, and after onStop clears currentTab it is tracked again. A
     * null tag would throw, so onResume passes only non-null tags.
     */
    public final void trackTabDisplayed(String tag) {
        if (tag.equals(currentTab)) {
            return;
        }
        currentTab = tag;
        Webbug.trackEvent("tripplanner-tab-displayed", new Webbug.Parameter("type", TrackingHelper.toTrackingName(tag)));
    }

    @Override
    public void onAttach(Context context) {
        // View model and presenter are created before super.onAttach, so the base attach logic
        // already sees them; onCreateView and onResume rely on the presenter being set.
        plannerViewModel = new ConnectionRequestViewModel(requireContext());
        presenter = new ConnectionRequestActions(
                plannerViewModel,this,mainConfig,requireActivity(),getViewNavigator(),this);
        super.onAttach(context);
        setTitle(R.string.haf_nav_title_planner);
    }

    /**
     * Keeps the map fragment in step with the drop-down. An offset of exactly 0 removes an added
     * map and disables its settings, and any positive offset adds the map back if it is missing.
     * The map-mode and expanding flags are posted on every call. While the map is not ready, its
     * bottom padding is the header height minus the offset: a 300 px header at offset 120 gives
     * 180 px. Requires mapHolder and mapPlaceholder.
     */
    public void onDropDownSlide(float slideOffset, ViewGroup header) {
        if (slideOffset == 0 && mapHolder.fragment.isAdded()) {
            mapShown = false;
            mapHolder.mapViewModel.setSettingsEnabled(false);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.remove(mapHolder.fragment);
            transaction.commitAllowingStateLoss();
        } else if (slideOffset > 0 && !mapHolder.fragment.isAdded()) {
            mapShown = true;
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.container_map, mapHolder.fragment);
            transaction.commitAllowingStateLoss();
        }
        
        LiveDataEventsKt.postValueOnUiThread(mapHolder.mapViewModel.mapModeData, mapShown);
        LiveDataEventsKt.postValueOnUiThread(mapHolder.mapViewModel.requestScreenExpandingEnabled, mapShown);
        if (mapShown && !CommonUtils.isTrue(mapHolder.mapViewModel.mapReady.getValue())) {
            mapHolder.mapViewModel.setMapPadding(0, 0, 0, (int) (header.getHeight() - slideOffset));
        }
        ViewUtils.setVisible(mapPlaceholder, !mapShown);
    }

    /**
     * Without the expanding map, zooms with animation to fit the stored request's start and
     * target. A location without coordinates is skipped, and nothing happens when neither has any.
     * With the expanding map, enables the map filter and installs a station focus listener
     * instead. Returns true in both cases.
     */
    @Override
    public boolean handleMapAction(MapViewModel map) {
        if (!AppConfig.instance.isRequestExpandingMap()) {
            TripRequest request = ConnectionRequestStore.getRequest();
            ArrayList<GeoPoint> pointsToShow = new ArrayList<>();
            Location start = request.startLocation;
            if (start != null && start.getGeoPoint() != null) {
                pointsToShow.add(request.startLocation.getGeoPoint());
            }
            Location target = request.targetLocation;
            if (target != null && target.getGeoPoint() != null) {
                pointsToShow.add(request.targetLocation.getGeoPoint());
            }

            if (!pointsToShow.isEmpty()) {
                map.zoomToPosition(new ZoomPositionBuilder()
                                           .setIsAnimated(true)
                                           .setBounds(pointsToShow.toArray(new GeoPoint[0])));
            }
        } else {
            map.setFilterEnabled(true);
            map.selectionListener = new StationFocusListener(new ExpandingMapCallback(this), 0, 0, 6);
        }
        return true;
    }

    @Override
    public ScreenPage getScreenConfig() {
        return ConnectionSearch.INSTANCE;
    }

    /**
     * Removes the filter and selection listener that handleMapAction installs in expanding-map
     * mode, once the map model changes.
     */
    @Override
    public void onMapViewModelChanged(MapViewModel mapViewModel) {
        if (AppConfig.instance.isRequestExpandingMap()) {
            mapViewModel.setFilterEnabled(false);
            mapViewModel.selectionListener = null;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackAction action = new BackAction(this);
        // The back action is wrapped for the UI and queued until the fragment is attached.
        runWhenAttached(new UiTaskRunnable(this, action));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        expandingMap = !AppUtils.isTablet && embeddedRequest == null &&
                AppConfig.instance.isRequestExpandingMap();

        // Layout precedence is map-based planner first, then expanding map, then a scrolling or
        // non-scrolling layout.
        boolean mapBasedPlanner = AppConfig.instance.getBoolean("MAP_BASED_PLANNER", false) && embeddedRequest == null && !AppUtils.isTablet;

        int layoutRes;
        if (mapBasedPlanner) {
            layoutRes = de.talnolor.android.R.layout.haf_request_screen_root_map_based;
        } else if (expandingMap) {
            layoutRes = de.talnolor.android.R.layout.haf_request_screen_root_expanding_map;
        } else {
            Resources resources = getResources();
            // Scrolling is chosen when the display height is below the threshold dimension, so a
            // 1200 px screen with a 1400 px threshold scrolls. In this branch MAP_BASED_PLANNER
            // can be true only on tablets or embedded screens, which then get the non-scrolling
            // layout.
            boolean useScrollingLayout = !AppConfig.instance.getBoolean("MAP_BASED_PLANNER", false) && resources.getDisplayMetrics().heightPixels < resources.getDimensionPixelSize(
                    R.dimen.haf_connection_request_scrolling_height_threshold);
            layoutRes = useScrollingLayout ? de.talnolor.android.R.layout.haf_root_layout_scrolling : de.talnolor.android.R.layout.haf_root_layout_non_scrolling;
        }
        rootView = (ViewGroup) inflater.inflate(layoutRes, container, false);
        ViewGroup screenContainer = rootView.findViewById(R.id.request_screen_container);
        // The compact theme style is applied before inflating, so its attributes apply to the
        // compact form's views.
        if (compactStyle) {
            requireContext().getTheme().applyStyle(de.talnolor.android.R.style.HaConTheme_CompactStyle, true);
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_request_compact, screenContainer, true);
        } else {
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_request, screenContainer, true);
        }

        dragAndDropLayout = rootView.findViewById(R.id.drag_and_drop_container);
        ConnectionRequestHeaderView header = rootView.findViewById(R.id.connection_request_header);
        header.setViewModel(plannerViewModel, this);
        header.setActions(presenter);

        ConnectionRequestViewModel headerViewModel = plannerViewModel;
        // The header is visible only for a standalone screen.
        headerViewModel.visibilityData.setValue(embeddedRequest == null);

        if (dragAndDropLayout != null) {
            // This listener is cleared again in onDestroyView.
            dragAndDropLayout.setDragAndDropEventListener(new ScreenEventHandler(this));
        }

        // && binds tighter than ||. The bar shows when take-me-there is enabled and either the
        // screen is standalone with bar position 2, or it is embedded with
        // RALNEVIK_BAR_IN_UNIFIED_PLANNER set.
        boolean showRalneVikBar = AppConfig.instance.isRalneVikEnabled() && (embeddedRequest == null && AppConfig.instance.getRalneVikBarPosition() == 2 || embeddedRequest != null && AppConfig.instance.getBoolean("RALNEVIK_BAR_IN_UNIFIED_PLANNER", false));
        ralneVikView = rootView.findViewById(R.id.list_take_me_there);
        View tmtContainer = rootView.findViewById(R.id.tmt_container);
        // The bar and its container follow the same flag, and the listener is set only when the
        // bar is shown.
        if (ralneVikView != null) {
            ViewUtils.setVisible(ralneVikView, showRalneVikBar);
            ViewUtils.setVisible(tmtContainer, showRalneVikBar);
            if (showRalneVikBar) {
                ralneVikView.setListener(
                        new RalneVikController(requireContext(), getViewNavigator(), this, MainConfig.instance.getOnHistoryItemSelected()),
                        new ItemClickListener(getViewNavigator()),
                        "tripplanner");
            }
        }
        // The history layout comes from a view stub, so it exists only when favorites are enabled
        // for a standalone screen whose history has not been shown.
        if (AppConfig.instance.getBoolean("REQUEST_WITH_FAVORITES", false) && !historyShown && embeddedRequest == null) {
            ViewStub stub = rootView.findViewById(R.id.viewstub_history);
            if (stub != null) {
                View historyLayout = stub.inflate();
                historyLayout.findViewById(R.id.tabhost_history).setTag(R.id.tag_expanding_map_trans_part, true);
                historyView = new HistoryTabs(this);
                if (useDirectTabs) {
                    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                    ViewGroup historyRoot = rootView;
                    LocationInputHandler locationResolver = presenter.locationResolver;
                    ViewNavigator navigator = getViewNavigator();
                    // Resolver and lifecycle owner must be set before addConnectionTab and setup use
                    // them.
                    historyView.locationReceiver = locationResolver;
                    historyView.lifecycleOwner = viewLifecycleOwner;
                    ArrayList<LocationTarget> tabs = new ArrayList<>();
                    historyView.addConnectionTab(tabs, navigator, false, true);
                    historyView.setup(historyRoot, R.id.tabhost_history, tabs);
                } else {
                    historyView.setupTabs(getViewLifecycleOwner(), rootView,
                                          R.id.tabhost_history, requireActivity(),
                                          getViewNavigator(), this, presenter.locationResolver);
                }
                // Tied to the view lifecycle, so page-change reporting ends with the view.
                historyView.addPageChangeListener(getViewLifecycleOwner(),
                                                  new ScreenCallback(this));
            }
        }


        if (rootView != null) {
            EllaLixView ellaLix = rootView.findViewById(R.id.view_ellalix);
            if (ellaLix != null) {
                // The view computes its own visibility, and the display event is tracked only when
                // it comes out visible.
                ellaLix.setVisibility(ellaLix.computeVisibility());
                if (ellaLix.getVisibility() == View.VISIBLE) {
                    Webbug.trackEvent("smartratings-displayed");
                }
                ellaLix.setStateChangedListener(new ScreenEventHandler(ellaLix));
            }
        }


        // Drop-down mode 3 and the map-based planner skip handle setup. Mode 2 uses the request's
        // own handle and hides the quick-input one. Mode 1 does the reverse and also moves the tab
        // strip into the drop-down header, below the search button, or below the options
        // description in compact style. Both modes attach the same click and fling listeners.
        if (AppConfig.instance.getConnectionRequestDropDown() != 3 && !AppConfig.instance.getBoolean("MAP_BASED_PLANNER", false)) {
            ImageView dropDownView = rootView.findViewById(R.id.connection_request_drop_down_handle);
            View dropDownDividerView = rootView.findViewById(R.id.connection_request_drop_down_handle_divider);

            ImageView newDropDownView = rootView.findViewById(R.id.connection_quickinputpanel_drop_down_handle);
            View newDropDownDividerView = rootView.findViewById(R.id.connection_quickinputpanel_drop_down_handle_divider);


            if (AppConfig.instance.getConnectionRequestDropDown() == 2) {
                if (dropDownView != null) {
                    ViewUtils.setVisible(dropDownView, true);
                    ViewUtils.setVisible(dropDownDividerView, true);
                    dropDownHandle = dropDownView;
                    dropDownHandle.setOnClickListener(new DropDownToggleClickListener());
                    dropDownHandle.setOnTouchListener(new FlingTouchListener(dropDownHandle));
                }
                ViewUtils.setVisible(newDropDownView, false);
                ViewUtils.setVisible(newDropDownDividerView, false);
            } else if (AppConfig.instance.getConnectionRequestDropDown() == 1) {
                ViewUtils.setVisible(dropDownView, false);
                ViewUtils.setVisible(dropDownDividerView, false);

                if (newDropDownView != null) {
                    ViewUtils.setVisible(newDropDownView, true);
                    ViewUtils.setVisible(newDropDownDividerView, true);
                    dropDownHandle = newDropDownView;
                    dropDownHandle.setOnClickListener(new DropDownToggleClickListener());
                    dropDownHandle.setOnTouchListener(new FlingTouchListener(dropDownHandle));
                }
                ViewGroup tabHost = rootView.findViewById(android.R.id.tabs);
                if (tabHost != null) {
                    // The tab strip must leave its current parent before it can be added to the
                    // header.
                    ViewGroup parent = (ViewGroup) tabHost.getParent();
                    if (parent != null) {
                        parent.removeView(tabHost);
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.BELOW, !compactStyle ? R.id.button_search : R.id.options_description);
                    RelativeLayout dropDown = rootView.findViewById(R.id.drop_down_header);
                    if (dropDown != null) {
                        dropDown.addView(tabHost, lp);
                        tabHost.setElevation(0);
                    }
                }
            }
            // Restores the shared state without animation. An embedded screen then forces it open
            // and hides the handle so it cannot be collapsed.
            updateDropDownHandle(dropDownInitExpand, false);
            if (embeddedRequest != null) {
                updateDropDownHandle(true, false);
                if (dropDownHandle != null) {
                    ViewUtils.setVisible(dropDownHandle, false);
                }
            }
        }

        presenter.autoRequestCurrentPosition();

        // In the map-based planner the request container itself is the draggable sheet. The expand
        // indicator, input head, RalneVik bar and drop-down header become its drag handles, each
        // added only if present.
        if (mapBasedPlanner) {
            View map = rootView.findViewById(R.id.text_map_based_placeholder_map);
            mapPlaceholder = map;
            draggableContainer = (DragableLinearLayout) screenContainer;
            ImageView expandIndicator = screenContainer.findViewById(R.id.image_map_based_planner_expand_indicator);
            draggableContainer.setExpandIndicator(expandIndicator);
            ArrayList<View> moveHandles = new ArrayList<>();
            if (expandIndicator != null) {
                moveHandles.add(expandIndicator);
            }

            View userInput = screenContainer.findViewById(R.id.layout_head);
            if (userInput != null) {
                moveHandles.add(userInput);
            }
            if (ralneVikView != null) {
                moveHandles.add(ralneVikView);
            }
            View tabHost = screenContainer.findViewById(R.id.drop_down_header);
            if (tabHost != null) {
                moveHandles.add(tabHost);
            }
            draggableContainer.setMoveHandles(moveHandles);

            // A recreated view removes the earlier layout listener before adding a new one, so
            // only one stays registered.
            if (globalLayoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = new MapPlannerLayoutListener(this, screenContainer);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

            ViewUtils.setVisible(mapPlaceholder, !mapShown);

            // Forced-expanded mode, so the map fragment is not placed in the container here.
            setupMap(true);
        }

        // Both observers use the view lifecycle, so they stop when the view is destroyed and are
        // registered afresh when it is recreated; codes 0 and 1 tell them apart.
        plannerViewModel.stateData.observe(getViewLifecycleOwner(), new LoadingObserver(this, 0));

        // Only a changed request counts: the current-position refresh of applySelection stores the
        // same request again, which must not start another refresh.
        Transformations.distinctUntilChanged(ConnectionRequestStore.instance.data).observe(getViewLifecycleOwner(), new LoadingObserver(this, 1));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the layout and drag-and-drop listeners so that neither refers to this fragment
        // after its view is gone.
        if (globalLayoutListener != null && rootView != null) {
            requireActivity()
                    .getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (dragAndDropLayout != null) {
            dragAndDropLayout.setDragAndDropEventListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        permissionListeners.remove(permissionListener);
    }

    @Override
    public void onResume() {
        // Tracks the main screen only when standalone, detaches the presenter's location listeners
        // and registers for permission results. It then tracks the selected history tab again,
        // which onStop made possible by clearing currentTab.
        super.onResume();
        if (embeddedRequest == null) {
            Webbug.trackScreen(requireActivity(), "tripplanner-main");
        }
        presenter.detachLocationListeners();
        permissionListeners.add(permissionListener);

        if (historyView != null) {
            String current = historyView.getSelectedTag();
            if (current != null) {
                trackTabDisplayed(current);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        currentTab = null;
    }

    /**
     * Turns a vertical fling on the handle into a click, so swiping the handle toggles the
     * drop-down like tapping it. Other gestures are not consumed, so a plain tap still reaches the
     * click listener.
     */
    public class FlingTouchListener implements View.OnTouchListener {

        public final GestureDetectorCompat gestureDetector;
        public final View touchedView;

        public FlingTouchListener(View view) {
            this.gestureDetector = new GestureDetectorCompat(getContext(), new FlingGestureListener());
            this.touchedView = view;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Any fling is consumed, but only a vertical move over 50 px clicks: a drag from y 400
             * to 320 (80 px) clicks, one from 400 to 370 does not.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // a vertical fling of more than 50 px in either direction counts as a click
                if (e1.getY() - e2.getY() > 50 || e2.getY() - e1.getY() > 50) {
                    touchedView.performClick();
                }
                return true;
            }
        }
    }

    public class DropDownToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Animated, unlike the initial state applied in onCreateView.
            dropDownInitExpand = !dropDownInitExpand; // invert value
            updateDropDownHandle(dropDownInitExpand, true);
        }
    }

    /**
     * Builds an animator on demand that moves the sheet's translationY to expandedTranslation when
     * expanding, or to the sheet's full height when collapsing, so the sheet slides out of view.
     * End values are read when the animator is created, so changes to expandedTranslation or the
     * sheet height apply to the next animator.
     */
    public class MapSheetAnimatorFactory implements AnimatorProvider {

        public final DragableLinearLayout sheet;
        public final boolean expanding;
        public final MapViewModel mapModel;

        public MapSheetAnimatorFactory(DragableLinearLayout sheet, boolean expanding, MapViewModel mapModel) {
            this.sheet = sheet;
            this.expanding = expanding;
            this.mapModel = mapModel;
        }

        @Override
        public Animator createAnimator() {
            float endTranslation = expanding ? expandedTranslation : sheet.getHeight();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sheet, "translationY", endTranslation);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (!expanding) {
                        // Collapsing first ends the sheet's drag state.
                        sheet.endDrag(false);
                    }
                    // The padding equals the part of the sheet left visible: a 900 px sheet
                    // expanding to translation 300 leaves 600 px, and collapsing to its full
                    // height leaves 0.
                    int bottomPadding = (int) (sheet.getHeight() - endTranslation);
                    mapModel.setMapPadding(0, 0, 0, bottomPadding);
                    mapExpanded = !expanding;
                }
            });
            return objectAnimator;
        }
    }

    /**
     * Requests the current position once when a result lists ACCESS_FINE_LOCATION; results for
     * other permissions are ignored.
     */
    public class LocationPermissionListener implements PermissionResultListener {

        @Override
        public void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
            for (String permission : permissions) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    presenter.autoRequestCurrentPosition();
                    return;
                }
            }
        }
    }
}
