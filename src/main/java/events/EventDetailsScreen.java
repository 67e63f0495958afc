/*
 * Dialog screen for a single event: a web page loaded from the event's short name, a button to
 * plan a trip there and an embedded map with its location selected. openDetails stores the tapped
 * event in the activity-scoped EventViewModel and onCreateView reads it back from that view model,
 * so the event must be set before the view is created. The map marker state is kept in
 * mapScreenHolder so that a later view creation can invalidate the previous markers.
 */
package events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.events.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.events.EventView;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import app.binding.ToolbarDialogFragment;
import app.connection.request.TripRequest;
import app.format.TransportUtils;
import app.format.ViewUtils;
import app.journey2.LocationEntry;
import app.journey3.CommonUtils;
import app.locator.Locatable;
import app.locator.ServiceLocator;
import app.map.marker.MapViewState;
import app.map2.MapConfigLoader;
import app.maps.ZoomMode;
import app.search2.Configuration2;
import app.search2.SearchLauncher;
import app.config.WidgetScheduler;
import app.widget.DelegatingFunction;

public class EventDetailsScreen extends ToolbarDialogFragment {
    public static final int NO_ID = 0;

    public LocationEntry event;
    public MapViewState mapScreenHolder;

    public EventDetailsScreen() {
        setTitle(R.string.haf_title_event_details);
        isReady = true;
    }

    /**
     * Does nothing unless the clicked view is an EventView. It puts that view's event into the
     * activity-scoped EventViewModel, then queues a DelegatingFunction holding a new details
     * screen and a new map screen on the navigator, which must be a ScreenNavigation for the cast
     * to succeed.
     */
    public static void openDetails(ComponentActivity activity, ViewNavigator viewNavigator, View view) {
        if (!(view instanceof EventView)) {
            return;
        }

        ViewModelProvider provider = new ViewModelProvider(activity);
        EventViewModel eventViewModel = provider.get(EventViewModel.class);
        eventViewModel.setSelectedEvent(((EventView) view).event);

        EventDetailsScreen detailsScreen = new EventDetailsScreen();

        EventMapScreen mapScreen = EventMapScreen.newInstance(activity);

        DelegatingFunction operation = new DelegatingFunction(detailsScreen, mapScreen);
        ((ScreenNavigation) viewNavigator).enqueueOperation(null, operation);
    }

    /**
     * Starts a trip search from the current position to the event location at the event date, with
     * departureFlag cleared and time shown. The ServiceLocator instance is cast to WidgetScheduler
     * and the created delegate to SearchLauncher, so both types must hold at runtime; event must
     * already be set by onCreateView.
     */
    public final void planTrip() {
        TripRequest request = new TripRequest(TransportUtils.currentPositionLocation(requireContext()), event.getLocation(), event.getDate());
        request.departureFlag = false;
        Configuration2 configuration = new Configuration2(null, false, false, 7);
        configuration.showTime = true;
        Locatable locatable = ServiceLocator.getInstance();
        ViewNavigator viewNavigator = getViewNavigator();
        ((SearchLauncher) ((WidgetScheduler) locatable).createViewDelegate(viewNavigator)).launch(request, configuration);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity as owner, the same scope openDetails writes to, so the event chosen
        // there is found here.
        EventViewModel eventViewModel = new ViewModelProvider(requireActivity()).get(EventViewModel.class);
        event = eventViewModel.getSelectedEvent();

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.haf_screen_event_details, container, false);

        WebView webView = layout.findViewById(R.id.container);

        Context context = requireContext();
        // When offline the page is not loaded; the error message is shown and the web view hidden
        // instead.
        if (AppUtils.isDeviceOnline(context)) {
            CommonUtils.applyWebDarkMode(webView);
            webView.loadUrl(event.getShortName());
            webView.getSettings().setJavaScriptEnabled(true);
        } else {
            ViewUtils.setVisible(layout.findViewById(R.id.event_error_msg), true);
            ViewUtils.setVisible(webView, false);
        }

        View searchButton = layout.findViewById(R.id.button_search);
        // The trip search button is hidden when the main configuration prevents trip search calls.
        if (!MainConfig.instance.isPreventTripSearchCall()) {
            searchButton.setOnClickListener(new DetailsActionClickListener(this, 0));
        } else {
            ViewUtils.setVisible(searchButton, false);
        }

        LocationEntry event = this.event;
        FragmentActivity activity = requireActivity();

        MapViewModel.Companion companion = MapViewModel.Companion;
        // Falls back to the default map configuration when the events configuration cannot be
        // loaded; the bundle then puts the map view model into the event_details scope with
        // initial zoom on the current position.
        String configName = !MapConfigLoader.tryLoadConfig(activity, "events", 0, 4) ? "default" : "events";
        boolean detailedFlyout = MainConfig.instance.isUseLormeTor();
        Bundle arguments = new Bundle();
        arguments.putString("de.talnolor.map.ARG_CONFIG_NAME", configName);
        arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "event_details");
        arguments.putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0);
        arguments.putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true);
        arguments.putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", detailedFlyout);
        MapViewModel mapViewModel = companion.forBundle(activity, this, arguments);

        // drop the markers of a previously shown event before adding the current one
        MapViewState previousState = this.mapScreenHolder;
        if (previousState != null) {
            previousState.invalidate();
        }

        // The new state wraps only the current event through SingleLocationSource and is kept so
        // the next view creation can invalidate it.
        this.mapScreenHolder = mapViewModel.setEventsList(new SingleLocationSource(event), ZoomMode.ZOOM);

        mapViewModel.selectLocationWithFlags(event.getLocation(), true);

        // On tablets the map button keeps its layout state; on other devices it is made visible
        // and opens a full EventMapScreen through action 1.
        if (!AppUtils.isTablet) {
            View button = layout.findViewById(R.id.detail_map_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new DetailsActionClickListener(this, 1));
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only on creation, so returning to the screen counts again.
        Webbug.trackScreen(requireActivity(), "events-details");
    }
}
