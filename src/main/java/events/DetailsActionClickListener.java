/*
 * Click listener shared by the two action buttons of EventDetailsScreen; the action code picks
 * between starting a trip search to the event and opening a full map of it.
 */
package events;

import android.view.View;

import de.talnolor.android.events.R;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.tracking.Webbug;

public final class DetailsActionClickListener implements View.OnClickListener {
    // 0: plan a trip to the event, otherwise: open the detail map
    public final int action;
    public final EventDetailsScreen screen;

    @Override
    public final void onClick(View view) {
        // Action 0 logs and delegates to planTrip; any other value opens the map, so
        // EventDetailsScreen passes 1 for the detail map button.
        switch (this.action) {
            case 0:
                Webbug.trackEvent("events-plantrip-pressed");
                EventDetailsScreen eventDetailsScreen = this.screen;
                eventDetailsScreen.planTrip();
                return;
            default:
                Webbug.trackEvent("events-detailmap-pressed");
                EventDetailsScreen detailsScreen = this.screen;
                // A new EventMapScreen is built on each click with the details scope arguments,
                // titled, shown through the screen navigation with showViewAt and the value 7, and
                // only then is the screen view tracked.
                EventMapScreen mapScreen = EventMapScreen.newInstance(detailsScreen.requireContext());
                mapScreen.setTitle(R.string.haf_title_event_details_map);
                ((ScreenNavigation) detailsScreen.getViewNavigator()).showViewAt(mapScreen, 7);
                Webbug.trackScreen(detailsScreen.requireActivity(), "events-detailmap");
                return;
        }
    }

    public DetailsActionClickListener(EventDetailsScreen eventDetailsScreen, int action) {
        this.action = action;
        this.screen = eventDetailsScreen;
    }
}
