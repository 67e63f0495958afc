package app.journey;

import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.search.LocationItem;
import de.talnolor.app.MainConfig;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenFactory;

/**
 * Journey details screen for the user's own train. It hides the take-as-my-train option and lets
 * config decide back navigation. For a stop, it opens a location screen for the stop's time on the
 * journey's day.
 */
public class MyTrainScreen extends JourneyDetailsScreen implements MyTrainContent {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public boolean shouldShowTakeAsMyTrain() {
        return false;
    }

    public MyTrainScreen(Journey journey) {
        super(journey, null);
        setTitle(R.string.haf_nav_title_mytrain);
    }

    @Override
    public JourneyDetailsFragment.DetailsTag createJourneyListCallback() {
        return new ScreenEventHandler(this);
    }

    @Override
    public boolean allowsBackNavigation() {
        // Off unless MY_TRAIN_SHOW_USE_AS_DEPARTURE is set.
        return AppConfig.instance.getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE", false);
    }

    /**
     * Combines a day with a time. The time is the stop's effective departure or arrival time, or
     * the current hhmm when none exists (negative). The day is the journey's stop date, or today
     * when that is null.
     */
    public final DateTime buildStopPosition(Stop stop, boolean departure) {
        DateTime dateTime = new DateTime();
        int effectiveTime = ConnectionUtils.effectiveTime(stop, departure);
        if (effectiveTime < 0) {
            effectiveTime = dateTime.getHhmm();
        }
        DateTime firstTime = this.journey.getAllStops().getDate();
        if (firstTime == null) {
            firstTime = dateTime;
        }
        return new DateTime(firstTime.toDayCount(), effectiveTime);
    }

    public final void openLocationScreen(Stop stop, boolean departure) {
        LocationItem locationItem = new LocationItem(stop.getLocation(), buildStopPosition(stop, departure), departure);
        // With a stop sequence the search runs offline only. Otherwise it prefers online.
        locationItem.searchMode = hasStopSequence() ? TalnolorDataTypes.SearchMode.OFFLINE_ONLY : TalnolorDataTypes.SearchMode.ONLINE_PREFERRED;
        // The journey and the reference stop are attached only when feeder and fetcher info is
        // enabled.
        if (MainConfig.instance.isLocationInfoShowFeederAndFetcher()) {
            locationItem.journey = this.journey;
            locationItem.referenceStop = stop;
        }
        LocationScreen createForRequest = LocationScreenFactory.createForRequest(requireContext(), null, locationItem);
        ((ScreenNavigation) getViewNavigator()).showViewAt(createForRequest, 7);
    }
}
