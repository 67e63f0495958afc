/*
 * Shows a journey's details in a toolbar dialog whose single child fragment slot holds either the
 * stop list or a map. The constructor registers the map, list and refresh menu items. onCreateView
 * inflates the layout once, then either reloads the journey when its stop sequence is missing or
 * fills the direction header right away. JourneyLoadCallback stores the reloaded journey, redraws
 * the route on the map, and then either hands the journey to the list or starts an image load.
 * showFragment keeps isMapShown and isMapTransitioning matched to the requested child, and
 * updateMenuVisibility reads isMapShown to choose which menu items appear.
 */
package app.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.binding.MapViewModelListener;
import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.callbacks.JourneyListener;
import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.connection.request.TripRequest;
import app.core.TaskWorker;
import app.dataloader.DefaultLoadTaskFactory;
import app.format.ViewUtils;
import app.map.marker.MapViewState;
import app.maps.ZoomMode;
import app.search2.NavigationTarget;
import app.ui.UiTaskRunnable;
import app.widget.ActionRunnable;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.data.request.RequestError;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.view.JourneyDetailsImageView;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.utils.AppUtils;

/**
 * This screen contains a route details list
 * of a {@link Journey}.
 * It also displays a header with direction.
 */
public class JourneyDetailsScreen extends ToolbarDialogFragment implements MapViewModelListener {

    public static final int NO_FLAGS = 0;

    public Journey journey;

    public MapViewModel mapViewModel;

    /**
     * Handle returned by MapViewModel.addJourney for the route drawn last. cancelMapZoom
     * invalidates it before a new route is added and whenever the view model changes.
     */
    public MapViewState mapZoomTask;

    public final SimpleMenuAction showMapAction;
    public final SimpleMenuAction showListAction;

    public final MenuAction refreshAction;

    public JourneyDetailsImageView journeyImageView;
    public JourneyDirectionView directionView;
    public View takeAsMyTrainButton;
    public View useAsDepartureButton;
    public View offlineTextView;

    public JourneyDetailsFragment listFragment;
    public MapScreen mapFragment;
    /**
     * Inflated once and reused. Later onCreateView calls only empty the child container instead of
     * inflating again.
     */
    public ViewGroup rootView;

    /**
     * True while the requested child is a MapScreen. After the view is recreated, onCreateView
     * reads this flag to restore the map rather than the list.
     */
    public boolean isMapShown;
    /**
     * Set when showFragment switches with animation, and cleared again in onResume.
     */
    public boolean isMapTransitioning;

    /**
     * Constructs a view using the fields provided
     *
     * @param journey    {@link Journey} that is to be displayed
     * @param cancelStop {@link Stop} handed on together with the journey
     */
    public JourneyDetailsScreen(Journey journey, Stop cancelStop) {
        this.journey = journey;
        // Deferred until the fragment is attached, because the constructor runs before any context
        // exists. The action gets both the journey and the stop passed here.
        runWhenAttached(new ActionRunnable(this, journey, cancelStop));

        setTitle(R.string.haf_title_journey_details);

        isReady = true;
        // Each menu item gets its own DetailsRunnable code: 0 for map, 1 for list and 2 for
        // refresh. onResume and the load callback post the same runnable with code 3.
        showMapAction = addMenuItem(R.string.haf_show_map, R.drawable.haf_action_map, 0, new DetailsRunnable(this, 0));
        showListAction = addMenuItem(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, 0, new DetailsRunnable(this, 1));
        RefreshMenuAction action = new RefreshMenuAction(5, new DetailsRunnable(this, 2));
        addMenuAction(action);
        refreshAction = action;
    }

    public boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public TaskWorker getNavigationView() {
        return new TaskWorker<>(TrmScreen.JOURNEY_DETAILS);
    }


    /**
     * Override this to return a new instance of {@link JourneyDetailsFragment.DetailsTag}.
     *
     * @return JourneyDetailsTag
     */
    public JourneyDetailsFragment.DetailsTag createJourneyListCallback() {
        return new ScreenEventHandler(this);
    }

    /**
     * True only when a journey is set, its stop sequence is loaded and that sequence holds at
     * least one stop. isTakeAsTrainAllowed relies on this.
     */
    public boolean hasStopSequence() {
        return journey != null && journey.hasStopSequenceLoaded() && !journey.getAllStops().isEmpty();
    }

    public boolean isTakeAsTrainAllowed() {
        // A null journey never allows it, and neither does the offline search method (2). With a
        // loaded, non-empty stop sequence it is also refused when refresh-only-incomplete is configured.
        return journey != null && (!hasStopSequence() || !AppConfig.instance.isRefreshOnlyIncomplete()) && AppConfig.instance.getSearchMethod() != 2;
    }

    public final void cancelMapZoom() {
        // Does nothing before any route has been added. Otherwise it invalidates the last zoom
        // task, and the field keeps pointing at that invalidated task.
        if (mapZoomTask != null) {
            mapZoomTask.invalidate();
        }
    }


