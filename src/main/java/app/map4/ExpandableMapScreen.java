/*
 * Map screen that expands and collapses inside a request form and lets the user pick a location,
 * either by dragging the map under a crosshair or through a search dialog. onCreate reads the
 * argument flags and wires a location registrar back to onLocationSelected. onCreateView finds the
 * input layout and registers slide animations on its pan controller. observeViewModel binds
 * MapScreenObserver instances that react to camera, flyout and expand-state values. Between
 * onStart and onStop the screen also listens to the controller's expand and drag callbacks, and
 * picked points end in requestLocationAt, which hands them to the base screen's selectLocationAt.
 */
package app.map4;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import de.talnolor.android.map.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.RequestScreenMapInputLayout;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import app.widget.TaggedRunnable;
import animation.AnimatorProvider;
import app.journey3.CommonUtils;
import app.compat.AppDefaults;
import app.binding.ToolbarDialogFragment;
import app.databinding.ScopedValue;
import app.databinding.LiveDataObserving;
import app.actions.StopSelector;
import app.contacts.FlyoutCloseListener;
import app.map.util.LiveDataEventsKt;
import app.journey.LocationResultRegistrar;
import app.ui.picker.MapTouchListener;
import map.ui.ExpandingMapCallback;
import startup.AppStartup;
import app.suggest.LocationSearchOptions;
import kotlinx.coroutines.Job;
import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.format.ViewUtils;

public class ExpandableMapScreen extends MapScreen implements MapTouchListener.ExpandStateListener, MapTouchListener.DragListener {

    public static final int INITIAL_STATE = 0;
    /**
     * Center and zoom of the camera at the last crosshair lookup. MapScreenObserver kind 0
     * compares new camera events against them, and until the first lookup they stay null and zero.
     */
    public GeoPoint lastCenter;
    public float lastZoom;
    public StopSelector locationInput;
    public RequestScreenMapInputLayout inputLayout;
    /**
     * Filled by MapScreenObserver kind 9 from the view model and read by GestureTouchListener,
     * which ignores touches while it is null.
     */
    public GestureDetector gestureDetector;
    /**
     * Read from the arguments in onCreate; when false the minimize container is never shown or
     * changed, and it also decides whether phones get the search menu item.
     */
    public boolean showMinContainer;
    public SimpleMenuAction searchAction;
    public View minimizeContainer;
    /**
     * Mirrors the view model value through MapScreenObserver kind 8; when true, a flyout state
     * changing to null collapses the map.
     */
    public boolean resetDetailsOnFlyoutClose = false;
    /**
     * The screen this map picks a location for, set by ExpandingMapController.
     */
    public ToolbarDialogFragment selectionDialog;

    /**
     * Both flags are stored under the keys that onCreate reads back, and a screen created without
     * them gets false for each.
     */
    public static ExpandableMapScreen newInstance(String id, boolean showMinContainer, boolean showSearchIcon) {
        ExpandableMapScreen screen = new ExpandableMapScreen();
        Bundle args = MapScreen.createArguments(id);
        args.putBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", showMinContainer);
        args.putBoolean("de.talnolor.maps.screen.ARG_SHOW_SEARCH_ICON", showSearchIcon);
        screen.setArguments(args);
        return screen;
    }

    /**
     * A null result is ignored. The current-position type is resolved by a LocationLookupTask on a
     * thread pool, whose result goes to an ExpandingMapCallback; any other location is selected
     * directly.
     */
    public final void onLocationSelected(Location result) {
        if (result != null) {
            if (result.getType() == Location.TYP_CURRENT_POS) {
                LocationLookupTask task = new LocationLookupTask(requireActivity(), this, null, new ExpandingMapCallback(this), 0);
                ThreadPools.executor.execute(task);
            } else {
                getViewModel().setSettingsEnabled(false);
                ScopedValue<NearbyJourneyParams> event = getViewModel().nearbyJourneyParams.getValue();
                if (event != null) {
                    NearbyJourneyParams params = event.claim("");
                }
                // Set before selecting, so the camera event caused by this selection is not taken
                // as a crosshair move; MapScreenObserver kind 0 clears the flag after handling the
                // next camera event.
                getViewModel().ignoreCameraEvent = true;
                getViewModel().selectLocationWithFlags(result, true);
            }
        }
    }

