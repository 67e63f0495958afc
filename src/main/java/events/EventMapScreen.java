/*
 * Map screen for events that adds one flyout provider in front of the inherited ones. When a
 * location is tapped, the provider picks an event source from the view model's event list states,
 * asks it for the events at that location and, if there are any, shows them in a flyout list whose
 * items open EventDetailsScreen. Instances come from newInstance or EventScreenFactory.create,
 * which differ only in the view model scope put into the arguments.
 */
package events;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.ui.view.CustomListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import app.journey2.LocationEntry;
import app.journey2.LocationSearch;
import app.map.marker.MapViewState;
import app.map2.MapConfigLoader;
import app.lormetor.FlyoutContent;
import app.lormetor.FlyoutProvider;

public final class EventMapScreen extends MapScreen {
    public static final int DEFAULT_FLAGS = 0;

    public EventMapScreen() {
    }

    @Override
    public List<FlyoutProvider> createFlyoutProviders() {
        // CollectionsKt.plus places the event provider first, ahead of the providers from the
        // superclass.
        return CollectionsKt.plus(CollectionsKt.listOf(new FlyoutProvider() {
            @Override
            public String getTitle(Location location) {
                // The default title is computed but discarded; this provider always returns null
                // as title.
                FlyoutProvider.FlyoutProviderDefaults.getTitle(location);
                return null;
            }

            @Override
            public FlyoutContent createContent(Location location) {
                // The states value is cast to HashMap; a null value skips the search, so no flyout
                // is shown.
                Map<?, ?> map = (HashMap) getViewModel().getEventLists().statesLiveData.getValue();

                LocationSearch currentSource = null;

                if (map != null) {
                    Map<Object, Object> validEntries = new LinkedHashMap<>();

                    for (Map.Entry entry : map.entrySet()) {
                        // Sources whose state has a pending update are left out, so only settled
                        // sources are considered.
                        if (!((MapViewState) entry.getValue()).pendingUpdate) {
                            validEntries.put(entry.getKey(), entry.getValue());
                        }
                    }

                    // Each branch stops after a single key: the List branch reads from the end,
                    // the iterator branch takes the first key it returns.
                    Iterable iterable = validEntries.keySet();

                    // take the most recently added source
                    if (iterable != null) {
                        if (iterable instanceof List) {
                            List list = (List) iterable;

                            for (int size = list.size() - 1; size >= 0; --size) {
                                Object element = list.get(size);
                                currentSource = element == null ? null : (LocationSearch) element;
                                break;
                            }
                        } else {
                            for (Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
                                while (iterator.hasNext()) {
                                    Object element = iterator.next();
                                    currentSource = element == null ? null : (LocationSearch) element;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (currentSource != null) {
                    // An empty result is treated like null, so no flyout appears when no event is
                    // at the location.
                    List<LocationEntry> events = currentSource.findStops(location);

                    if (events != null) {
                        if (events.isEmpty()) {
                            events = null;
                        }

                        if (events != null) {
                            return new EventListPanel(events);
                        }
                    }
                }

                return null;
            }
        }), super.createFlyoutProviders());
    }

    /**
     * Builds a fresh adapter for each flyout; notifyChanged runs after events is set so the
     * adapter reports the new count before the list view gets it.
     */
    private CustomListView createListView(List<? extends LocationEntry> events) {
        CustomListView listView = new CustomListView(getContext());
        EventListAdapter adapter = new EventListAdapter(listView.getContext());
        adapter.events = (List<LocationEntry>) events;
        adapter.notifyChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CustomListView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup listView, View item, int index) {
                // Item taps go through the same openDetails path as the overview list.
                EventDetailsScreen.openDetails(requireActivity(), getViewNavigator(), item);
            }
        });
        return listView;
    }

    public static EventMapScreen newInstance(Context context) {
        EventMapScreen instance = new EventMapScreen();
        // Passing true selects the event_details scope in buildArgs.
        instance.setArguments(EventScreenFactory.buildArgs(context, true));
        return instance;
    }

    public final class EventListPanel extends FlyoutContent {
        public final String category;

        public EventListPanel(List<? extends LocationEntry> events) {
            super(createListView(events));

            // The flyout title is the fixed string event.
            this.category = "event";
        }

        @Override
        public String getTitle() {
            return this.category;
        }
    }

    public static final class EventScreenFactory {
        public static EventMapScreen create(Context context) {
            EventMapScreen instance = new EventMapScreen();
            instance.setArguments(buildArgs(context, false));
            return instance;
        }

        /**
         * Uses the events map configuration if it loads and default otherwise; the flag picks the
         * scope, so true gives event_details and false event_overview.
         */
        public static Bundle buildArgs(Context context, boolean shouldRequestCurrentLocation) {
            boolean useMapConfig = MapConfigLoader.tryLoadConfig(context, "events", 0, 4);
            String configName = useMapConfig ? "events" : "default";
            return MapScreen.createArguments(configName, 0, true, true, shouldRequestCurrentLocation ? "event_details" : "event_overview");
        }
    }
}