    /**
     * Requires a journey with at least one loaded stop, because stop 0 is read directly. The trip
     * request starts at that stop's location and carries the journey, with the same stop as its
     * reference stop.
     */
    public final void showFirstStopLocation() {

        TripRequest tripRequest = new TripRequest(journey.getAllStops().getStopAt(0).getLocation(), null, null);
        tripRequest.journey = journey;
        tripRequest.referenceStop = journey.getAllStops().getStopAt(0);

        NavigationTarget.NavigationBuilder builder = new NavigationTarget.NavigationBuilder();
        builder.requestParams = tripRequest;
        builder.configuration.limit = 200;
        builder.navigate(getViewNavigator(), false);
    }

    public final void showFragment(Fragment fragment, boolean animate) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        // The map fragment is linked to this screen only while it is the fragment being shown.
        // Switching to the list clears the link again.
        if (this.mapFragment != null) {
            if (fragment == this.mapFragment) {
                this.mapFragment.nestedFragment = this;
            } else {
                this.mapFragment.nestedFragment = null;
            }
        }

        if (animate) {
            transaction.setCustomAnimations(de.talnolor.android.R.anim.haf_fade_in, de.talnolor.android.R.anim.haf_fade_out);
        }
        // replace removes whatever child occupied the slot, so only one of list or map is attached
        // at a time.
        transaction.replace(R.id.fragment_journeydetails, fragment);
        transaction.commit();
        // The flags are set right after commit, which only schedules the transaction. They
        // therefore describe the requested child, not necessarily the one attached at this moment.
        this.isMapTransitioning = animate;
        this.isMapShown = (fragment instanceof MapScreen);