    /**
     * Does nothing while a highlight marker exists, so a highlighted selection is not replaced by
     * a crosshair lookup; it is synchronized on the screen, so calls from drag ends and camera
     * events run one at a time.
     */
    public final synchronized void requestLocationAt(GeoPoint geoPoint) {
        if (this.locationManager.highlightMarker == null) {
            selectLocationAt(geoPoint, false, false, true);
        }
    }

    /**
     * A press value of 2 ends the drag on the input layout and may select the map center, 1
     * cancels the base screen's pending job, and other values do nothing.
     */
    @Override
    public void onDrag(int press, float distX, float distY) {
        if (press == 2) {
            this.inputLayout.finishDrag();
            // Short drags are treated as a selection of the map center
            if (Math.abs(distX) <= 20.0f && Math.abs(distY) <= 20.0f && getViewModel().flyoutSelection.getValue() == null
                    && CommonUtils.isTrue(getViewModel().getExpandingMapWithCrosshair().getValue())) {
                // Reached only for releases within 20 in both axes with no flyout selection and
                // crosshair mode on; e.g. a move of (12, -18) qualifies, while (21, 0) does not.
                GeoPoint mapCenter = getMapComponent().getCenter();
                if (mapCenter != null) {
                    requestLocationAt(mapCenter);
                }
            }
        } else if (press == 1) {
            Job pendingJob = this.pendingJob;
            if (pendingJob != null) {
                pendingJob.cancel(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures app startup has run before the registrar and menu item below are created.
        AppStartup.ensureInitialized();
        ViewNavigator viewNavigation = getViewNavigator();
        // The registrar, keyed by this string, hands each picked location to onLocationSelected,
        // and SearchClickListener opens its dialog.
        LocationResultRegistrar locationResultRegistrar = new LocationResultRegistrar(this, viewNavigation, "expandingMapScreenLocationInput");
        this.locationInput = locationResultRegistrar;
        locationResultRegistrar.setLocationListener(this::onLocationSelected);
        this.showMinContainer = requireArguments().getBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", false);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        boolean showSearchIcon = arguments.getBoolean("de.talnolor.maps.screen.ARG_SHOW_SEARCH_ICON", false);
        // Tablets always get the search item; phones get it only when the minimize container is
        // off and the icon was requested, e.g. showMinContainer false and showSearchIcon true.
        if (AppUtils.isTablet || (!this.showMinContainer && showSearchIcon)) {
            this.searchAction = addMenuItem(R.string.haf_action_location_search, R.drawable.haf_action_search, 0, new TaggedRunnable(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All wiring below is skipped when the base screen returns no view.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            View findViewById = v.findViewById(R.id.container_minimize_map);
            this.minimizeContainer = findViewById;
            if (findViewById != null && this.showMinContainer) {
                RequestScreenMapInputLayout requestScreenMapInputLayout = this.inputLayout;
                // The container shows only on phones and only while the pan controller is in state
                // 2; with no input layout yet it stays hidden.
                boolean visible = !AppUtils.isTablet && requestScreenMapInputLayout != null
                        && requestScreenMapInputLayout.mapPanController.collapsedState == 2;
                ViewUtils.setVisible(findViewById, visible);
                View view2 = this.minimizeContainer;
                requestScreenMapInputLayout = this.inputLayout;
                // The container is hidden from accessibility unless expanded.
                view2.setImportantForAccessibility(requestScreenMapInputLayout != null && requestScreenMapInputLayout.mapPanController.collapsedState == 2 ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            View closeButton = v.findViewById(R.id.button_minimize_map);
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
                // Clicks on the minimize button go to FlyoutCloseListener, and its icon is tinted
                // with the collapse colour using SRC_IN, which keeps the icon's shape and replaces
                // its colour.
                closeButton.setOnClickListener(new FlyoutCloseListener(this));
                if (closeButton instanceof ImageView) {
                    ImageView imageView = (ImageView) closeButton;
                    Context context = requireContext();
                    int collapseColor = R.color.haf_request_map_icon_collapse;
                    Object lock = AppDefaults.lock;
                    imageView.setColorFilter(context.getColor(collapseColor), PorterDuff.Mode.SRC_IN);
                }
            }
            // Gestures are caught on the close button when there is one, otherwise on the minimize
            // container, and forwarded to the screen's gesture detector.
            if (closeButton != null) {
                closeButton.setOnTouchListener(new GestureTouchListener(this));
            } else {
                View view = this.minimizeContainer;
                if (view != null) {
                    view.setOnTouchListener(new GestureTouchListener(this));
                }
            }
            View mapContainer = v.findViewById(R.id.frag_map_container);
            // inputLayout is left unchanged when the map container is missing or of another type.
            if (mapContainer instanceof RequestScreenMapInputLayout) {
                this.inputLayout = (RequestScreenMapInputLayout) mapContainer;
            }
            RequestScreenMapInputLayout requestScreenMapInputLayout2 = this.inputLayout;
            if (requestScreenMapInputLayout2 != null) {
                requestScreenMapInputLayout2.setMapViewModel(getViewModel());
                this.inputLayout.setVisibility(View.VISIBLE);
                MapTouchListener mapTouchListener = this.inputLayout.mapPanController;
                // Press and release targets are cleared first, so a recreated view does not keep
                // animators bound to the views of an earlier one.
                mapTouchListener.pressTargets.clear();
                mapTouchListener.releaseTargets.clear();
                View view3 = this.minimizeContainer;
                if (view3 != null) {
                    MapTouchListener controller = this.inputLayout.mapPanController;
                    // On press the container slides out through ExitAnimationFactory, and on
                    // release it slides back through EnterAnimationFactory.
                    controller.pressTargets.add(new ExitAnimationFactory(view3));
                    controller.releaseTargets.add(new EnterAnimationFactory(view3));
                }
            }
            View familiarFastSelector = v.findViewById(R.id.view_map_fastselector);
            // On phones the fast selector gets the same slide-out and slide-back pair as the
            // minimize container.
            if (!AppUtils.isTablet && familiarFastSelector != null) {
                familiarFastSelector.setTag("T|left|top");
                MapTouchListener controller = this.inputLayout.mapPanController;
                controller.pressTargets.add(new ExitAnimationFactory(familiarFastSelector));
                controller.releaseTargets.add(new EnterAnimationFactory(familiarFastSelector));
            }
            ImageButton button = (ImageButton) v.findViewById(R.id.button_search);
            if (button != null) {
                button.setOnClickListener(new SearchClickListener());
                GraphicUtils.applyTintToImageView(button);
            }
            // The notification view gets the slide pair on every device.
            ViewGroup notificationView = this.notificationView;
            MapTouchListener controller = this.inputLayout.mapPanController;
            controller.pressTargets.add(new ExitAnimationFactory(notificationView));
            controller.releaseTargets.add(new EnterAnimationFactory(notificationView));
        }
        return v;
    }

    @Override
    public void onStart() {
        // Expand and drag listeners are added here and removed in onStop, so onExpandStateChanged
        // and onDrag only fire while the screen is started.
        super.onStart();
        RequestScreenMapInputLayout requestScreenMapInputLayout = this.inputLayout;
        if (requestScreenMapInputLayout != null) {
            requestScreenMapInputLayout.mapPanController.expandListeners.add(this);
            this.inputLayout.mapPanController.dragListeners.add(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestScreenMapInputLayout requestScreenMapInputLayout = this.inputLayout;
        if (requestScreenMapInputLayout != null) {
            requestScreenMapInputLayout.mapPanController.expandListeners.remove(this);
            this.inputLayout.mapPanController.dragListeners.remove(this);
        }
    }

    /**
     * State 1 hides the minimize container and removes it and its children from accessibility;
     * state 2 makes it accessible again and visible on phones only. Both states track the same
     * event, and other states do nothing.
     */
    @Override
    public void onExpandStateChanged(int state) {
        if (state != 1) {
            if (state == 2) {
                Webbug.trackEvent("expandablemap-used");
                View view = this.minimizeContainer;
                if (view != null && this.showMinContainer) {
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    ViewUtils.setVisible(this.minimizeContainer, !AppUtils.isTablet);
                }
            }
        } else {
            Webbug.trackEvent("expandablemap-used");
            View view = this.minimizeContainer;
            if (view != null && this.showMinContainer) {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ViewUtils.setVisible(this.minimizeContainer, false);
            }
        }
    }

    /**
     * After the base handling, long map clicks and location events turn the view model's settings
     * off, while short clicks leave them as they are.
     */
    @Override
    public void handleGeoEvent(GeoEvent event) {
        super.handleGeoEvent(event);
        if (event instanceof MapClickEvent) {
            if (((MapClickEvent) event).isLong()) {
                getViewModel().setSettingsEnabled(false);
            }
        } else if (event instanceof LocationGeoEvent) {
            getViewModel().setSettingsEnabled(false);
        }
    }

    /**
     * Each MapScreenObserver kind is bound to one view model value for the view's lifecycle. The
     * camera event is observed under this class's name, refreshExpandState is observed as one-off
     * events, and localSearchDownloadable is set to true on the UI thread.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        LiveDataObserving.observeSafely(getViewModel().cameraEvent, getViewLifecycleOwner(), ExpandableMapScreen.class.getName(), new MapScreenObserver(this, 0));
        LiveDataEventsKt.postValueOnUiThread(getViewModel().localSearchDownloadable, Boolean.TRUE);
        getViewModel().getFlyoutState().observe(getViewLifecycleOwner(), new MapScreenObserver(this, 3));
        getViewModel().getExpandingMapWithCrosshair().observe(getViewLifecycleOwner(), new MapScreenObserver(this, 4));
        getViewModel().getCrosshairVisible().observe(getViewLifecycleOwner(), new MapScreenObserver(this, 5));
        getViewModel().flyoutSelection.observe(getViewLifecycleOwner(), new MapScreenObserver(this, 6));
        getViewModel().getLocationSearchMenuVisible().observe(getViewLifecycleOwner(), new MapScreenObserver(this, 7));
        getViewModel().resetDetailsOnFlyoutClose.observe(getViewLifecycleOwner(), new MapScreenObserver(this, 8));
        getViewModel().gestureDetector.observe(getViewLifecycleOwner(), new MapScreenObserver(this, 9));
        getViewModel().getFlyoutAnimators().observe(getViewLifecycleOwner(), new MapScreenObserver(this, 10));
        getViewModel().getExpandedState().observe(getViewLifecycleOwner(), new MapScreenObserver(this, 11));
        LiveDataObserving.observeEvent(getViewModel().refreshExpandState, getViewLifecycleOwner(), new MapScreenObserver(this, 1));
        getViewModel().requestScreenExpandingEnabled.observe(getViewLifecycleOwner(), new MapScreenObserver(this, 2));
    }

    /**
     * On tablets the center marker is shifted by half the padding difference, so it sits in the
     * middle of the area the padding leaves; e.g. left 400 and right 0 give a horizontal offset of
     * 200, and top 100 and bottom 300 give a vertical offset of -100.
     */
    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        super.setMapPadding(left, top, right, bottom);
        if (AppUtils.isTablet) {
            RequestScreenMapInputLayout requestScreenMapInputLayout = this.inputLayout;
            if (requestScreenMapInputLayout != null) {
                requestScreenMapInputLayout.setMarkerOffsetHorizontal((left - right) / 2);
                this.inputLayout.setMarkerOffsetVertical((top - bottom) / 2);
            }
        }
    }

    /**
     * Slides its view from its current translationY back to 0, so a slide-out that is cut short
     * returns from where it stopped; the duration comes from an integer resource.
     */
    public class EnterAnimationFactory implements AnimatorProvider {
        public final View view;

        public EnterAnimationFactory(View view) {
            this.view = view;
        }

        @Override
        public Animator createAnimator() {
            float translationY = this.view.getTranslationY();
            return ObjectAnimator.ofFloat(this.view, "translationY", new float[]{translationY, 0.0f})
                    .setDuration(ExpandableMapScreen.this.getResources()
                    .getInteger(R.integer.haf_duration_request_restore_enter));
        }
    }

    /**
     * Slides its view up by its own bottom edge, starting from its current translationY, so the
     * view ends above the top of its parent.
     */
    public class ExitAnimationFactory implements AnimatorProvider {
        public final View view;

        public ExitAnimationFactory(View view) {
            this.view = view;
        }

        @Override
        public Animator createAnimator() {
            float translationY = this.view.getTranslationY();
            // E.g. translationY 0 and bottom 120 give an end of -120; when bottom is zero or less,
            // -Integer.MAX_VALUE is subtracted instead, so the end value lies far below the start.
            float translationTop = translationY - ((float) (this.view.getBottom() <= 0 ? -Integer.MAX_VALUE : this.view.getBottom()));
            return ObjectAnimator.ofFloat(this.view, "translationY", new float[]{translationY, translationTop})
                    .setDuration(ExpandableMapScreen.this.getResources()
                    .getInteger(R.integer.haf_duration_request_restore_exit));
        }
    }

    /**
     * Opens the registrar's search dialog with default options, and the chosen location comes back
     * through onLocationSelected.
     */
    public class SearchClickListener implements View.OnClickListener {
        public SearchClickListener() {}

        @Override
        public void onClick(View v) {
            ExpandableMapScreen.this.locationInput.showDialog(new LocationSearchOptions(), null);
        }
    }
}