        // Only an unanimated switch updates the menu here. After an animated switch the menu stays
        // as it was until it is refreshed elsewhere.
        if (!animate) {
            updateMenuVisibility();
        }
    }

    public final void showMap() {
        // The MapScreen is built once and kept until onDestroy, so switching back to the map
        // reuses the same instance.
        if (this.mapFragment == null) {
            boolean flyout = MainConfig.instance.isUseLormeTor();
            // the mask test is always false, so the configured value is used
            boolean flyoutLarge = (0x10 & 8) != 0
                    ? MainConfig.instance.isUseLormeTor() : flyout;

            MapScreen screen = new MapScreen();
            Bundle args = MapScreen.createArguments("default", 0, true, flyoutLarge, null);
            screen.setArguments(args);

            this.mapFragment = screen;
        }

        Webbug.trackScreen(requireActivity(), "map", new Webbug.Parameter("type", "routedetails"));
        showFragment(this.mapFragment, true);

        // The view model is fetched only after the map fragment has been shown. refreshMapRoute
        // then adds the journey to it with an animated zoom.
        this.mapViewModel = MapViewModel.forScreen(requireActivity(), this.mapFragment);
        refreshMapRoute();
    }

    /**
     * Expects a non-null journey. The checks run in order, and the first failing one returns
     * false.
     */
    public boolean shouldShowTakeAsMyTrain() {
        // Any stored value other than "0" enables the button. A missing key falls back to "0",
        // which hides it.
        if (AppConfig.instance.settings.getString("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "0").equals("0")) {
            return false;
        }

        if (!journey.hasStopSequenceLoaded()) {
            return false;
        }

        if (journey.getAllStops().getLastStop() == null) {
            return false;
        }

        return true;
    }


    public final void updateMenuVisibility() {
        // On the map, only the list action is visible. On the list, refresh needs hybrid or button
        // refresh plus isTakeAsTrainAllowed. The map action needs JOURNEY_DETAILS_MAP_COMMAND
        // (default true), a listFragment with stops, and a non-tablet device. listFragment must be
        // set before this runs.
        if (isMapShown) {
            this.showMapAction.setVisible(false);
            this.refreshAction.setVisible(false);
            this.showListAction.setVisible(true);
        } else {
            this.refreshAction.setVisible(AppConfig.instance.isHybridOrButtonRefresh() && isTakeAsTrainAllowed());
            this.showMapAction.setVisible(!AppConfig.instance.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true) || !this.listFragment.hasStops() || AppUtils.isTablet ? false : true);
            this.showListAction.setVisible(false);
        }
    }


    @Override
    public boolean handleMapAction(MapViewModel model) {
        // Without a journey the map request is declined. Otherwise the model is kept, and the
        // route is drawn at once if the stops are loaded; if not, JourneyLoadCallback draws it
        // later through refreshMapRoute.
        if (journey == null) {
            return false;
        }

        this.mapViewModel = model;
        if (this.journey.hasStopSequenceLoaded()) {
            refreshMapRoute();
        }

        ToolbarDialogFragment.BooleanAction action = new ToolbarDialogFragment.BooleanAction() {
            @Override
            public boolean run() {
                ((ScreenNavigation) JourneyDetailsScreen.this.getViewNavigator()).clearViews();
                return true;
            }
        };
        // Once attached, the navigator's views are cleared. This assumes the navigator is a
        // ScreenNavigation.
        runWhenAttached(new UiTaskRunnable(this, action));

        // Returns true when a zoom task exists or the stop sequence is loaded.
        return this.mapZoomTask != null || journey.hasStopSequenceLoaded();
    }

    public final void updateDirectionView() {
        if (directionView != null) {
            // The header row shows only for a non-null, non-empty destination. If no direction
            // view was inflated, the call does nothing.
            boolean visible = this.journey.getDestination() != null && !this.journey.getDestination().isEmpty();
            ViewUtils.setVisible(this.directionView.directionView, visible);
        }
    }

    public final void refreshMapRoute() {
        // The previous zoom is invalidated first, so only the latest route's zoom can run. With no
        // view model yet, nothing is added and the old task stays invalidated.
        cancelMapZoom();
        if (this.mapViewModel != null) {
            this.mapZoomTask = this.mapViewModel.addJourney(journey, false, ZoomMode.ZOOM_ANIMATED);
        }
    }

    @Override
    public void onMapViewModelChanged(MapViewModel model) {
        cancelMapZoom();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives view destruction. The first call inflates and wires it, and later
        // calls reuse it and remove the old child views from the fragment container.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_journey_details, container, false);
            directionView = rootView.findViewById(R.id.journey_details_head);

            journeyImageView = rootView.findViewById(R.id.view_journey_details_image);
            takeAsMyTrainButton = rootView.findViewById(R.id.button_journey_details_take_as_my_train);
            useAsDepartureButton = rootView.findViewById(R.id.button_my_train_use_as_departure);
            offlineTextView = rootView.findViewById(R.id.text_offline);

            if (takeAsMyTrainButton != null) {
                takeAsMyTrainButton.setOnClickListener(new ViewClickHandler(this, 0));
            }

            if (useAsDepartureButton != null) {
                useAsDepartureButton.setOnClickListener(new ViewClickHandler(this, 1));
            }
            // The image view starts hidden. JourneyLoadCallback may later load the journey's first
            // image into it.
            ViewUtils.setVisible(journeyImageView, false);
            if (journey != null) {
                // listFragment must already be set here, because it is used without a check. When
                // the stops are missing, the header is hidden and the list shows loading while the
                // journey reloads into JourneyLoadCallback.
                if (!journey.hasStopSequenceLoaded()) {
                    if (directionView != null) {
                        ViewUtils.setVisible(directionView.directionView, false);
                    }
                    this.listFragment.startLoading();
                    this.journey.reload(DefaultLoadTaskFactory.getInstance(getContext()), new JourneyLoadCallback());
                } else {
                    updateDirectionView();
                }
            } else {
                this.listFragment.startLoading();
            }
        } else {
            ViewGroup parent = rootView.findViewById(R.id.fragment_journeydetails);
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        // Restores whichever child was requested last. The map path goes through showMap, which
        // animates the switch and redraws the route.
        if (isMapShown) {
            showMap();
        } else {
            showFragment(listFragment, false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the map fragment makes showMap build a fresh MapScreen if this screen is shown
        // again.
        this.mapFragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view is gone at this point. The map fragment is kept, but its pending zoom is
        // invalidated and its link back to this screen is cleared.
        if (mapFragment != null) {
            cancelMapZoom();
            mapFragment.nestedFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(getActivity(), "route-details");
        AppUtils.runOnUiThread(new DetailsRunnable(this, 3));
        // Clearing the flag here ends any animated switch started by showFragment.
        this.isMapTransitioning = false;
    }

    /**
     * Receives the result of the journey.reload call started in onCreateView.
     */
    public class JourneyLoadCallback implements JourneyListener {
        private JourneyLoadCallback() {
        }

        @Override
        public void onLoadingError(RequestError error) {
            listFragment.onLoadingError(error);
        }

        @Override
        public void onJourneyReceived(final Journey journey) {
            // The reloaded journey replaces the field before the route is redrawn, so the map gets
            // the new stops. With at least one image URL and an image view present, only the first
            // URL is loaded and the list is not given the journey here. Otherwise the list
            // receives it directly.
            JourneyDetailsScreen.this.journey = journey;
            refreshMapRoute();
            if (journey.getImageUrls().size() > 0 && JourneyDetailsScreen.this.journeyImageView != null) {
                final String mainUrl = journey.getImageUrls().get(0);
                JourneyDetailsScreen.this.journeyImageView.setImageLoadingCallback(new JourneyImageCallback(JourneyDetailsScreen.this));
                JourneyDetailsScreen.this.journeyImageView.new ImageLoadTask().execute(new String[]{mainUrl});
            } else {
                JourneyDetailsScreen.this.listFragment.onJourneyReceived(journey);
            }
            // The code-3 runnable is posted and the header updated after either branch.
            AppUtils.runOnUiThread(new DetailsRunnable(JourneyDetailsScreen.this, 3));
            updateDirectionView();
        }
    }

    public class ScreenStateCallback implements JourneyDetailsFragment.DetailsHostCallbacks {
        public final JourneyDetailsScreen screen = JourneyDetailsScreen.this;
        public ScreenStateCallback() {
        }

    }


}
